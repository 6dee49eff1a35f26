/*
 * Serializable holder for a keeper and a location: ids, name, phone, sequence, price, dak name,
 * address parts and distance, all as Strings.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class PostSend implements Serializable {

    /**
     * 保存单号（物流单号，测试为15位）
     */
    public String dakID;

    /**
     * 保存确认密码单号（格口后三位）
     */
    public String keeperPhone;

    /**
     * 保存单号(ID 15位)
     */
    public String keeperID;
    public String keeperName;
    public String guiziName;
    public String guiziNo;
    public String price;
    /**
     * 包裹的种类名称
     */
    public String dakName;
    public String phone;
    public String sequence;

    public String shortAddress;
    public String address;
    public String area;
    public String province;
    public String city;
    /**
     * distance and price are Strings, so any comparison or sort needs parsing first.
     */
    public String distance;
}
