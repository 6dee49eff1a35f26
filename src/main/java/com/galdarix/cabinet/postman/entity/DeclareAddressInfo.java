/*
 * Wraps a fault report response: count, info code, message, a success string and PostSend data.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.List;

/**
 * 上报故障
 */

public class DeclareAddressInfo {

    public String faultNum; //故障上报次数
    public String infoCode;
    public String message;
    public String success;

    public List<PostSend> data;


}
