/*
 * Wraps one ArmListsNew block together with a list of NearbyAllBox entries.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收发件 的附近所有柜子
 */

public class ArmLists implements Serializable {

    public ArmListsNew availableBoxPriceDateDao;

    public List<NearbyAllBox> goodesDtoList;

}
