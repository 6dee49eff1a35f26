package com.galdarix.cabinet.postman.entity;

/**
 * Per-store counts are kept as strings, so parse waitCount, sendCount, receiveCount and
 * troubleCount before summing them.
 */
public class PostStage {
    public String address;
    public String dakId;//格口ID(带0)
    public String dakName;//店名
    public String waitCount;//待取
    public String sendCount;//在途
    public String receiveCount;//已收
    public String troubleCount;//问题
    public String keeperPhone;//联系方式
}
