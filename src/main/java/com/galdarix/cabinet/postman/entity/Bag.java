package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class Bag  implements Serializable{

    public String dakName;//服务站名称

    public String dakAddress;//服务站位置

    public String butlerMobile;//管家电话


    public String orderStatus;//订单状态

    public String huserId;//用户id

    public String createTime;//创建时间

    public String payTime;//支付时间

    public String outTraderNo; //外部交易号 安全流水号

    public String totalPay; //总共支付多少钱

    public String subCount; //子单号数量

    public String supOrderNo; //父单号

    public String payType; //支付类型

    public String payOutTime;

    /**
     * payStatus is the String "0" or "1"; compare it with equals, not as an int.
     */
    public String payStatus; //支付状态 0 未支付 1已支付

}
