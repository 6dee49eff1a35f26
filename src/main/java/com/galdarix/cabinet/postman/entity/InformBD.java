/*
 * Holds one page of info records: a result code, the page number and the list of InformBDData
 * rows, each read through a getter.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.ArrayList;

public class InformBD {

    public int infoCode;
    public int pageNumber;
    public ArrayList<InformBDData> data;

    public int getInfoCode() {
        return infoCode;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public ArrayList<InformBDData> getData() {
        return data;
    }
}
