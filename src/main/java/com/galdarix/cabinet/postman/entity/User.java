/*
 * Plain holder for account credentials, session token, display name and location fields, all
 * stored as text.
 */
package com.galdarix.cabinet.postman.entity;

public class User {

    public String userName;
    public String password;
    public String token;
    public String nickName;
    public String longitude;
    public String latitude;
    public String city;
}
