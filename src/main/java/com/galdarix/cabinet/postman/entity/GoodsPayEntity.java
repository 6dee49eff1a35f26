package com.galdarix.cabinet.postman.entity;

/**
 * 商品支付需要提交的参数
 */
public class GoodsPayEntity {

    public String user_id;//用户id
    public String username;//收件人名字
    public  String tel ;//收件人电话
    public  String phone ;//号码
    /**
     * num and gid are ints and stay 0 until set.
     */
    public  int  num; //购买商品的数量
    public  int  gid;//商品id
    public  String  address;
}
