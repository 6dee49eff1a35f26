/*
 * Describes one stored item: location, package and box numbers, open key, phones, status, times,
 * order and trade numbers, terminal and site numbers, size, over-time flag and resend counts.
 * Every field is public and also has a getter and setter that read and write it directly, so both
 * ways of access see the same value. The nested PostStatus gathers int status constants.
 */
package com.galdarix.cabinet.postman.entity;

public class Record {
	/**
	 * location : 图佳
	 packageNo : 6661222
	 openBoxKey : 5257
	 boxNo : 15e4e0ac9e164093422-7f1a-4399-b00d-bf31095fead4
	 customerMobile : null
	 changeMobileRecord : null
	 status : 1
	 time : null
	 orderNo : YH_14749581326734260009
	 customerPhone : 115
	 */
	public String location;
	public String packageNo;
	public String openBoxKey;
	public String phoneNo;
	public String boxNo;
	public String customerMobile;
	/**
	 * changeMobileRecord stays null until set; the sample shows it as null.
	 */
	public ChangeMobileRecord changeMobileRecord;
	/**
	 * status is an int, so an unset record reads as 0, the same number as
	 * PostStatus.STATUS_WAIT_GET; a 0 alone cannot tell an unset record from that state.
	 */
	public int status;
	public String time;
	public String orderNo;
	public String customerPhone;
	public String orderType;

	public String terminalName;
	/**
	 * storedTime and storeTime are two distinct fields with their own accessors; writing one
	 * leaves the other unchanged.
	 */
	public String storedTime;
	public String storeTime;
	public String endTime;
	public String pickTime;
	public String tradeWaterNo;
	//租柜号，itemType（0表示租柜，1表示快递线）
	public String guiziNo;
	/**
	 * itemType and isOverTime are ints, so a missing value reads as 0, which their comments list
	 * as a defined value rather than as absent.
	 */
	public int itemType;
	public String isRecycleTime;
	public String bsize;

	public String terminalNo;
	/**
	 * 滞留超时费用
	 */
	public String smsRewirePrice;
	/**
	 *  是否超时（0：不超时，1：超时）
	 */
	public int isOverTime;
	/**
	 * Resend counts are Strings, so they must be parsed before being compared or added.
	 */
	public String resendNumNotPick;
	public String resendNumOverTime;
	public String courierNo;
	/**
	 * PostStatus is an inner class used here only to hold constants; as compile-time constants
	 * they are read as Record.PostStatus.STATUS_USER_GET without any instance.
	 */
	public class PostStatus {
		public static final int STATUS_WAIT_GET = 0;
		public static final int STATUS_POSTER_RECYCLE = 5;//运单状态为5代表快递回收
		/**
		 * Codes 1 to 4 have no constant here, and 1004 lies far outside the run from 0 to 9, so a
		 * switch over these constants alone leaves those values to its default branch.
		 */
		public static final int STATUS_OVER_TIME_GET = 6;
		public static final int STATUS_EXCEPTION_GET = 7;
		public static final int STATUS_USER_GET = 8;
		public static final int STATUS_MANAGER_GET = 9;//9为运营回收运单

		public static final int STATUS_CANCEL = 1004;//1004为订单被运营手动取消

	}

	/**
	 * Accessors follow for every field, each a plain read or write with no check or conversion.
	 */
	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getBsize() {
		return bsize;
	}

	public void setBsize(String bsize) {
		this.bsize = bsize;
	}

	public String getIsRecycleTime() {
		return isRecycleTime;
	}

	public void setIsRecycleTime(String isRecycleTime) {
		this.isRecycleTime = isRecycleTime;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getGuiziNo() {
		return guiziNo;
	}

	public void setGuiziNo(String guiziNo) {
		this.guiziNo = guiziNo;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public String getStoredTime() {
		return storedTime;
	}

	public void setStoredTime(String storedTime) {
		this.storedTime = storedTime;
	}

	public String getStoreTime() {
		return storeTime;
	}

	public void setStoreTime(String storeTime) {
		this.storeTime = storeTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPickTime() {
		return pickTime;
	}

	public void setPickTime(String pickTime) {
		this.pickTime = pickTime;
	}

	public String getTradeWaterNo() {
		return tradeWaterNo;
	}

	public void setTradeWaterNo(String tradeWaterNo) {
		this.tradeWaterNo = tradeWaterNo;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(String packageNo) {
		this.packageNo = packageNo;
	}

	public String getOpenBoxKey() {
		return openBoxKey;
	}

	public void setOpenBoxKey(String openBoxKey) {
		this.openBoxKey = openBoxKey;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public ChangeMobileRecord getChangeMobileRecord() {
		return changeMobileRecord;
	}

	public void setChangeMobileRecord(ChangeMobileRecord changeMobileRecord) {
		this.changeMobileRecord = changeMobileRecord;
	}

	public String getBoxNo() {
		return boxNo;
	}

	public void setBoxNo(String boxNo) {
		this.boxNo = boxNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getResendNumNotPick() {
		return resendNumNotPick;
	}

	public void setResendNumNotPick(String resendNumNotPick) {
		this.resendNumNotPick = resendNumNotPick;
	}

	public String getResendNumOverTime() {
		return resendNumOverTime;
	}

	public void setResendNumOverTime(String resendNumOverTime) {
		this.resendNumOverTime = resendNumOverTime;
	}

	public int getIsOverTime() {
		return isOverTime;
	}

	public void setIsOverTime(int isOverTime) {
		this.isOverTime = isOverTime;
	}

	public String getSmsRewirePrice() {
		return smsRewirePrice;
	}

	public void setSmsRewirePrice(String smsRewirePrice) {
		this.smsRewirePrice = smsRewirePrice;
	}

	public String getCourierNo() {
		return courierNo;
	}

	public void setCourierNo(String courierNo) {
		this.courierNo = courierNo;
	}
}
