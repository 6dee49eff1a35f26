/*
 * Row action kinds; the row views treat any non-null value as clickable and show an arrow.
 */
package com.galdarix.cabinet.postman.widget;

public enum RowActionEnum {
	action,
	POSTS
}
