/*
 * Request body holding a company id, an outUid and one location with coordinate type, latitude,
 * longitude and GPS time, all kept as strings.
 */
package com.galdarix.cabinet.postman.entity;

public class AntLocationRequest {

    private String companyId;
    private String outUid;
    /**
     * Created with the request and never replaced, so getLocation never returns null, and callers
     * fill it through its setters.
     */
    private Location location = new Location();

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getOutUid() {
        return outUid;
    }

    public void setOutUid(String outUid) {
        this.outUid = outUid;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Static nested class, so a Location can also be built without a request instance.
     */
    public static class Location {
        private String coordType;
        private String lat;
        private String lng;
        private String gpsTime;

        public void setCoordType(String coordType) {
            this.coordType = coordType;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setGpsTime(String gpsTime) {
            this.gpsTime = gpsTime;
        }
    }
}
