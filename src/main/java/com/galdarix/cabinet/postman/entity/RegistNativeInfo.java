/*
 * Carries what a user enters while registering: phone, password, name, id, sex, and the company
 * number and company name, each stored as a String with its own getter and setter.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * Serializable, so the whole object can travel as one value, for example as an Intent or Bundle
 * extra; any field added later must be Serializable too, as String is.
 */
public class RegistNativeInfo implements Serializable {

    private String userPhone;
    private String userPassWord;
    private String userName;
    private String userId;
    private String userSex;
    /**
     * Company number and company name are set separately, and nothing here checks that they belong
     * to the same company.
     */
    private String userComNo;
    private String userComName;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPassWord() {
        return userPassWord;
    }

    public void setUserPassWord(String userPassWord) {
        this.userPassWord = userPassWord;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserComNo() {
        return userComNo;
    }

    public void setUserComNo(String userComNo) {
        this.userComNo = userComNo;
    }

    public String getUserComName() {
        return userComName;
    }

    public void setUserComName(String userComName) {
        this.userComName = userComName;
    }
}
