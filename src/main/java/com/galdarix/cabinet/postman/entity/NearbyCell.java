/*
 * Describes one nearby locker site: address, distance, name, number, flags, coordinates and
 * per-size counts in boxNum.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

public class NearbyCell implements Serializable {
    /**
     * address : 1212
     * distance : 142.23
     * isHeartbeat : 0
     * guiziName
     * guiziLease
     * guiziNo
     * boxNum
     * status
     * isTopFlag
     * latitude : 26.22656
     * longitude : 104.327662
     */

    public String address;
    public String distance;
    public String guiziName;
    public String guiziNo;
    public String isHeartbeat;
    public String latitude;
    public String longitude;
    public String guiziLease;
    public String isTopFlag;
    public String status;
    /**
     * boxNum is a list of NearbyBoxNum, one per size entry, and stays null if never set.
     */
    public List<NearbyBoxNum> boxNum;
}
