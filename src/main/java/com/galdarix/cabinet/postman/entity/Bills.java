package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * 账户余额数据
 */


public class Bills implements Serializable{

    public String inoutType;//入账类型

    /**
     * This is a boxed Double, so it may be null; unboxing null throws.
     */
    public Double amountBak;//变动金额

    public String amountNew;//变动后余额

    public int orderType;//订单类型

    public String createTime;//创建时间

    public String orderCode;//订单编号

    public int payType;//支付类型

}
