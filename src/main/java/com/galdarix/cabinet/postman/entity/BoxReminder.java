/*
 * Wraps a reminder response: a success flag, an int info code, a message and a list of
 * BoxTeminderData records, each carrying one order with its cabinet, statuses, expiry and time
 * left. Fields are public and also have getters and setters, so both access styles reach the same
 * values.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 柜子到期提醒
 */
public class BoxReminder implements Serializable {

    public boolean success;
    public int infoCode;
    public String message;
    /**
     * The getter returns this list reference itself, so changes a caller makes to it show up in
     * this object; it is null until set.
     */
    public List<BoxTeminderData> data;


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    public int getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(int infoCode) {
        this.infoCode = infoCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public List<BoxTeminderData> getData() {
        return data;
    }

    public void setData(List<BoxTeminderData> data) {
        this.data = data;
    }

    /**
     * Inner, non-static class: creating one needs an enclosing BoxReminder instance, and
     * serializing one also writes out that enclosing object, so both must stay Serializable.
     */
    public class BoxTeminderData implements Serializable {
        public String goodesNo;//订单号
        public String guiziNo;//格口柜子底板编号
        public String goodesName;//订单名称
        public String goodesStatus;//订单状态
        /**
         * Expiry time and timeLeft are both plain strings; nothing here computes one from the
         * other, so setting one leaves the other unchanged.
         */
        public String expireDatetime;//订单的到期时间
        public String gongmaoNo;
        public String createTime;//订单创建时间
        public String contractStatus;//柜子状态
        public String guiziName;//柜子名称
        public String timeLeft;//柜子有效期

        public String getGuiziNo() {
            return guiziNo;
        }

        public void setGuiziNo(String guiziNo) {
            this.guiziNo = guiziNo;
        }

        public String getGoodesName() {
            return goodesName;
        }

        public void setGoodesName(String goodesName) {
            this.goodesName = goodesName;
        }

        public String getGoodesNo() {
            return goodesNo;
        }

        public void setGoodesNo(String goodesNo) {
            this.goodesNo = goodesNo;
        }

        public String getGoodesStatus() {
            return goodesStatus;
        }

        public void setGoodesStatus(String goodesStatus) {
            this.goodesStatus = goodesStatus;
        }

        public String getGongmaoNo() {
            return gongmaoNo;
        }

        public void setGongmaoNo(String gongmaoNo) {
            this.gongmaoNo = gongmaoNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContractStatus() {
            return contractStatus;
        }

        public void setContractStatus(String contractStatus) {
            this.contractStatus = contractStatus;
        }

        public String getGuiziName() {
            return guiziName;
        }

        public void setGuiziName(String guiziName) {
            this.guiziName = guiziName;
        }

        public String getExpireDatetime() {
            return expireDatetime;
        }

        public void setExpireDatetime(String expireDatetime) {
            this.expireDatetime = expireDatetime;
        }

        public String getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(String timeLeft) {
            this.timeLeft = timeLeft;
        }
    }
}
