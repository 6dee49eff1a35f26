/*
 * Holds one parcel: id, number, box size, recipient phone and an int status, with two named status
 * codes nested alongside.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * 快递
 */

public class Express implements Serializable {

    public int id;

    public String expressNo;//快递单号

    public String boxType;//格口大小

    public String phone;//收件人手机号

    public int status;//状态


    public class ExpressStatus {

        public static final int STATUS_WAIT = 10;

        public static final int STATUS_POSTED = 11;

    }
}
