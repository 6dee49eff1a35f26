package com.norlera.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted handles: nested open/close pairs share one SQLiteDatabase, which is closed
 * only when the last caller releases it.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

    protected static final String ANTZB_DB_NAME = "antzb_db";
    protected static final int DB_VERSION = 1;

    protected SQLiteDatabase db;
    protected SQLiteDatabase readerDataBase;


    protected AtomicInteger mOpenCounter = new AtomicInteger();
    protected AtomicInteger mOpenReaderCounter = new AtomicInteger();

    public BaseSQLiteOpenHelper(Context context) {
        super(context, ANTZB_DB_NAME, null, DB_VERSION);
    }

    private static long lastId = 0;

    protected static synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now <= lastId) {
            now = lastId + 1;
        }
        lastId = now;
        return now;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(AntzbDB.createTable());
        sqLiteDatabase.execSQL(AntzbAddrPointDB.createTable());
    }

    /**
     * 打开一个只读连接
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openReaderDatabase() {
        // The count test comes first so readerDataBase, which is null before the first call, is
        // never dereferenced then. A handle closed elsewhere is reopened, and its count restarts
        // at 1.
        if (mOpenReaderCounter.incrementAndGet() == 1 || !readerDataBase.isOpen()) {
            readerDataBase = getReadableDatabase();
            mOpenReaderCounter.set(1);
        }
        return readerDataBase;
    }

    /**
     * 打开一个连接
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Same ordering as the reader. Here the count is not reset when the handle is reopened.
        if (mOpenCounter.incrementAndGet() == 1 || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    /**
     * 关闭连接
     */
    public synchronized void closeDatabase() {
        // Each openDatabase must be matched by exactly one closeDatabase. Otherwise the handle
        // stays open, or it closes while another caller still holds it. The helper may hand the
        // reader the same instance, so it stays open while the reader holds it.
        if (mOpenCounter.decrementAndGet() == 0 && (db != readerDataBase || mOpenReaderCounter.get() <= 0)) {
                db.close();
        }
    }

    /**
     * 关闭只读连接
     */
    public synchronized void closeReaderDatabase() {
        // The helper may hand back the writer's instance here, so leave it open while the writer holds it.
        if (mOpenReaderCounter.decrementAndGet() == 0 && (readerDataBase != db || mOpenCounter.get() <= 0)) {
                readerDataBase.close();
        }
    }

}
