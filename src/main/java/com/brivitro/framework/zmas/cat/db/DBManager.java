/*
 * Keeps analytics records in one SQLite table until they are uploaded. AUTOINCREMENT gives rows
 * increasing ids. insert stamps the current time and stores the data map as Gson JSON; query
 * returns the oldest rows first; delete removes every row up to a given id. All access methods are
 * synchronized on the single instance. The instance is built from CatManager's application, so
 * CatManager.init must run before first use.
 */
package com.brivitro.framework.zmas.cat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivitro.framework.zmas.base.util.GsonUtil;
import com.brivitro.framework.zmas.cat.CatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 埋点记录的本地存储，上传成功后删除
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "zmas_cat.db";
    private static final String TABLE = "cat";

    private static DBManager instance;

    private DBManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            // Uses CatManager.application, which is null until CatManager.init runs.
            instance = new DBManager(CatManager.getInstance().application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletion, so rows inserted later always
        // have ids above any uploaded batch's maxId.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, moduleId TEXT, type TEXT,"
                + " metricKey TEXT, data TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(String moduleId, String type, String metricKey, Map<String, Object> data) {
        ContentValues values = new ContentValues();
        values.put("moduleId", moduleId);
        values.put("type", type);
        values.put("metricKey", metricKey);
        values.put("data", GsonUtil.toJson(data));
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 最早的count条记录
     */
    public synchronized List<Record> query(int count) {
        List<Record> list = new ArrayList<>();
        // Sorting by ascending id with a LIMIT of count returns the oldest rows; count 100 on 250
        // stored rows yields the 100 lowest ids.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id ASC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                record.moduleId = cursor.getString(cursor.getColumnIndexOrThrow("moduleId"));
                record.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                record.metricKey = cursor.getString(cursor.getColumnIndexOrThrow("metricKey"));
                record.data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                record.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                list.add(record);
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            cursor.close();
        }
        return list;
    }

    /**
     * 删除id不大于maxId的记录(已上传)
     */
    public synchronized void delete(long maxId) {
        // Deletes by an id bound instead of a list, so rows inserted during an upload have higher
        // ids and are kept.
        getWritableDatabase().delete(TABLE, "id <= ?", new String[]{String.valueOf(maxId)});
    }

    /**
     * One table row copied into plain fields for the uploader.
     */
    public static class Record {
        public long id;
        public String moduleId;
        public String type;
        public String metricKey;
        /**
         * JSON
         */
        public String data;
        public long time;
    }
}
