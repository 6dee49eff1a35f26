/*
 * Plain holder of three string identifiers. All of them start as null and change only through the
 * setters, with no validation.
 */
package com.norlera.entity;

/**
 * 提交结果所属的任务、地址与任务对象(pid)
 */
public class SubmitResp {
    private String taskId;
    private String addrId;
    private String id;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
