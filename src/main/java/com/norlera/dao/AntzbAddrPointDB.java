/*
 * Stores task records for individual upload points in one SQLite table, antzb_task_addr, and reads
 * them back as JSON objects. insert maps a task object's camelCase keys onto the table's lowercase
 * columns, and the queries map the columns back onto the same keys, so the two mappings must stay
 * in step. Each public method opens the writable or reader database through the base helper, runs
 * its statements, and closes it again before returning. Rows are split by endtime against a
 * caller-supplied now: endtime below now counts as expired, and endtime at or above now counts as
 * still open.
 */
package com.norlera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlera.utils.AntzbUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 保存上传点的任务信息库*/
public class AntzbAddrPointDB extends BaseSQLiteOpenHelper{
	
	public AntzbAddrPointDB(Context context) {
		super(context);
	}
	
	/**
	 * Builds the CREATE TABLE statement for antzb_task_addr; IF NOT EXISTS makes it a no-op on a
	 * database that already has the table. Every column name here is repeated as a string literal
	 * in the statements below, so a rename has to be made in all of them.
	 */
	public static String createTable(){
		StringBuffer sqlBuffer = new StringBuffer() ;
		sqlBuffer.append( "create TABLE IF NOT EXISTS " ) ;
		sqlBuffer.append( "antzb_task_addr" ) ; 
		sqlBuffer.append( "(" ) ;
		// As an INTEGER PRIMARY KEY, _id is SQLite's rowid alias, so the explicit id that insert
		// supplies becomes the rowid, and a repeated value makes that insert fail.
		sqlBuffer.append( "_id INTEGER PRIMARY KEY " ) ;
		sqlBuffer.append( ",tasktitle TEXT") ;//任务标题
		sqlBuffer.append( ",taskaddrname TEXT") ;//名称
		sqlBuffer.append( ",taskid TEXT") ;
		sqlBuffer.append( ",addrid INTEGER" ) ;
		sqlBuffer.append( ",taskaddrdesc TEXT" ) ;//地址信息
		sqlBuffer.append( ",uid TEXT" ) ;
		sqlBuffer.append( ",tasktype INTEGER" ) ; 
		sqlBuffer.append( ",uploadcount INTEGER" ) ; 
		sqlBuffer.append( ",mincount INTEGER" ) ; 
		sqlBuffer.append( ",donecount INTEGER" ) ;
		sqlBuffer.append( ",taskcount INTEGER" ) ; 
		sqlBuffer.append( ",reason TEXT" ) ; 
		sqlBuffer.append( ",displaytype INTEGER" ) ;//点显示类型
		sqlBuffer.append( ",createtime INTEGER" ) ; 
		sqlBuffer.append( ",endtime INTEGER" ) ; 
		sqlBuffer.append( ",status INTEGER" ) ; 
		sqlBuffer.append( ")" ) ;
		return sqlBuffer.toString() ;
	}
	
	/**更新任务信息
	 */
	public boolean update( JSONObject object ){
		// Updates the row keyed by taskId and addId, writing only the fields that carry usable
		// values, and reports whether the key pair matched any row.
		boolean result = false ;
		String taskid = object.optString( "taskId" , null ) ;//外围系统任务id
		String addrid = object.optString( "addId" , null ) ;//外围系统任务地址id
		String reason = object.optString( "reason" , null ) ;//理由
		// The -1 fallbacks mark missing numbers; because the checks below need values above 0, a
		// doneCount or uploadCount of 0 is never written here, unlike updateTaskAddressStatus,
		// which writes 0.
		int donecount = object.optInt( "doneCount" , -1 ) ;//完成次数
		int uploadcount = object.optInt( "uploadCount" , -1 ) ;//提交次数
		int status = object.optInt( "status" , -1 ) ;//任务状态
		
		//无法更新
		if( taskid == null || addrid == null ){
			return result ;
		}
		// Both keys are also written back as values; addId arrives as text, but the INTEGER column
		// affinity stores a numeric string such as "7" as the integer 7.
		openDatabase() ;
		ContentValues contentvalues = new ContentValues() ;
		contentvalues.put( "taskid" , taskid ) ;
		contentvalues.put( "addrid" , addrid ) ;
		
		if( reason != null && reason.trim().length() > 0 ){
			contentvalues.put( "reason" , reason ) ;
		}
		
		if( donecount > 0 ){
			contentvalues.put( "donecount" , donecount ) ;
		}
		
		if( uploadcount > 0 ){
			contentvalues.put( "uploadcount" , uploadcount ) ;
		}
		
		// Only statuses 1 to 4 reach the database through this path: 0 and negatives are skipped
		// by this test, and 5 or more throws before the update runs.
		if( status > 0 ){
			
			if( status == 0
					|| status == 1
					|| status == 2
					|| status == 3
					|| status == 4 ){
				contentvalues.put( "status" , status ) ;
			} else {
				throw new UnsupportedOperationException( "不支持的状态:" + status ) ;
			}
		} 
		
		// SQLite applies the column's numeric affinity to a bound text argument when comparing it
		// with the INTEGER addrid column, so "7" matches a stored 7.
		String whereClause =  "taskid = ? and addrid = ?" ;
		String[] whereArgs = new String[]{ taskid , addrid } ;
		// update returns the number of rows matched, counting rows whose values were already
		// equal, so true means the key pair exists rather than that any value changed.
		int count = db.update("antzb_task_addr", contentvalues, whereClause, whereArgs ) ;
		closeDatabase() ;
		
		if( count > 0){
			result = true ;
		}
 
		return result ;
	}

