/*
 * Opens the database through an anonymous BaseSQLiteOpenHelper and maps table names to DAOs. Every
 * DAO passes through DbHelp.create when it is registered, so queryDao returns the wrapped object,
 * not the one passed in.
 */
package com.norlera.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlera.dao.BaseSQLiteOpenHelper;
import com.norlera.dao.DbHelp;
import com.norlera.dao.IDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Antzb 的数据库模块：打开 antzb_db(与 DataBaseManager 同一库、同样的表)，
 * 按表名登记DAO；登记的DAO经 DbHelp 包装，每次调用在事务中执行。
 */
public class DbMoudle {

    private final BaseSQLiteOpenHelper mHelper;
    private final Map<String, IDao> mDaos = new HashMap<>();

    public DbMoudle(Context context) {
        // onUpgrade is empty, so a version change alters no schema here.
        mHelper = new BaseSQLiteOpenHelper(context) {
            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }
        };
    }

    public void registerDao(String tableName, IDao dao) {
        // Registering a table name again replaces the earlier DAO. queryDao returns null for names
        // that were never registered.
        mDaos.put(tableName, DbHelp.create(dao));
    }

    public IDao queryDao(String tableName) {
        return mDaos.get(tableName);
    }

    /**
     * getWritableDatabase opens or creates the database on first use, so the first call can block.
     */
    public SQLiteDatabase getDb() {
        return mHelper.getWritableDatabase();
    }
}
