/*
 * Serializable holder of a guiziNo and an address, as public fields with getters and no setters.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class BoxsInfo implements Serializable {

    public String guiziNo;
    public String address;

    public String getGuiziNo() {
        return guiziNo;
    }

    public String getAddress() {
        return address;
    }
}
