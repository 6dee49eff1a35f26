/*
 * Holds three text identifiers used for starting a payment, with no logic.
 */
package com.galdarix.cabinet.postman.entity;

public class WXPay {

    public String tn;
    public String tradewaterNo;
    public String prepayid;
}
