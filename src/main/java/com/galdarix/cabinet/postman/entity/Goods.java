package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class Goods implements Serializable {
    public int gid;  //商品的id
    public String name; //商品名
    /**
     * itemType starts at 1, not 0, for every new Goods instance.
     */
    public int itemType = 1; //商品类型
    public String desc ;//  描述
    public String price ;// 商品现价
    public String img ;// 图片
    public String thumb_img;// 缩略图
    public int total;//商品数量
    public int score ;
    public int payScore ;
}
