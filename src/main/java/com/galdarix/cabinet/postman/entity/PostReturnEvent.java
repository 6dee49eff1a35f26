/*
 * Holds one reply as data, msgType, msgId and an int infoCode, so a code written as 00000 is held
 * as 0.
 */
package com.galdarix.cabinet.postman.entity;

/**
 * 快件返回数据（取、存、回收）
 */
public class PostReturnEvent {

    //用户取货、存货、回收的返回数据
    public String data;
    //error=00000表示成功，否则服务器返回错误信息
    public int infoCode;
    public int msgType;
    public String msgId;
}
