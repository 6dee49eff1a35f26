/*
 * Implements IDao for TaskEntity by inserting rows into the task table through the database that
 * Antzb holds.
 */
package com.norlera.dao.impl;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norlera.Antzb;
import com.norlera.dao.IDao;
import com.norlera.dao.entity.TaskEntity;

import java.util.List;

public class TaskDao implements IDao<TaskEntity> {

    private static final String TAG = "TaskDao";

    @Override
    public int insert(TaskEntity item) {
        // 0 means the row was written; -1 means no database is open or the statement failed.
        if (Antzb.getInstance().getDb() == null) return -1;
        SQLiteDatabase db = Antzb.getInstance().getDb();
        int addrid = item.getAddrid();
        String taskid = item.getTaskid();
        String pid = item.getPid();
        String tasktitle = item.getTasktitle();
        try {
            // Only taskid, addrid, pid and tasktitle are written, so every other column takes its
            // table default. Values are bound to ? placeholders rather than joined into the SQL
            // text.
            db.execSQL("INSERT INTO " + TaskEntity.TABLE_NAME + "(taskid,addrid,pid,tasktitle) VALUES (?,?,?,?)", new Object[]{taskid, addrid, pid, tasktitle});
        } catch (SQLException e) {
            // The SQLException becomes -1, so callers get a status code instead of an exception.
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int delete(TaskEntity item) {
        return 0;
    }

    @Override
    public int delete(int item) {
        return 0;
    }

    @Override
    public int update(TaskEntity item) {
        return 0;
    }

    @Override
    public List<TaskEntity> query(String taskid) {
        return null;
    }

    @Override
    public TaskEntity queryById(int item) {
        return null;
    }


}
