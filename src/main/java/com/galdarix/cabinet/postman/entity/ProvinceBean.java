/*
 * Holds one province with its numeric id, its name and the list of CityBean entries under it, all
 * read and written through plain getters and setters.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.List;

public class ProvinceBean {

    private int provinceid;
    private String provincename;
    /**
     * getmList and setmList hand this exact list reference in and out, so a change a caller makes
     * to the returned list changes this province.
     */
    private List<CityBean> mList;

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public List<CityBean> getmList() {
        return mList;
    }

    public void setmList(List<CityBean> mList) {
        this.mList = mList;
    }
}
