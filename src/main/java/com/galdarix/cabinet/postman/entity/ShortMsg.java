/*
 * Holds one SMS notice record: when it was created, when it was resent, and its status and type,
 * all kept as strings in public fields with getters.
 */
package com.galdarix.cabinet.postman.entity;

public class ShortMsg {

    public String createTime;
    public String resendTime;
    public String smsStatus;
    public String smsType;

    public String getCreateTime() {
        return createTime;
    }

    public String getResendTime() {
        return resendTime;
    }

    public String getSmsStatus() {
        return smsStatus;
    }

    public String getSmsType() {
        return smsType;
    }
}