	/**
	 * Inserts one row built from a task JSON object and returns SQLiteDatabase.insert's row id, -1
	 * when SQLite rejects the row, or 0 when an exception is caught. Missing keys fall back to the
	 * empty string from optString and to 0 from optInt and optLong, so a sparse object still
	 * produces a row.
	 */
	public long insert( JSONObject task ){
 
		openDatabase() ;
		ContentValues contentvalues = new ContentValues() ; 
		// The current time in milliseconds becomes the primary key. A second insert within the
		// same millisecond takes the next free value after the last one handed out.
		contentvalues.put( "_id" , nextId() ) ;
		contentvalues.put( "tasktitle" , task.optString( "taskTitle" ) ) ;
		contentvalues.put( "taskaddrname" , task.optString( "name" ) ) ;
		contentvalues.put( "taskaddrdesc" , task.optString( "address" ) ) ;
		contentvalues.put( "uid" , task.optString( "uid" ) ) ;
		contentvalues.put( "taskid" , task.optString( "taskId" ) ) ;
		contentvalues.put( "addrid" , task.optInt( "addId" ) ) ;
		contentvalues.put( "reason" , task.optString( "reason" ) ) ;
		contentvalues.put( "tasktype" , task.optInt( "taskType" ) ) ;
		contentvalues.put( "mincount" , task.optInt( "minCount" ) ) ;
		// New rows always start with zero done and uploaded counts, whatever the incoming object
		// holds; status defaults to 0 when it is absent.
		contentvalues.put( "donecount" , 0 ) ;
		contentvalues.put( "uploadcount" , 0 ) ;
		contentvalues.put( "displaytype" , task.optInt( "displayType" ) ) ;
		contentvalues.put( "taskcount" , task.optInt( "countTask" ) ) ;
		contentvalues.put( "status" , task.optInt( "status" , 0 ) ) ;
		contentvalues.put( "createtime" , task.optLong( "beginTime" ) ) ;
		contentvalues.put( "endtime" , task.optLong( "overdueTime" ) ) ;
		long value = 0;
		// The insert runs inside a transaction; an exception skips setTransactionSuccessful, so
		// endTransaction rolls the insert back and value keeps 0.
		try {
			db.beginTransaction() ;
			value = db.insert("antzb_task_addr", null, contentvalues) ; 
			db.setTransactionSuccessful() ;
		} catch (Exception e) {
			e.printStackTrace() ;
		} finally{
			db.endTransaction() ;
		}
		closeDatabase() ;
		return value ;
	}
	
	/**删除任务
	 * 
	 * @return 删除的行数，参数为空时返回-1
	 */
	public int del( String taskid , String addrid ){
		
		// Blank or null keys return -1 without opening the database, which keeps this case apart
		// from 0, meaning that the delete matched nothing.
		if( taskid == null || taskid.trim().length() == 0 || addrid == null || addrid.trim().length() == 0){
			return -1 ;
		}
		openDatabase() ;
		
		int count  = db.delete("antzb_task_addr", "taskid=? and addrid=?", new String[]{  taskid , addrid }) ;
		
		closeDatabase() ;
		
		return count ;
	}
	
 
	
