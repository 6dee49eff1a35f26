package com.galdarix.cabinet.postman.entity;

/**
 * 格口
 */

public class Box {
    public String allboxnum;//所有格口
    public String availableboxnum;//可用格口
    public String latitude; //纬度
    public String orderEndDate; //有效时间
    public String longitude; //经度
    public String tradeWaterNo; //订单号
    public String number;  //柜子的编号

    /**
     * The five count fields pair with the five price fields below, one pair per box size.
     */
    public String hugeBoxCount;  //超大空闲格口
    public String bigBoxCount;  //  大空闲格口
    public String middleBoxCount;  // 中空闲格口
    public String smallBoxCount;  // 小空闲格口
    public String miniBoxCount;  // 迷你空闲格口

    public String bigBoxPrice;  //  大格口单价
    public String middleBoxPrice;  // 中格口单价
    public String smallBoxPrice;  // 小格口单价
    public String miniBoxPrice;  // 迷你格口单价
    public String hugeBoxPrice;  //  超大格口单价
    /**
     * prepareMoney is a String like the prices; parse it before any arithmetic.
     */
    public String prepareMoney;


}
