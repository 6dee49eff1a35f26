/*
 * Holds the task address table name and its column-name constants; the class has no fields, so SQL
 * and cursor reads use these names.
 */
package com.norlera.dao.entity;

public class TaskAddressEntity {
    public static final String TABLE_NAME = "antzb_task_addr";

    public interface Columns {
        /**
         * Android cursor adapters look up a row key by the _id name.
         */
        String ID = "_id";
        String taskid = "taskid";
        String status = "status";
        String tasktitle = "tasktitle";
        String createTime = "createtime";
        String endTime = "endtime";
        String taskType = "tasktype";
        String taskAddrName = "taskaddrname";
        String taskAddrDesc = "taskaddrdesc";
        String displayType = "displaytype";
        String addrid = "addrid";
        String taskCount = "taskcount";
        String minCount = "mincount";
        String uid = "uid";
        String doneCount = "donecount";
        String uploadCount = "uploadcount";
        String reason = "reason";
    }
}
