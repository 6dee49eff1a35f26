/*
 * Pairs an int fault number with its name; fields are public and also reachable through getters
 * and setters, and the number is 0 until set.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * 故障
 */
public class FaultBean implements Serializable {
     public int faultNumber;//故障编号
     public String faultName; //  故障名称

    public String getFaultName() {
        return faultName;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }

    public int getFaultNumber() {

        return faultNumber;
    }

    public void setFaultNumber(int faultNumber) {
        this.faultNumber = faultNumber;
    }

}