	/**
	 * Deletes the rows of every uid whose endtime is strictly before nowDate, and returns true
	 * unless the statement threw. A row whose endtime equals nowDate survives, matching the >=
	 * test used by the open-task queries.
	 */
	public boolean cleanExpiredTask( long nowDate ){
		boolean result = false;
		openDatabase() ;
		try{
			
			db.beginTransaction() ;
			
			StringBuilder table = new StringBuilder( "delete from " ).append( "antzb_task_addr" ).append( " where " ) ;
			// nowDate is a long, so appending it to the SQL yields a plain numeric literal, for
			// example "delete from antzb_task_addr where endtime < 1000".
			table.append( "endtime" ).append( " < " ).append( nowDate ) ;
			db.execSQL(table.toString());
			db.setTransactionSuccessful() ;
			result = true ;
		}catch (Exception e) {
			e.printStackTrace() ;
		}finally{
			db.endTransaction() ;
		}
		
		closeDatabase() ;
		
		return result;
	}
   
	/**查询过期的任务
	 */
	public JSONArray queryExpiredTaskAddress( JSONObject obj ) throws  Exception{
		openReaderDatabase() ;
		// Missing paging keys give the first page of 20 rows. A missing uid becomes optString's
		// empty string, which matches only rows stored with an empty uid.
		int pageNo = obj.optInt( "pageNo" , 0 ) ;
		int pageSize = obj.optInt( "pageSize" , 20 ) ;
		
		String uid = obj.optString( "uid" ) ;
		// When nowDate is absent the boundary comes from the device clock, so results can differ
		// from a cleanExpiredTask call made with another value.
		long now = obj.optLong( "nowDate" , System.currentTimeMillis() ) ;
		String selection = "uid = ? and endtime < ? " ;
		String[] selectionArgs = new String[]{
				uid ,
				String.valueOf(now) ,
		} ;
		
		JSONArray jsonArray = new JSONArray() ;
		// SQLite reads "a,b" as offset a and count b, and pageNo is a zero-based page index.
		// For example, pageNo 2 with pageSize 20 returns rows 41 to 60.
		String limit = pageNo * pageSize + "," + pageSize ;
		
		// Ordering by "endtime desc" lists the most recently expired rows first.
		Cursor cursor = readerDataBase.query("antzb_task_addr",
				new String[]{ "taskid" , "addrid" , "taskaddrname"  , "createtime" , "displaytype" , "tasktitle" }, 
				selection, selectionArgs,   null, null, "endtime desc",
				limit ) ;
		
		JSONObject jsonTask ;
		if( cursor != null && cursor.moveToFirst() ){
			while ( ! cursor.isAfterLast() ){
				jsonTask = new JSONObject() ; 
				
				// These fixed indexes follow the order of the projection passed to query, so
				// reordering that array requires changing them as well.
				int index_taskid = 0 ;
				int index_addrid = 1 ;
				int index_taskaddrname = 2 ;
				int index_createtime = 3 ;
				int index_displaytype = 4 ;
				int index_tasktitle = 5 ;
				
				jsonTask.put("taskId", cursor.getString( index_taskid ) ) ;
				jsonTask.put("addId", cursor.getString( index_addrid ) ) ;			
				jsonTask.put("name", cursor.getString( index_taskaddrname ) ) ;
				jsonTask.put("createTime", cursor.getLong( index_createtime ) ) ;
				jsonTask.put("displayType", cursor.getInt( index_displaytype ) ) ;
				jsonTask.put("taskTitle", cursor.getString( index_tasktitle ) ) ;
				jsonArray.put( jsonTask ) ;
				cursor.moveToNext() ;
			}
			
		}
		
		if( cursor != null ){
			cursor.close() ;
		}
		
		closeReaderDatabase() ;
		
		return jsonArray ;
	}
	
