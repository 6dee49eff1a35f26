/*
 * Holds only a city name string, as a public field.
 */
package com.galdarix.cabinet.postman.entity;

public class CourierBean  {
    public String city; //城市
}
