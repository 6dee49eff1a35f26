package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * Detail of one lease order. Every field is a string except isDeadLine, so numbers and times need
 * parsing by the caller.
 */
public class NearbyAllBoxDetail implements Serializable {
    /**
     * goodesNo : 00104
     * goodesName : 春季黑色衬衫
     * goodesAddress : 合肥市光谷国际B座
     * latitude : 31.828263
     * longitude : 117.139842
     * boxNum : 1
     * goodesPrice : 5
     * remainDay : 2
     * leaseDuration : 10
     * orderMoney : 10
     * orderBeginTime : 2016-11-29 13:48:09
     * attPath : /usr/files/NFImg/15e4b653377_f3094467-885e-4f83-b016-75dfbec84f26.jpg
     * attFileName : 18685_500
     * <p>
     * orderStatus:订单状态（0  取货申请, 1 准备取货, 2取货中, 3 取货失败,
     * 4待支付, 5支付中, 6支付失败,7持有中, 8还货申请, 9准备还货,
     * 10还货中, 11还货失败, 12 还货成功），13 已完成
     * <p>
     * goodesList : [{"orderStatus":10, "orderDatetime":"2017-04-28 14:39:34", "payDatetime":"", "goodesNo":"00245", "goodesName":"卫衣", "attFileName":"VIPqp",
     * "attPath":"VIPimg/1487721620.jpg", "goodesAddress":"合肥国购2F", "orderNo":"CS_1493361498868285", "goodesPrice":0.01, "leaseDuration":1, "expireDatetime":"2017-04-29 16:00:00}]
     * remainingtime : 计费成功,2
     * orderDatetime : 2017-04-28 14:39:34
     * payDatetime :
     * expireDatetime : 2017-04-29 16:00:00
     * boxNum : 1
     * orderMoney : 0.01
     * createTime : 2017-04-28 14:39:34
     * guiziNoIndexs : 00202_3
     * refundDelayOrderNo :
     * refundRemainingtime : 导致该异常的租柜已完成上传
     */

    public String goodesNo;
    public String goodesName;
    public String goodesAddress;
    public String latitude;
    public String longitude;
    public String boxNum;
    public String goodesPrice;
    public String remainDay;
    public String leaseDuration;
    public String orderMoney;
    public String orderBeginTime;
    public String attPath;
    public String attFileName;
    /**
     * orderStatus is one of the codes 0 to 13 in the table above, carried as a string.
     */
    public String orderStatus;
    /**
     * goodesList holds the raw JSON array text shown above, not a parsed list, so callers decode
     * it themselves.
     */
    public String goodesList;
    public String remainingtime;
    public String orderDatetime;
    public String payDatetime;
    public String expireDatetime;
    public String createTime;
    public String guiziNoIndexs;
    /**
     * isDeadLine is not in the sample payload and defaults to false unless set.
     */
    public boolean isDeadLine;
    public String refundDelayOrderNo;
    public String guiziNo;
    public String guiziName;
}