	/**
	 * Counts the uid's rows whose endtime is before now. queryCountOfUnCompletedTaskAddress uses
	 * endtime >= now, so for the same now each row with a non-null endtime falls into exactly one
	 * of the two counts.
	 */
	public int queryCountOfExpiredTaskAddress(String uid , long now ){
		int count = 0 ;
		openReaderDatabase() ;
		
		Cursor cursor = readerDataBase.rawQuery( "select count(*) from antzb_task_addr where uid=? and endtime < ? " , new String[]{ uid , String.valueOf(now) } ) ;
		
		if( cursor != null && cursor.moveToFirst() ){
			// count(*) returns a single row even when nothing matches, so a uid with no expired
			// rows reads 0 from the cursor.
			count = cursor.getInt( 0 ) ;
		}
		
		if( cursor != null ){
			cursor.close() ;
		}
		
		closeReaderDatabase() ;
		
		return count ;
	}
	
	/**
	 * Counts the uid's rows that have not expired at now, whatever their status.
	 */
	public int queryCountOfUnCompletedTaskAddress(String uid , long now ){
		int count = 0 ;
		openReaderDatabase() ;
		
		Cursor cursor = readerDataBase.rawQuery( "select count(*) from antzb_task_addr where uid= ? and endtime >= ?" , new String[]{ uid , String.valueOf(now) } ) ;
		
		if( cursor != null && cursor.moveToFirst() ){
			count = cursor.getInt( 0 ) ;
		}
		
		if( cursor != null ){
			cursor.close() ;
		}
		
		closeReaderDatabase() ;
		
		return count ;
	}
	

	/**查询待提交任务列表
	 */
	public JSONArray queryTaskAddressToBeSubmited( JSONObject obj ) throws  Exception{
		// Lists the uid's unexpired rows whose status is -1 or 2, with the soonest endtime first,
		// using the same JSON keys as the other queries.
		openReaderDatabase() ;
		int pageNo = obj.optInt( "pageNo" , 0 ) ;
		int pageSize = obj.optInt( "pageSize" , 20 ) ;
		
		String uid = obj.optString( "uid" ) ;
		long now = obj.optLong( "nowDate" , System.currentTimeMillis() ) ;
		String selection = "uid = ? and endtime >= ? and (status =? or status =?)  " ;
		String[] selectionArgs = new String[]{
				uid ,
				String.valueOf(now) ,
				String.valueOf( -1 ) ,
				String.valueOf( 2 ) ,
		} ;
		
		JSONArray jsonArray = new JSONArray() ;
		// Unlike the other paged queries, the offset here is pageNo itself rather than pageNo
		// times pageSize, so pageNo counts rows to skip: pageNo 40 with pageSize 20 returns rows
		// 41 to 60.
		String limit = pageNo + "," + pageSize ;
		
		Cursor cursor = readerDataBase.query("antzb_task_addr",
				new String[]{ "taskid" , "addrid" , "taskaddrname" , "tasktype" , "status" , "donecount" , "mincount" , "taskcount" , "createtime" , "endtime" , "displaytype" , "tasktitle" , "taskaddrdesc" }, 
				selection, selectionArgs,   null, null, "endtime asc",
				limit ) ;
		
		JSONObject jsonTask ;
		if( cursor != null && cursor.moveToFirst() ){
			while ( ! cursor.isAfterLast() ){
				jsonTask = new JSONObject() ; 
				
				// Indexes are looked up by name, so the projection order does not matter here,
				// only that every name looked up is in the projection.
				int index_taskid = cursor.getColumnIndex( "taskid" ) ;
				int index_addrid = cursor.getColumnIndex( "addrid" ) ;
				int index_taskaddrname = cursor.getColumnIndex( "taskaddrname" ) ;
				int index_tasktype = cursor.getColumnIndex( "tasktype" ) ;
				int index_status = cursor.getColumnIndex( "status" ) ;
				int index_donecount = cursor.getColumnIndex( "donecount" ) ;
				int index_mincount = cursor.getColumnIndex( "mincount" ) ;
				int index_countTask = cursor.getColumnIndex( "taskcount" ) ;
				int index_beginTime = cursor.getColumnIndex( "createtime" ) ;
				int index_overdueTime = cursor.getColumnIndex( "endtime" ) ;
				int index_displaytype = cursor.getColumnIndex( "displaytype" ) ;
				int index_tasktitle = cursor.getColumnIndex( "tasktitle" ) ;
				int index_taskaddrdesc = cursor.getColumnIndex( "taskaddrdesc" ) ;
				
				jsonTask.put("taskId", cursor.getString( index_taskid ) ) ;
				jsonTask.put("addId", cursor.getString( index_addrid ) ) ;
				jsonTask.put("name", cursor.getString( index_taskaddrname ) ) ;
				jsonTask.put("address", cursor.getString( index_taskaddrdesc ) ) ;
				jsonTask.put("taskType", cursor.getInt( index_tasktype ) ) ;
				jsonTask.put("status", cursor.getInt( index_status ) ) ;
				jsonTask.put("doneCount", cursor.getInt( index_donecount ) ) ;
				jsonTask.put("minCount", cursor.getInt( index_mincount ) ) ;
				jsonTask.put("countTask", cursor.getInt( index_countTask ) ) ;
				jsonTask.put("beginTime", cursor.getLong( index_beginTime ) ) ;
				jsonTask.put("overdueTime", cursor.getLong( index_overdueTime ) ) ;
				jsonTask.put("displayType", cursor.getInt( index_displaytype ) ) ;
				jsonTask.put("taskTitle", cursor.getString( index_tasktitle ) ) ;
				jsonArray.put( jsonTask ) ;
				cursor.moveToNext() ;
			}
		}
		
		if( cursor != null ){
			cursor.close() ;
		}
		
		closeReaderDatabase() ;
		
		return jsonArray ;
	}
	
