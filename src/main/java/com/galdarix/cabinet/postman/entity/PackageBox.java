/*
 * Serializable record for one package in a cabinet box, filled by list parsers and shown by the
 * list adapters. Its fields are public and unchecked. The parser in RecoveryFragment leaves
 * cabinetNo, overdueTime, packageStatus and postmanMobile at their defaults.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/** 
* 类名称：PackageBox
*/
public class PackageBox implements Serializable {
	public int boxNo;
	public String cabinetNo;
	public String pickUpNo;
	public String customerMobile;
	public String packageNo;
	public String deliveredTime;
	public String overdueTime;
	public String expressCompany;
	public String corpType;
	public int packageStatus;
	public String tradeWaterNo;
	public String pickTime;
	public String postmanMobile;
	public String cabinetName;
}
