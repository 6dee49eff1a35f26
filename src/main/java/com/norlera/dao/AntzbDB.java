/*
 * Stores captured tasks in the SQLite table antzb_task and reads, updates and removes them,
 * together with the files their resource lists point to. Each public method wraps its work in the
 * base helper's openDatabase/closeDatabase or openReaderDatabase/closeReaderDatabase pair, so the
 * open counters stay balanced when it returns normally. resArrStr and jsonStr are URL-encoded on
 * insert and decoded on every read and file cleanup. Rows are keyed by pid and grouped by taskid
 * and addrid; the bulk delete updates antzb_task_addr and the expiry cleanup joins against it
 * through those two keys. createTable supplies the schema that the base helper's onCreate
 * executes.
 */
package com.norlera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlera.utils.AntzbUtil;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AntzbDB extends BaseSQLiteOpenHelper{

    public AntzbDB(Context context) {
        super(context);
    }

    /**
     * Does nothing when the database version changes, so the tables created by createTable keep
     * the columns they already have.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * insert new task
     * @param object task
     * @return row id of the inserted task
     * @throws Exception 异常
     */
    public  long insert(JSONObject object  ) throws Exception{
        // Reads uid, pid and taskId as strings, addId and taskType as ints (0 when missing) and
        // price as a double defaulting to 0.0; createTime defaults to the current time. The JSON
        // key taskId goes to column taskid and addId goes to addrid.
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        // _id is the INTEGER PRIMARY KEY, so the insert time in milliseconds becomes the rowid
        // that insert returns. A second insert within the same millisecond takes the next free
        // value after the last one handed out.
        values.put("_id", nextId());
        values.put("uid", object.optString("uid"));
        values.put("pid", object.optString("pid"));
        values.put("taskid", object.optString("taskId"));
        values.put("addrid", object.optInt("addId"));
        values.put("taskType", object.optInt("taskType"));
        // Both strings are stored URL-encoded and decoded again wherever they are read, so any other
        // writer of these columns must encode them the same way.
        values.put("resArrStr", URLEncoder.encode(object.optString("resourceArrStr"),"UTF-8"));
        values.put("jsonStr", URLEncoder.encode(object.optString("jsonStr"),"UTF-8"));
        values.put("createTime", object.optLong("createTime", System.currentTimeMillis()));
        values.put("price", object.optDouble("price", 0.0));

        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so callers
        // test the result with > 0; the writer is closed before returning in both cases.
        long result = db.insert("antzb_task", null, values);
        closeDatabase();
        return result;
    }

    /**
     * 更新失败消息
     * @param taskId taskId
     * @param addId addId
     * @param pid pid
     * @param msg 阐述失败原因
     * @return 是否成功
     */
    public boolean updateFailedMessage(String taskId, String addId, String pid, String msg) {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        values.put("msg", msg);
        // Status 4 marks the row as failed and msg keeps the reason; the method returns true when
        // at least one row matching all three keys changed.
        values.put("status", 4);
        // addrid is an INTEGER column while addId is bound as text; SQLite applies numeric
        // affinity to the bound value in this comparison, so "7" matches a stored 7.
        String whereClause = "taskid=? and addrid =? and pid = ?";
        String [] whereArgs = {taskId, addId, pid};
        int result  = db.update("antzb_task", values, whereClause, whereArgs);
        closeDatabase();
        return result > 0;
    }


    /**
     * 更新状态
     * @param taskId taskId
     * @param addId addrId
     * @param pid pid
     * @param status status
     * @return whether updated
     */
    public boolean updateStatus(String taskId, String addId, String pid, int status) {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        // Only status changes here; msg keeps whatever updateFailedMessage wrote earlier.
        values.put("status", status);
        String whereClause = "taskid=? and addrid =? and pid = ?";
        String [] whereArgs = {taskId, addId, pid};
        int result  = db.update("antzb_task", values, whereClause, whereArgs);
        closeDatabase();
        return result > 0;
    }


    /**
     * delete one task
     * @param pid pid
     * @return count of task deleted
     */
    public int del( String pid) {
        // An empty pid returns -1 without opening the database, which callers comparing with > 0
        // treat as nothing deleted.
        if (AntzbUtil.isEmpty(pid)) {
            return -1;
        }
        SQLiteDatabase db = openDatabase();
        // Deletes every row with this pid and returns how many went; the files named in resArrStr
        // stay on disk, unlike in deleteOneTask, which removes them before calling this.
        int result = db.delete("antzb_task", "pid=? ", new String[]{pid});
        closeDatabase();
        return result;
    }

    /**
     * 删除某个地址下所有任务
     * @param taskId taskId
     * @param addrId addrId
     * @return count oftask deleted
     */
    public int del( String taskId, String addrId) {
        // Either key empty gives -1; otherwise all rows for the task and address pair are deleted
        // and their files are left on disk.
        if (AntzbUtil.isEmpty(taskId) || AntzbUtil.isEmpty(addrId)) {
            return -1;
        }
        SQLiteDatabase db = openDatabase();
        int result = db.delete("antzb_task", "taskid=? and addrid=?", new String[]{taskId, addrId});
        closeDatabase();
        return result;
    }

    /**
     * delete a list of  task by pidarr
     * @param pidArr pidarr
     * @param totalCounts totalCounts
     * @param taskId taskId
     * @param addId addId
     * @return whether successed
     */
    public boolean del(JSONArray pidArr, int totalCounts, String taskId, String addId) {
        // A null or empty pid array, a non-positive total or an empty key returns false before any
        // pid is processed.
        if (pidArr == null || pidArr.length() == 0 || totalCounts <= 0
                || AntzbUtil.isEmpty(taskId) || AntzbUtil.isEmpty(addId)) {
            return false;
        }
        try {
            boolean result = true;
            int len = pidArr.length();
            for (int i =0; i< len; i++) {
                // Because && short-circuits, once one pid fails the remaining pids are never
                // passed to deleteOneTask.
                result = result && deleteOneTask(pidArr.getString(i));
            }
            if (result) {
                SQLiteDatabase db = openDatabase();
                db.beginTransaction();
                // The new done count subtracts the number of pids requested, not the rows actually
                // deleted: a total of 5 with 2 pids writes donecount 3.
                int count = totalCounts - len;
                // count is concatenated into the SQL as a number, while taskId and addId are bound
                // as arguments.
                String deleteSQL = "update  antzb_task_addr set donecount = "+count+" where "
                        +"taskid = ? and addrid = ?";
                db.execSQL(deleteSQL, new Object[]{taskId, addId});
                // The update is committed when endTransaction runs in the finally block, after the
                // return value has been chosen.
                db.setTransactionSuccessful();
                return true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }


    /**
     *  获取打卡任务
     * @param obj obj
     * @return data
     * @throws Exception 异常
     */
    public  JSONArray queryUnSubmitTask(JSONObject obj ) throws Exception{
        SQLiteDatabase db = openReaderDatabase();

        // pageNo is a zero-based page number, so the first LIMIT term is pageNo times pageSize.
        // pageNo 0 and pageSize 3 give "0,3", which returns the three newest rows.
        int pageNo = obj.optInt("pageNo",0);
        int pageSize = obj.optInt("pageSize",20);
        String uid = obj.optString("uid");
        String taskid = obj.optString("taskId");
        String addrid = obj.optString("addId");

        String[] columns = {
                "pid", "taskid", "addrid", "taskType", "resArrStr", "jsonStr", "createTime"
        };

        // Rows must match uid, taskid and addrid together; a key missing from obj becomes the
        // empty string from optString, and that is what gets compared.
        String where ="uid = ? and taskid = ? and addrid = ? ";

        String[] selectArgs = {uid, taskid, addrid};
        // Newest-first ordering is applied before LIMIT, so each page is a slice of that order:
        // pageNo 2 with pageSize 20 gives "40,20", the 41st to 60th newest rows.
        String order = "createTime desc";

        JSONArray result = new JSONArray();

        Cursor cursor = db.query("antzb_task", columns, where, selectArgs, null, null,order,
                new StringBuilder().append(pageNo * pageSize).append(",").append(pageSize).toString());
        if(cursor!=null && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast()) {

                // Column indexes are looked up again for every row; the output renames taskid to
                // taskId, addrid to addId and resArrStr to resourceArrStr, the same keys insert
                // reads.
                int pidColumn = cursor.getColumnIndex("pid");
                int taskidColumn = cursor.getColumnIndex("taskid");
                int addridColumn = cursor.getColumnIndex("addrid");
                int taskTypeColumn = cursor.getColumnIndex("taskType");
                int resArrStrColumn = cursor.getColumnIndex("resArrStr");
                int jsonStrColumn = cursor.getColumnIndex("jsonStr");
                int createTimeColumn = cursor.getColumnIndex("createTime");


                JSONObject res = new JSONObject();

                res.putOpt("pid", cursor.getString(pidColumn));
                res.putOpt("taskId", cursor.getString(taskidColumn));
                res.putOpt("addId", cursor.getInt(addridColumn));
                res.putOpt("taskType", cursor.getInt(taskTypeColumn));
                // Decoding reverses the URLEncoder step in insert; URLDecoder.decode throws on a
                // malformed percent sequence, and the exception leaves this method.
                res.putOpt("resourceArrStr", URLDecoder.decode(cursor.getString(resArrStrColumn),"UTF-8"));
                res.putOpt("jsonStr", URLDecoder.decode(cursor.getString(jsonStrColumn),"UTF-8"));
                res.putOpt("createTime", cursor.getLong(createTimeColumn));

                result.put(res);
                cursor.moveToNext();
            }
        }

        if(cursor!=null)
        {
            cursor.close();
        }

        closeReaderDatabase();
        return result;
    }


    /**
     * 根据pid查询任务
     * @param pid pid
     * @return task
     * @throws Exception Exception
     */
    public  JSONObject queryTaskByPid(String pid) throws Exception{
        SQLiteDatabase db = openReaderDatabase();

        String[] columns = {
                "pid", "taskid", "addrid", "taskType", "resArrStr", "jsonStr", "createTime", "price"
        };
        String where ="pid = ?";
        String[] selectArgs = {pid};
        // Stays an empty object when no row has this pid; if several rows share it, each pass
        // overwrites the same keys, so the last row read wins.
        JSONObject result = new JSONObject();
        Cursor cursor = db.query("antzb_task", columns, where, selectArgs, null, null,null,
                null);
        if(cursor!=null && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast()) {
                int pidColumn = cursor.getColumnIndex("pid");
                int taskidColumn = cursor.getColumnIndex("taskid");
                int addridColumn = cursor.getColumnIndex("addrid");
                int taskTypeColumn = cursor.getColumnIndex("taskType");
                int resArrStrColumn = cursor.getColumnIndex("resArrStr");
                int jsonStrColumn = cursor.getColumnIndex("jsonStr");
                int createTimeColumn = cursor.getColumnIndex("createTime");
                int priceColumn = cursor.getColumnIndex("price");

                result.putOpt("pid", cursor.getString(pidColumn));
                result.putOpt("taskId", cursor.getString(taskidColumn));
                result.putOpt("addId", cursor.getInt(addridColumn));
                result.putOpt("taskType", cursor.getInt(taskTypeColumn));
                result.putOpt("resourceArrStr", URLDecoder.decode(cursor.getString(resArrStrColumn),"UTF-8"));
                result.putOpt("jsonStr", URLDecoder.decode(cursor.getString(jsonStrColumn),"UTF-8"));
                result.putOpt("createTime", cursor.getLong(createTimeColumn));
                // price is the one column this lookup returns beyond those of queryUnSubmitTask.
                result.putOpt("price", cursor.getDouble(priceColumn));
                cursor.moveToNext();
            }
        }
        if(cursor!=null)
        {
            cursor.close();
        }
        closeReaderDatabase();
        return result;
    }


    /**
     * 清除过期的任务
     * @param nowDate nowDate
     * @return 是否成功
     */
    public boolean cleanExpiredTask(long nowDate) {
        Cursor cursor = null;
        boolean result = true;
        // Selects each task whose address row in antzb_task_addr has an endtime earlier than
        // nowDate, joined on both taskid and addrid; nowDate is concatenated into the SQL as a
        // number.
        String sql = "select pid,resArrStr from antzb_task a , antzb_task_addr b where a.taskid=b.taskid and a.addrid=b.addrid and b.endtime < "+nowDate;
        try {
            SQLiteDatabase db = openReaderDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor!=null && cursor.moveToFirst()) {
                do {
                    String pid = cursor.getString(0);
                    String resArrStr = cursor.getString(1);
                    // Files go first, then the row through del(pid), which counts as failed when
                    // it deletes nothing; once any step returns false, && skips both steps for
                    // every later row.
                    result = (result && deleteOneTaskAndRes(pid, resArrStr)
                            && del(pid)>0);
                } while (cursor.moveToNext());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeReaderDatabase();
            if (cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes the files listed in every row with this pid, then the rows themselves through
     * del(pid). An exception while reading or decoding returns false before any row is deleted;
     * otherwise the result is true only when del removed at least one row.
     */
    private boolean deleteOneTask (String pid) {
        SQLiteDatabase db = openReaderDatabase();
        Cursor cursor = null;
        try {
            String [] columns = new String[] {"resArrStr"};
            String [] selectionArgs = new String[] {pid};
            cursor = db.query("antzb_task", columns, "pid=?", selectionArgs, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String resArrStr = cursor.getString(0);
                    if (AntzbUtil.isEmpty(resArrStr)) {
                        // continue inside a do-while jumps to the while condition, so the cursor
                        // still moves on to the next row.
                        continue;
                    }
                    // resArrStr is decoded and split on commas into file paths. A file that is already
                    // gone is skipped, and the result of file.delete() is ignored.
                    String[] resArr = URLDecoder.decode(resArrStr, "UTF-8").split(",");
                    for (String res : resArr) {
                        File file = new File(res);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            return false;
        } finally {
            closeReaderDatabase();
            if (cursor != null) {
                cursor.close();
            }
        }
        return del(pid) > 0;
    }

    /**
     * Does the same file removal as deleteOneTask, but with resArrStr already read by the caller
     * and without touching the database; it returns true unless decoding throws, and that
     * exception reaches the caller.
     */
    private boolean deleteOneTaskAndRes ( String pid, String resArrStr) throws Exception {
        if (!AntzbUtil.isEmpty(resArrStr)) {
            String[] resArr = URLDecoder.decode(resArrStr, "UTF-8").split(",");
            for (String res : resArr) {
                File file = new File(res);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return true;
    }

    /**
     * sum the price in db
     * @param taskId taskId
     * @param addrId addrId
     * @return sum
     */
    public double sumprice(String taskId, String addrId) {
        double price = 0.0;
        Cursor cursor = null;
        SQLiteDatabase db = openReaderDatabase();
        // An aggregate query yields exactly one row even when nothing matches, and in that case
        // sum(price) is SQL NULL.
        cursor = db.rawQuery("select sum(price) from antzb_task where taskid= ? and addrid = ?",
                new String[] {taskId, addrId});
        if (cursor != null && cursor.moveToFirst()) {
            price = cursor.getDouble(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        closeReaderDatabase();
        return price;
    }


    /**
     * query savedTaskCount
     * @param taskId taskId
     * @param addrId addrId
     * @return count
     */
    public int querySavedTaskCount(String taskId, String addrId) {
        // -1 survives only when the cursor has no row; count(*) otherwise yields one row, holding
        // 0 when nothing matches.
        int count = -1;
        Cursor cursor = null;
        SQLiteDatabase db = openReaderDatabase();
        cursor = db.rawQuery("select count(*) from antzb_task where taskid= ? and addrid = ?",
                new String[] {taskId, addrId});
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        closeReaderDatabase();
        return count;
    }


    /**
     * Builds the CREATE TABLE statement for antzb_task that BaseSQLiteOpenHelper.onCreate
     * executes; IF NOT EXISTS makes a repeat run leave an existing table as it is.
     */
    public static String createTable() {
        StringBuilder builder = new StringBuilder();

        builder.append("create TABLE IF NOT EXISTS ");
        builder.append("antzb_task");
        builder.append("(");
        builder.append("_id INTEGER PRIMARY KEY ,");
        builder.append("tasktitle TEXT,");
        builder.append("taskid TEXT,");
        builder.append("addrid INTEGER,");
        builder.append("pid TEXT,");
        builder.append("uid TEXT,");
        builder.append("taskType INTEGER,");
        builder.append("resArrStr TEXT,");
        builder.append("jsonStr TEXT,");
        builder.append("createTime INTEGER,");
        // insert never writes msg or status, so status stays NULL until updateStatus or
        // updateFailedMessage sets it.
        builder.append("msg TEXT,");
        builder.append("price REAL,");
        builder.append("status INTEGER");
        builder.append(")");

        return builder.toString();
    }

}