	/**未完成的任务
	 */
	public JSONArray queryUndoneTaskAddress( JSONObject obj ) throws  Exception{
		// Lists every unexpired row of the uid regardless of status, with the soonest endtime
		// first, paged by pageNo times pageSize like queryExpiredTaskAddress.
		openReaderDatabase() ;
		int pageNo = obj.optInt( "pageNo" , 0 ) ;
		int pageSize = obj.optInt( "pageSize" , 20 ) ;
		
		String uid = obj.optString( "uid" ) ;
		long now = obj.optLong( "nowDate" , System.currentTimeMillis() ) ;
		String selection = "uid = ? and endtime >= ?" ;
		String[] selectionArgs = new String[]{
				uid ,
				String.valueOf(now) ,
		} ;
		
		JSONArray jsonArray = new JSONArray() ;
		String limit = pageNo * pageSize + "," + pageSize ;
		
		Cursor cursor = readerDataBase.query("antzb_task_addr",
				new String[]{ "taskid" , "addrid" , "taskaddrname" , "tasktype" , "status" , "donecount" , "mincount" , "taskcount" , "createtime" , "endtime" , "displaytype" , "tasktitle" , "taskaddrdesc" }, 
				selection, selectionArgs,   null, null, "endtime asc",
				limit ) ;
		
		JSONObject jsonTask ;
		if( cursor != null && cursor.moveToFirst() ){
			while ( ! cursor.isAfterLast() ){
				jsonTask = new JSONObject() ; 
				
				int index_taskid = cursor.getColumnIndex( "taskid" ) ;
				int index_addrid = cursor.getColumnIndex( "addrid" ) ;
				int index_taskaddrname = cursor.getColumnIndex( "taskaddrname" ) ;
				int index_tasktype = cursor.getColumnIndex( "tasktype" ) ;
				int index_status = cursor.getColumnIndex( "status" ) ;
				int index_donecount = cursor.getColumnIndex( "donecount" ) ;
				int index_mincount = cursor.getColumnIndex( "mincount" ) ;
				int index_countTask = cursor.getColumnIndex( "taskcount" ) ;
				int index_beginTime = cursor.getColumnIndex( "createtime" ) ;
				int index_overdueTime = cursor.getColumnIndex( "endtime" ) ;
				int index_displaytype = cursor.getColumnIndex( "displaytype" ) ;
				int index_tasktitle = cursor.getColumnIndex( "tasktitle" ) ;
				int index_taskaddrdesc = cursor.getColumnIndex( "taskaddrdesc" ) ;
				
				jsonTask.put("address", cursor.getString( index_taskaddrdesc ) ) ;
				
				jsonTask.put("taskId", cursor.getString( index_taskid ) ) ;
				jsonTask.put("addId", cursor.getString( index_addrid ) ) ;
				jsonTask.put("name", cursor.getString( index_taskaddrname ) ) ;
				jsonTask.put("taskType", cursor.getInt( index_tasktype ) ) ;
				jsonTask.put("status", cursor.getInt( index_status ) ) ;
				jsonTask.put("doneCount", cursor.getInt( index_donecount ) ) ;
				jsonTask.put("minCount", cursor.getInt( index_mincount ) ) ;
				jsonTask.put("countTask", cursor.getInt( index_countTask ) ) ;
				jsonTask.put("beginTime", cursor.getLong( index_beginTime ) ) ;
				jsonTask.put("overdueTime", cursor.getLong( index_overdueTime ) ) ;
				jsonTask.put("displayType", cursor.getInt( index_displaytype ) ) ;
				jsonTask.put("taskTitle", cursor.getString( index_tasktitle ) ) ;
				
				System.out.println(cursor.getInt( index_displaytype ) ) ;
				jsonArray.put( jsonTask ) ;
				cursor.moveToNext() ;
			}
		}
		
		if( cursor != null ){
			cursor.close() ;
		}
		
		closeReaderDatabase() ;
		
		return jsonArray ;
	}
	
 
	/**
	 * Returns the row that matches taskId and addrId as a JSON object, or an empty object when
	 * nothing matches; unlike the list queries, it also carries uploadCount.
	 */
	public JSONObject queryTaskAddressByTaskIdAddrId(String taskId, String addrId ) throws Exception{
		openReaderDatabase() ;
		String selection = "taskid = ? and addrid = ?" ;
		String[] selectionArgs = new String[]{ taskId , addrId } ; 
		JSONArray jsonArray = new JSONArray() ;
		
		Cursor cursor = readerDataBase.query("antzb_task_addr",
				new String[]{ "taskid" , "addrid" , "taskaddrname" , "tasktype" , "status" , "donecount" , "uploadcount" ,  "mincount" , "taskcount" , "createtime" , "endtime" , "displaytype" , "tasktitle" }, 
				selection, selectionArgs,   null, null, null, null ) ;
		
		// 多条记录时写入同一个对象，后面的记录覆盖前面的
		JSONObject jsonTask = new JSONObject();
		if( cursor != null && cursor.moveToFirst() ){
			while ( ! cursor.isAfterLast() ){
				
				int index_taskid = cursor.getColumnIndex( "taskid" ) ;
				int index_addrid = cursor.getColumnIndex( "addrid" ) ;
				int index_taskaddrname = cursor.getColumnIndex( "taskaddrname" ) ;
				int index_tasktype = cursor.getColumnIndex( "tasktype" ) ;
				int index_status = cursor.getColumnIndex( "status" ) ;
				int index_donecount = cursor.getColumnIndex( "donecount" ) ;
				int index_uploadcount = cursor.getColumnIndex( "uploadcount" ) ;
				int index_mincount = cursor.getColumnIndex( "mincount" ) ;
				int index_countTask = cursor.getColumnIndex( "taskcount" ) ;
				int index_beginTime = cursor.getColumnIndex( "createtime" ) ;
				int index_overdueTime = cursor.getColumnIndex( "endtime" ) ;
				int index_displaytype = cursor.getColumnIndex( "displaytype" ) ;
				int index_tasktitle = cursor.getColumnIndex( "tasktitle" ) ;
				
				jsonTask.put("taskId", cursor.getString( index_taskid ) ) ;
				jsonTask.put("addId", cursor.getString( index_addrid ) ) ;
				jsonTask.put("name", cursor.getString( index_taskaddrname ) ) ;
				
				jsonTask.put("taskType", cursor.getInt( index_tasktype ) ) ;
				jsonTask.put("status", cursor.getInt( index_status ) ) ;
				jsonTask.put("doneCount", cursor.getInt( index_donecount ) ) ;
				
				// getColumnIndex returns -1 for a column missing from the cursor, and this guard
				// leaves uploadCount out of the result in that case.
				if( index_uploadcount > -1 ){
					jsonTask.put("uploadCount", cursor.getInt( index_uploadcount ) ) ;
				}
				jsonTask.put("minCount", cursor.getInt( index_mincount ) ) ;
				jsonTask.put("countTask", cursor.getInt( index_countTask ) ) ;
				jsonTask.put("beginTime", cursor.getLong( index_beginTime ) ) ;
				jsonTask.put("overdueTime", cursor.getLong( index_overdueTime ) ) ;
				jsonTask.put("displayType", cursor.getInt( index_displaytype ) ) ;
				jsonTask.put("taskTitle", cursor.getString( index_tasktitle ) ) ;
				cursor.moveToNext() ;
			}
		}
		
		if( cursor != null ){
			cursor.close() ;
		}
		
		closeReaderDatabase() ;
		
		return jsonTask;
	}
	
	   
	
