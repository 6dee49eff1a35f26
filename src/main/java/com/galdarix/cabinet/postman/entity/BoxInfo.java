/*
 * Pairs a box number with its bsize value, both as strings.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class BoxInfo implements Serializable {
	public String bsize;
	public String boxNo;
}
