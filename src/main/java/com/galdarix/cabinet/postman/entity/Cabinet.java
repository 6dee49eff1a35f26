/*
 * Plain holder for a cabinet's name, number, distance and address, all strings, with no behavior.
 */
package com.galdarix.cabinet.postman.entity;

public class Cabinet {
	public String name;
	public String no;
	public String distance;
	public String address;
}