	/**
	 * Writes the given fields to every row that passes a filter built from obj and originStatus,
	 * and returns the number of rows matched. An originStatus below -1 drops the status test, and
	 * an empty taskId or addId drops that key, so the update can reach rows of every task.
	 */
	public long updateTaskAddressStatus(JSONObject obj, int originStatus) {
		openDatabase() ;
		ContentValues contentvalues = new ContentValues() ; 
		String reason = obj.optString( "reason" ) ;
		int donecount = obj.optInt( "doneCount" , -1 ) ;
		int uploadcount = obj.optInt( "uploadCount" , -1 ) ;
		// -2 marks a missing status so that -1, which queryTaskAddressToBeSubmited selects on, can
		// still be written; counts below 0 are skipped, but 0 is written.
		int status = obj.optInt( "status" , -2 ) ;
		
		if( ! AntzbUtil.isEmpty( reason ) ){
			contentvalues.put( "reason" , reason ) ;
		}
		
		if( donecount > -1 ){
			contentvalues.put( "donecount" , donecount ) ;
		}
		
		if( uploadcount > -1 ){
			contentvalues.put( "uploadcount" , uploadcount ) ;
		}
		
		// If every field is skipped, ContentValues stays empty, and SQLiteDatabase.update throws
		// IllegalArgumentException for empty values.
		if( status > -2 ){
			contentvalues.put( "status" , status ) ;
		}
		
		// Starting from the always-true " 1= 1 " lets each optional clause begin with " and ",
		// whichever clauses end up present.
		StringBuffer selection = new StringBuffer( " 1= 1 " ) ;

		String taskid = obj.optString( "taskId" ) ;
		String addrid = obj.optString( "addId" ) ;
		
		List<String> selectionArgsList = new ArrayList<String>() ;
		
		// The endtime test applies only when nowDate is present; without it, expired rows are
		// updated too.
		if( obj.has( "nowDate" ) ){
			selection.append( " and " ) ;
			selection.append( "endtime" ) ;
			selection.append( " >= ?" ) ;
			long nowDate = obj.optLong( "nowDate" ) ;
			selectionArgsList.add( String.valueOf( nowDate ) ) ;
		}
		
		if( originStatus >= -1 ){
			selection.append( " and " ) ;
			selection.append( "status" ) ;
			selection.append( " = ? " ) ;
			selectionArgsList.add( String.valueOf( originStatus ) ) ;
		}
		
		if( ! AntzbUtil.isEmpty( taskid ) ){
			selection.append( " and " ) ;
			selection.append( "taskid" ) ;
			selection.append( " = ?" ) ;
			selectionArgsList.add( taskid ) ;
		}

		if( ! AntzbUtil.isEmpty( addrid ) ){
			selection.append( " and " ) ;
			selection.append( "addrid" ) ;
			selection.append( " = ?" ) ;
			selectionArgsList.add( addrid ) ;
		}
		
		// Arguments are collected in the same order as their placeholders, which SQLite binds by
		// position. For example, taskId "T", nowDate 1000 and originStatus -1 give "endtime >= ?
		// and status = ? and taskid = ?" with the arguments "1000", "-1" and "T".
		String[] selectionArgs = selectionArgsList.toArray( new String[ selectionArgsList.size() ] ) ;
		long count = db.update( "antzb_task_addr" , contentvalues, selection.toString() , selectionArgs ) ;
		closeDatabase() ;
		
		return count ;
	}
	
