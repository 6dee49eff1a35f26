package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * One entry in PostSendOrderData.mail. orderStatus is a string, so compare it against digit
 * strings such as "4", not ints.
 */
public class Mail implements Serializable {

//		"subOrderNO": "CC2016111602542105",
//		"mailID": "cc158600d41f6cce6b56fd20f4c5423d87",
//		"mailNO": "475236649",
//		"orderStatus": "4",//1	已生成运单, 2	等待客户取走，3	客户已取走，4	待支付，5	已支付，6	快递员已取回，7	快递员异常取回
//		"recoveryCode": "0",
//		"createTime": "2016-07-28 13:50:04"


    public String subOrderNO;
    public String mailID;
    public String mailNO;
    public String recipientPhone;
    //	orderStatus	订单状态	String
//1	已生成运单,
//2	等待客户取走，
//3	客户已取走，
//4	支付成功，
//5	待支付，
//6	快递员已取回，
//7	快递员异常取回 ，
//8     回收开柜，
//9     运营人员重置
    public String orderStatus;
    //	recoveryCode	回收码	String
    public String recoveryCode;
    //	createTime	创建时间	String
    public String createTime;

}
