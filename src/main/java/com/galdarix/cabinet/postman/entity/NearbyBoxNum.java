/*
 * Pairs a size with its count, both Strings; NearbyCell lists these.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class NearbyBoxNum implements Serializable {

    /**
     * size : 0
     * count : 0
     */
    public String size;
    public String count;
}
