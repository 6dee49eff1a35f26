/*
 * Serializable pair of comNo and name, both public and also reachable through getters and setters.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class CompanyEntity implements Serializable {

    public String comNo;
    public String name;

    public String getComNo() {
        return comNo;
    }

    public void setComNo(String comNo) {
        this.comNo = comNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
