/*
 * Serializable record for one delivered box: box number, customer mobile, tracking number,
 * delivery time, package status and tradeWaterNo, all public fields.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/** 
* 类名称：DeliveryBox
*/
public class DeliveryBox implements Serializable{
	public int boxNo;
	public String customerMobile;
	public String trackingNo;
	public String deliveredTime;
	public int packageStatus;
	public String tradeWaterNo;
}
