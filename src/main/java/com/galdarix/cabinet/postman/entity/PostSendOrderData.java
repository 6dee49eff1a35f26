package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Posting order summary with its list of Mail. payStatus is "0" for unpaid and "1" for paid;
 * payFee is the amount collected and totalPay the amount due.
 */
public class PostSendOrderData implements Serializable {

//    "orderID": "CC2016112302190996",
//		"orderNO": "D-354360702075856-20161122353-00003",
//		"sendCount": "31",
//		"createTime": "2016-12-20 13:59:17",（创建时间）
//		"payStatus": "0",（0	未支付，1	已支付	）
//		"mailCount": 1,（包裹数）
//		"payFee": "0.00",（实收金额）
//		"totalPay": "5.00",（应收金额）
//		"prepayid": ""
//		"mail":
//      "shortAddress":"合肥银泰城" 柜子地址
//      "mailNO": "14585636871",（运单号）
//      "serialNum": "D-354360702075856-20161122353-00003",（格口已经订单号）
//      "recipientPhone": （收件人电话）


    public String orderID;
    public String orderNO;
    public String sendCount;
    public String createTime;
    public String payStatus;
    public String mailCount;
    public String payFee;
    public String totalPay;
    public String prepayid;

    public List<Mail> mail;
    /**
     * These single-mail fields repeat fields of Mail. The sample nests them inside mail, so they
     * may be null at this level.
     */
    public String address;
    public String mailNO;
    public String serialNum;
    public String recipientPhone;
    public String orderStatus;
}
