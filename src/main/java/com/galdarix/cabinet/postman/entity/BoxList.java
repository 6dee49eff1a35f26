/*
 * Describes one box size row: name, count, price and bsize, plus available, total and reservable
 * counts, all reached only through getters and setters.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class BoxList implements Serializable {
    private String boxName; //柜子尺寸大小
    private int boxNum; //柜子数量
    private String price; //柜子价格
    private String bsize; //传递格口的尺寸大小
    /**
     * Available and total counts are strings while boxNum and reservableNumber are ints, so
     * comparing them requires parsing the strings first.
     */
    private String availabNumber;//柜子可用格口数量
    private String countNumber;//柜子总共格口数量
    private int reservableNumber; //预定箱数

    public int getReservableNumber() {
        return reservableNumber;
    }

    public void setReservableNumber(int reservableNumber) {
        this.reservableNumber = reservableNumber;
    }

    /**
     * Leaves every field at its default: strings null, and boxNum and reservableNumber 0.
     */
    public BoxList() {

    }

    /**
     * Sets only the name and count; price, bsize and the string counts stay null, and
     * reservableNumber stays 0.
     */
    public BoxList(String boxName, int boxNum) {
        this.boxNum = boxNum;
        this.boxName = boxName;
    }


    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBsize() {
        return bsize;
    }

    public void setBsize(String bsize) {
        this.bsize = bsize;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public String getAvailabNumber() {
        return availabNumber;
    }

    public void setAvailabNumber(String availabNumber) {
        this.availabNumber = availabNumber;
    }

    public String getCountNumber() {
        return countNumber;
    }

    public void setCountNumber(String countNumber) {
        this.countNumber = countNumber;
    }
}
