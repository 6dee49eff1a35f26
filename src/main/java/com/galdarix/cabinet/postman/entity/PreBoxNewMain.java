/*
 * Serializable main record of a box order. It holds ids, box and site numbers, per-size counts,
 * prepareMoney, payment and trade fields, status flags, times and coordinates, all as public
 * Strings. OrderBox.preBoxNewMain holds one of these, next to a list of PreNewBranchDate rows that
 * carry the per-size prices this class lacks.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class PreBoxNewMain implements Serializable {
    /**
     * id : 1b9bece624714c17b48b7680538da8ee
     * nickName :
     * boxNo : 35986950001352-7e55c07c-13f4-47ca-9920-5e88edec46cd
     * guiziAddress : 银泰城
     * guiziNo : 00106
     * rboxNo :
     * bsize :
     * smallBoxCount : 0
     * middleBoxCount : 0
     * bigBoxCount : 0
     * hugeBoxCount : 0
     * miniBoxCount : 0
     * prepareMoney : 28
     * payType :
     * refundTradeWaterNo :
     * orderStatus : 5
     * tradeWaterNo : YH_1538100469677208
     * timeoutDate : 2018-11-29 13:48:09
     * remainingTime : 9
     * remainDay : 30
     * updateTime : 2018-09-29 13:48:09
     * createTime : 2018-09-28 10:47:49
     * orderPaidDate : 2018-09-28 10:48:24
     * orderEndDate : 2018-10-28 10:48:24
     * rId : 1e694ad727b9406daf1d84fb0ae9602c
     * status : 0
     * isElec : 0
     * boxNoS : 62312075200042-00602168205774-00602168205758-00603168208383-00603168208385-00604158308517-00701158908007-00202_1538100469677208-00002 ,
     * orderType : 202
     */

    public String id;
    public String nickName;
    /**
     * boxNo, rboxNo, boxNoS and boxId are four separate fields; setting one leaves the others as
     * they were.
     */
    public String boxNo;
    public String guiziAddress;
    public String guiziNo;
    public String customerPhone;
    public String rboxNo;
    public String bsize;
    public String smallBoxCount;
    public String middleBoxCount;
    public String bigBoxCount;
    public String hugeBoxCount;
    public String miniBoxCount;
    public String prepareMoney;
    public String payType;
    public String refundTradeWaterNo;
    public String orderStatus;
    public String tradeWaterNo;
    public String timeoutDate;
    /**
     * remainingTime is a String here, while PriceOrdersList keeps its remainingTime as a long, so
     * values moved between them need conversion.
     */
    public String remainingTime;
    public String remainDay;
    public String updateTime;
    public String createTime;
    public String orderPaidDate;
    public String orderEndDate;
    public String rId;
    public String status;
    /**
     * isElec and elecFlag are separate fields, and nothing here ties them together.
     */
    public String isElec;
    public String boxNoS;
    public String orderType;
    public String payTime;
    public String latitude;
    public String longitude;
    public String elecFlag;
    public String boxId;
}
