/*
 * Holds one banner's id, picture id and name, link, title and an int sort value.
 */
package com.galdarix.cabinet.postman.entity;

public class BannerInfo {

    public int id;
    public String picId;
    public String picName;
    public String bannerUrl;
    public String bannerTitle;
    public int bannerSort;

}
