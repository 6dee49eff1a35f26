/*
 * Process-wide singleton that holds one DbMoudle and hands out its DAOs and database. init must be
 * called first; before that, queryDao and getDb return null.
 */
package com.norlera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlera.dao.IDao;
import com.norlera.dao.impl.TaskDao;
import com.norlera.model.DbMoudle;

public class Antzb {
    private DbMoudle mDbMoudle;
    /**
     * The holder class creates the instance the first time it is accessed, and JVM class
     * initialisation ensures this happens only once.
     */
    public static Antzb getInstance() {
        return AntzbHold.instance;
    }
    public void init(Context context) {
        // Uses the application context and registers TaskDao under "task". Calling init again
        // replaces the module.
        mDbMoudle = new DbMoudle(context.getApplicationContext());
        mDbMoudle.registerDao("task", new TaskDao());
    }

    public IDao queryDao(String tableName){
        if(mDbMoudle!=null){
            return mDbMoudle.queryDao(tableName);
        }
        return null;
    }
    public SQLiteDatabase getDb(){
        if(mDbMoudle!=null){
            return mDbMoudle.getDb();
        }
        return null;
    }
    private final static class AntzbHold {
        static final Antzb instance = new Antzb();
    }
}
