/*
 * Groups a trade number, a remaining time, a site number and boxNos with a list of
 * LadderPriceOrderList tiers.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.List;

public class PriceOrdersList {
    /**
     * tradewaterno : CS_1517457998885432
     * remainingTime : 1
     * boxLadderPriceOrdersList : [{"time_level":"6","smallBoxPrice":"0.11","middleBoxPrice":"0.11","bigBoxPrice":"0.11","hugeBoxPrice":"0.01","smallBoxCount":"3","middleBoxCount":"0","bigBoxCount":"1","hugeBoxCount":"1","smallCouponCount":0,"middleCouponCount":0,"bigCouponCount":0,"hugeCouponCount":0,"smallCouponDiscount":"","middleCouponDiscount":"","bigCouponDiscount":"","hugeCouponDiscount":""}]
     * guiziNo : 00101
     * boxNos : 36180857700014-36180857700062-36180857700092-35958857201302
     */

    public String tradewaterno;
    /**
     * remainingTime is a long, so an unset value reads as 0 rather than null.
     */
    public long remainingTime;
    public String guiziNo;
    /**
     * boxNos is one String; the sample joins several numbers with hyphens.
     */
    public String boxNos;
    public List<LadderPriceOrderList> boxLadderPriceOrdersList;

}
