/*
 * Wraps a single sequence string, which is null until set.
 */
package com.galdarix.cabinet.postman.entity;

/**
 * 待取号码
 */

public class PickNo {
    public String sequence;//格口号
}
