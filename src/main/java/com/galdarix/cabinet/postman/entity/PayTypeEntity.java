/*
 * Carries three code strings, wxCode, ylCode and zfbCode. Each is a public field with a getter and
 * setter that read and write it directly.
 */
package com.galdarix.cabinet.postman.entity;

public class PayTypeEntity {
    public String wxCode;
    public String ylCode;
    public String zfbCode;

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public String getZfbCode() {
        return zfbCode;
    }

    public void setZfbCode(String zfbCode) {
        this.zfbCode = zfbCode;
    }

    public String getYlCode() {
        return ylCode;
    }

    public void setYlCode(String ylCode) {
        this.ylCode = ylCode;
    }
}
