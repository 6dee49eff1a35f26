package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * One entry in a nearby listing. goodesPrice and distance are strings, so parse them before
 * comparing or sorting.
 */
public class NearbyAllBox implements Serializable {
    /**
     * goodesNo : 00201
     * goodesName : 大格
     * attFileName : sd
     * attPath : /usr/files/NFImg/1480298834.jpeg
     * goodesPrice : 5
     * goodesAddress : 合肥世纪金源1F
     * distance : 0
     */

    public String goodesNo;
    public String goodesName;
    public String attFileName;
    public String attPath;
    public String goodesPrice;
    public String goodesAddress;
    public String distance;
}
