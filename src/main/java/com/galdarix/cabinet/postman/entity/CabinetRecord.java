package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * 货柜操作记录
 */

public class CabinetRecord implements Serializable{

    public String location;//柜子地址
    public String guiziNo;//柜子编号
    /**
     * The counts are ints, so an unset count reads as zero.
     */
    public int storeTotal; //历史存件总数
    public int tdstoreCount;//今天存件数
    public int tdpickCount;//今天取件数
    public int ungetCount;//未取件总数
    public int overTimeCount;//超时单数
}
