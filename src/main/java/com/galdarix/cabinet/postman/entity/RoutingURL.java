/*
 * Holds five base address strings; nothing here checks or joins them.
 */
package com.galdarix.cabinet.postman.entity;

public class RoutingURL {

    public String pictureUrl;
    public String xapiUrl;
    public String appUrl;
    public String wapUrl;
    public String armUrl;

}
