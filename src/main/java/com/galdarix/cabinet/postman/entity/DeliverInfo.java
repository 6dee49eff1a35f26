/*
 * Holds one delivery step's status and description strings.
 */
package com.galdarix.cabinet.postman.entity;

public class DeliverInfo {

    public String status;//状态

    public String context;//快递描述

}
