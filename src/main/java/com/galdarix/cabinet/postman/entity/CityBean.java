/*
 * Data holder for one city: an int cityid, the city name and an int provinceid, each with a getter
 * and setter.
 */
package com.galdarix.cabinet.postman.entity;

public class CityBean {

    private int cityid;
    private String city;
    private int provinceid;

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }
}
