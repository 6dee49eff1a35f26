/*
 * Serializable record of one sent order: keeper id and phone, serial, dak id, postsend id, price,
 * recipient phone and address, all public Strings with no checks.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class PostSendOrder implements Serializable {

//    "keeperID":"354360702075856","postsendSerial":"D-354360702075856-20161122353-00003","dakID":"Type1","postsendID":"CC2016112300264367"


    public String keeperID;
    public String postsendSerial;
    public String keeperPhone;
    public String dakID;
    public String postsendID;
    public String price;
    public String recipientPhone;
    public String address;
}
