/*
 * Describes one task row: the table name, column constants and a mutable bean carrying title, task
 * id, address id and pid. Columns lists more names than the bean has fields, so only these four
 * plus id map to fields.
 */
package com.norlera.dao.entity;

public class TaskEntity {

    public static final String TABLE_NAME = "antzb_task";
    private int id;
    private String tasktitle;
    private String taskid;
    private int addrid;
    private String pid;

    /**
     * id is left at 0 here and is set only through setId.
     */
    public TaskEntity(String tasktitle, String taskid, int addrid, String pid) {
        this.tasktitle = tasktitle;
        this.taskid = taskid;
        this.addrid = addrid;
        this.pid = pid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTasktitle() {
        return tasktitle;
    }

    public void setTasktitle(String tasktitle) {
        this.tasktitle = tasktitle;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public int getAddrid() {
        return addrid;
    }

    public void setAddrid(int addrid) {
        this.addrid = addrid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public interface Columns {
        String ID = "_id";
        String tasktitle = "tasktitle";
        String taskid = "taskid";
        String addrid = "addrid";
        /**
         * Unlike the task address columns, these names keep mixed case, for example taskType
         * rather than tasktype.
         */
        String taskType = "taskType";
        String jsonStr = "jsonStr";
        String resArrStr = "resArrStr";
        String createTime = "createTime";
        String status = "status";
        String uid = "uid";
        String price = "price";
        String msg = "msg";
        String pid = "pid";
    }
}
