/*
 * Carries a list of BoxList box entries and a separate list of BoxPriceInfo price entries.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收发件 附近所有柜子
 */

public class ArmListsNew implements Serializable {
    public List<BoxList> availableDateDtos;//柜子信息
    public List<BoxPriceInfo> boxLadderPrices;//价格信息集合

}
