/*
 * Describes one mail entry in a courier's batch: company, recipient phone, mail number, serial
 * number and a DakBean. PostSendOrderDataNew.mail is a list of these.
 */
package com.galdarix.cabinet.postman.entity;

public class MailNew {

    /**
     * expressCompany : 韵达快递
     * recipientPhone : 睿智
     * mailNO : test
     * serialNum : test
     */

    public String expressCompany;
    /**
     * Each field is public and also has a getter and setter, so a direct write and a setter call
     * change the same value.
     */
    public String recipientPhone;
    public String mailNO;
    public String serialNum;
    /**
     * dakBean stays null until set, and getDakBean returns it as is.
     */
    public DakBean dakBean;

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public String getMailNO() {
        return mailNO;
    }

    public void setMailNO(String mailNO) {
        this.mailNO = mailNO;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public DakBean getDakBean() {
        return dakBean;
    }

    public void setDakBean(DakBean dakBean) {
        this.dakBean = dakBean;
    }
}
