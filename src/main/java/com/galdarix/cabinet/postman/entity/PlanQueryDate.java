package com.galdarix.cabinet.postman.entity;

/**
 * One help or refund application. Money fields are decimal strings such as 0.10, so integer
 * parsing fails on them.
 */
public class PlanQueryDate {
    /**
     * applyTime : 2017-07-18 16:09:59
     * orderNo : CS_15006609422568753
     * totalMoney : 0.10
     * boxCount : 1
     * refundBigBoxPrice : 0
     * refundBigBoxCount : 0
     * refundMiniBoxPrice : 0
     * refundMiniBoxCount : 0
     * refundMiddleBoxPrice : 0
     * refundMiddleBoxCount : 0
     * refundSmallBoxPrice : 0.10
     * refundSmallBoxCount : 1
     * refundHugeBoxPrice : 0
     * refundHugeBoxCount : 0
     * guiziNo : 00602
     * guiziName : 某某地
     * goodesList : [{"orderStatus":7, "orderDatetime":"2017-07-14 17:09:04", "payDatetime":"", "goodesNo":"00601", "goodesName":"宫格", "attFileName":"wx1", "attPath":"VIPimg/1493774119.jpg", "goodesAddress":"融创", "orderNo":"CS_15006608102328266", "goodesPrice":0.11, "leaseDuration":1, "expireDatetime":"2017-07-15 16:00:00"}]
     * refundMoney : 0.10
     * flag : 1
     * helpType : 2
     */

    public String applyTime;
    public String orderNo;
    public String totalMoney;
    public String boxCount;
    /**
     * Refund price and count come in pairs for each size: big, mini, middle, small and huge.
     */
    public String refundBigBoxPrice;
    public String refundBigBoxCount;
    public String refundMiniBoxPrice;
    public String refundMiniBoxCount;
    public String refundMiddleBoxPrice;
    public String refundMiddleBoxCount;
    public String refundSmallBoxPrice;
    public String refundSmallBoxCount;
    public String refundHugeBoxPrice;
    public String refundHugeBoxCount;
    public String guiziNo;
    public String guiziName;
    /**
     * goodesList is the raw JSON array text shown above, not a parsed list.
     */
    public String goodesList;
    public String goodesName;
    public String refundMoney;
    public String progressFlag;
    public String helpType;
    public String delayTime;
    public String delayExpireTime;
    public String originalOrderExpireTime;
    public String refusedReason;
    public String problemBox;
}
