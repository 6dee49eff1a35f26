/*
 * Pairs an infoCode with one PlanQueryDate and a BoxInfo list.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.ArrayList;

public class PlanQuery {
    public String infoCode;

    public PlanQueryDate data;

    public ArrayList<BoxInfo> boxData;

}
