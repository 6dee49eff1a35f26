package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * A goods order. time is the only long field; price, total, score and payScore all stay strings.
 */
public class Order implements Serializable{

    /**
     * uid : 007497486722aa8fa7890250b9de3ca7
     * order_no : YH_1473422523065911
     * good_id : 001
     * good_name : 糖果
     * price : 10
     * total : 1
     * name : sdf
     * address : 桃花源
     * remarks :
     * img : /usr/files/ZPImg/11057df5d82f3af4a0aa6ec5e33cca61ef.jpeg
     * state : 1
     * time : 1473334948000
     * score : 0
     * payScore : 0
     */

    public String uid;
    public String order_no;
    public String good_id;
    public String good_name;
    public String price;
    public String total;
    public String name;
    /**
     * tel is not in the sample payload above and stays null unless set.
     */
    public String tel;
    public String address;
    public String remarks;
    public String img;
    public String state;
    public long time;
    public String score;
    public String payScore;

}
