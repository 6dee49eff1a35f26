/*
 * Holds a status response: success flag, info code, message, a price string, a new order number
 * and an int contract flag, read and written only through accessors.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class BoxsStatus implements Serializable {

    /**
     * Fixed so the serialized form stays readable after edits to the class that keep fields
     * compatible; changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -5040638445235947407L;
    private boolean success;
    private int infoCode;
    private String message;
    private String goodesPrice;
    private String newGoodesNo;
    /**
     * An int rather than a boolean, and 0 until set.
     */
    private int isContract;

    public int getIsContract() {
        return isContract;
    }

    public void setIsContract(int isContract) {
        this.isContract = isContract;
    }

    public String getNewGoodesNo() {
        return newGoodesNo;
    }

    public void setNewGoodesNo(String newGoodesNo) {
        this.newGoodesNo = newGoodesNo;
    }

    public String getGoodesPrice() {
        return goodesPrice;
    }

    public void setGoodesPrice(String goodesPrice) {
        this.goodesPrice = goodesPrice;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(int infoCode) {
        this.infoCode = infoCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
