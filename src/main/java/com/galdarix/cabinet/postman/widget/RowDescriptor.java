/*
 * Plain data holder that the row views read in notifyDataChanged: icon resource, label and action.
 */
package com.galdarix.cabinet.postman.widget;

public class RowDescriptor{
	
	public RowActionEnum action;
	
	public String lable;
	
	public int iconRes;	

}
