/*
 * Holds latest app release info: download link, version number, remark, size and a forced-update
 * flag.
 */
package com.galdarix.cabinet.postman.entity;

/**
 * 下载apk信息
 */

public class DownLoad {

    public String lastDownloadUrl;
    /**
     * The version number is a string, so comparing versions as text orders "10" before "9".
     */
    public String lastVersionNo;
    public String lastVersionRemark;
    /**
     * Size is a string, so comparing it with a number requires parsing first.
     */
    public String lastVersionSize;
    /**
     * Primitive boolean, so it reads false when never set; its accessor is isForceUpdate.
     */
    public boolean forceUpdate;

    public String getLastDownloadUrl() {
        return lastDownloadUrl;
    }

    public void setLastDownloadUrl(String lastDownloadUrl) {
        this.lastDownloadUrl = lastDownloadUrl;
    }

    public String getLastVersionNo() {
        return lastVersionNo;
    }

    public void setLastVersionNo(String lastVersionNo) {
        this.lastVersionNo = lastVersionNo;
    }

    public String getLastVersionRemark() {
        return lastVersionRemark;
    }

    public void setLastVersionRemark(String lastVersionRemark) {
        this.lastVersionRemark = lastVersionRemark;
    }

    public String getLastVersionSize() {
        return lastVersionSize;
    }

    public void setLastVersionSize(String lastVersionSize) {
        this.lastVersionSize = lastVersionSize;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
