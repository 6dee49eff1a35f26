/*
 * Opens databases shipped in the app's assets as read-only SQLite files and keeps one open handle
 * per file name. initManager must be called once before getManager, which returns null until then.
 * getDatabase copies the asset into the app's database directory only when no file exists there,
 * so an existing copy is reopened as is.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance;
    private final Context mContext;
    private final Map<String, SQLiteDatabase> mDatabases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        mContext = context;
    }

    public static void initManager(Context context) {
        if (mInstance == null) {
            // Keeps the application context, not the caller's, in the long-lived singleton.
            mInstance = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    public SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = mDatabases.get(dbfile);
        // Handles stay open in the map, and every caller asking for the same name gets the same
        // handle.
        if (db != null) {
            return db;
        }
        File file = mContext.getDatabasePath(dbfile);
        if (!file.exists()) {
            // The database directory may not exist yet on first use.
            file.getParentFile().mkdirs();
            AssetsUtils.deepFile(mContext, dbfile, file.getParent());
        }
        // Opened read-only, so writes through this handle fail.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        mDatabases.put(dbfile, db);
        return db;
    }
}
