package com.galdarix.cabinet.postman.entity;

/**
 * 分配柜子
 */


public class BoxOrder{
    public String tradewaterno;//托运单号
    /**
     * Both fields are Strings, read and written directly with no accessors.
     */
    public String boxNos;  //柜子编号

}