	/**
	 * Applies the given fields to unexpired rows whose status is 4 or 3, optionally narrowed to
	 * one taskId and addId, inside a transaction. It returns the number of rows matched, or 0 when
	 * an exception rolls the update back.
	 */
	public long initAddressStatusForSubmitALL(JSONObject obj ) {
		openDatabase() ;
		ContentValues contentvalues = new ContentValues() ; 
		String reason = obj.optString( "reason" ) ;
		int donecount = obj.optInt( "doneCount" , -1 ) ;
		int uploadcount = obj.optInt( "uploadCount" , -1 ) ;
		int status = obj.optInt( "status" , -2 ) ;
		
		if( ! AntzbUtil.isEmpty( reason ) ){
			contentvalues.put( "reason" , reason ) ;
		}
		
		if( donecount > -1 ){
			contentvalues.put( "donecount" , donecount ) ;
		}
		
		if( uploadcount > -1 ){
			contentvalues.put( "uploadcount" , uploadcount ) ;
		}
		
		if( status > -2 ){
			contentvalues.put( "status" , status ) ;
		}
		
		StringBuffer selection = new StringBuffer( " 1= 1 " ) ;

		String taskid = obj.optString( "taskId" ) ;
		String addrid = obj.optString( "addId" ) ;
		
		List<String> selectionArgsList = new ArrayList<String>() ;
		
		
			selection.append( " and " ) ;
			selection.append( "endtime" ) ;
			selection.append( " >= ?" ) ;
			// The endtime test is unconditional here; without nowDate, optLong yields 0, and the
			// test passes every row with a non-negative endtime.
			long nowDate = obj.optLong( "nowDate" ) ;
			selectionArgsList.add( String.valueOf( nowDate ) ) ;
		
		
			// The parentheses group the two status tests; because "and" binds tighter than "or",
			// status 3 rows would otherwise escape the endtime test.
			selection.append( " and ( " ) ;
			selection.append( "status" ) ;
			selection.append( " = ? " ) ;
			selectionArgsList.add( String.valueOf( 4 ) ) ;
			
			selection.append( " or " ) ;
			selection.append( "status" ) ;
			selection.append( " = ? ) " ) ;
			selectionArgsList.add( String.valueOf( 3 ) ) ;
		
		if( ! AntzbUtil.isEmpty( taskid ) ){
			selection.append( " and " ) ;
			selection.append( "taskid" ) ;
			selection.append( " = ?" ) ;
			selectionArgsList.add( taskid ) ;
		}

		if( ! AntzbUtil.isEmpty( addrid ) ){
			selection.append( " and " ) ;
			selection.append( "addrid" ) ;
			selection.append( " = ?" ) ;
			selectionArgsList.add( addrid ) ;
		}
		
		String[] selectionArgs = selectionArgsList.toArray( new String[ selectionArgsList.size() ] ) ;
		long count = 0 ;
		
		try{
			db.beginTransaction() ;
			count = db.update( "antzb_task_addr" , contentvalues, selection.toString() , selectionArgs ) ;
			db.setTransactionSuccessful() ;
		}catch (Exception e) {
			e.printStackTrace() ;
		} finally {
			db.endTransaction();
		}
		closeDatabase() ;
		
		return count ;
	}
	 
	
	/**通过任务，以及其状态获取位置点 
	 * 
	 * @param obj 包含taskId与addId
	 * @return status[0]为查询到的状态，status[1]为已采集次数
	 */
	public int[] queryTaskAddressStatus( JSONObject obj ){
		openReaderDatabase() ;
		
		String taskId = obj.optString( "taskId" , "" ) ;
		String addId =  obj.optString( "addId" , "" ) ;
		
		String[] args = { taskId , addId } ;
		// Only the first matching row is read, and with no match the result is {-1, -1}. A stored
		// status can itself be -1, so donecount, which the writers in this class never set below
		// 0, is what distinguishes a found row from a missing one.
		Cursor cursor = readerDataBase.query( "antzb_task_addr" , new String[]{ "status" , "donecount" } ,  "taskid=? and addrid=?", args , null, null, null, null ) ;
		int status = -1 ;
		int donecount = -1 ;
		if( cursor != null && cursor.moveToFirst() ){
			// status_index + 1 relies on donecount coming directly after status in the projection.
			int status_index = 0 ;
			status = cursor.getInt( status_index ) ;
			donecount = cursor.getInt( status_index + 1 ) ;
		}
		
		if( cursor != null ){
			cursor.close() ;
		}
		closeReaderDatabase() ;
		
		return new int[]{ status , donecount } ;
	}
	
	/**
	 * With an empty body, a version change runs no migration and leaves the existing table's
	 * columns unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
}
