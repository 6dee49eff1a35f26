/*
 * Describes one service station, as its shortAddress note calls it, for an order: ids and names,
 * status, the butler contact, coordinates and address parts, a price and a short address. Every
 * field is public and also has a getter and setter, except distance, which has no accessors.
 */
package com.galdarix.cabinet.postman.entity;

public class DakBean {

    /**
     * The field is orderNO with a capital NO, so its accessors are getOrderNO and setOrderNO.
     */
    public String orderNO;//订单号

    public String dakId;

    public String dakName;
    public String clothCollect;

    public String dakStatus;

    public String butlerId;

    public String butlerName;

    public String butlerMobile;

    /**
     * Boxed Double, so it is null until set, and unboxing it into a double then throws
     * NullPointerException; with no accessor, callers read the field directly.
     */
    public Double distance;

    /**
     * Longitude and latitude are strings, so any distance math must parse them first, and a blank
     * or malformed value fails there rather than here.
     */
    public String poiLng;

    public String poiLat;

    public String poiProvince;

    public String poiCity;

    public String poiDistrict;

    public String poiAddress;
    /**
     * Price is a string, so a value such as "12.50" must be parsed before it can be summed or
     * compared numerically.
     */
    public String price;

    public String shortAddress;//服务站短地址

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }


    public String getDakId() {
        return dakId;
    }

    public void setDakId(String dakId) {
        this.dakId = dakId;
    }

    public String getDakName() {
        return dakName;
    }

    public void setDakName(String dakName) {
        this.dakName = dakName;
    }

    public String getDakStatus() {
        return dakStatus;
    }

    public void setDakStatus(String dakStatus) {
        this.dakStatus = dakStatus;
    }

    public String getButlerId() {
        return butlerId;
    }

    public void setButlerId(String butlerId) {
        this.butlerId = butlerId;
    }

    public String getButlerName() {
        return butlerName;
    }

    public void setButlerName(String butlerName) {
        this.butlerName = butlerName;
    }

    public String getButlerMobile() {
        return butlerMobile;
    }

    public void setButlerMobile(String butlerMobile) {
        this.butlerMobile = butlerMobile;
    }

    public String getPoiLng() {
        return poiLng;
    }

    public void setPoiLng(String poiLng) {
        this.poiLng = poiLng;
    }

    public String getPoiLat() {
        return poiLat;
    }

    public void setPoiLat(String poiLat) {
        this.poiLat = poiLat;
    }

    public String getPoiProvince() {
        return poiProvince;
    }

    public void setPoiProvince(String poiProvince) {
        this.poiProvince = poiProvince;
    }

    public String getPoiCity() {
        return poiCity;
    }

    public void setPoiCity(String poiCity) {
        this.poiCity = poiCity;
    }

    public String getPoiDistrict() {
        return poiDistrict;
    }

    public void setPoiDistrict(String poiDistrict) {
        this.poiDistrict = poiDistrict;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getClothCollect() {
        return clothCollect;
    }

    public void setClothCollect(String clothCollect) {
        this.clothCollect = clothCollect;
    }


}
