/*
 * Pairs a cycle and a time string with a list of ArmBoxChildList entries.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

public class ArmBoxList implements Serializable {

    public String cycle;//周期
    public String time;//时间

    public List<ArmBoxChildList> boxList;

}
