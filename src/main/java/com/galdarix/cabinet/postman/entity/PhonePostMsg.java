/*
 * Bundles a token, two phones, an express number, a device id, boxType and two int codes for one
 * phone action.
 */
package com.galdarix.cabinet.postman.entity;

public class PhonePostMsg {
    public String token;
    public int phoneType;//0入库 1重投 2取货 3回收
    public String posterPhone;
    public String getterPhone;
    public String expressNo;
    public String deviceID;
    //添加boxType 9代表回收，0代表普通
    public String boxType;
    public int msgType;
}
