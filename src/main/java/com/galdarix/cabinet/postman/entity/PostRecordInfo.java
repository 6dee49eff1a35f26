/*
 * Wraps infoCode, message and success strings with a CabinetRecord list.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.List;

public class PostRecordInfo {
    public String infoCode;
    public String message;
    public String success;
    public List<CabinetRecord> data;

}
