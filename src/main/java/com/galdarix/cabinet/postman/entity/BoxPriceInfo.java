/*
 * Holds one price tier: a price string per box size, from mini to super, together with a timeLevel
 * string.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * 费用信息
 */

public class BoxPriceInfo implements Serializable {
    public String largebox_price;//大格口价格
    public String middlebox_price;//中格口价格
    public String minibox_price;//迷你格口价格
    public String smallbox_price;//小格口价格
    public String superbox_price;//超大格口价格
    public String timeLevel;//级别时长


}
