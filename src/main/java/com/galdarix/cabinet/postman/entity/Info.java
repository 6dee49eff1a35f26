/*
 * Holds a response's info code, balance, success flag, creation time and message, all as strings.
 */
package com.galdarix.cabinet.postman.entity;

public class Info {

    public String infoCode ;
    public String balanceAmt ;//  最新的进账余额
    public String success ;//  标示（成功）
    public String creteTime ;//  创建时间
    public String message ;

}
