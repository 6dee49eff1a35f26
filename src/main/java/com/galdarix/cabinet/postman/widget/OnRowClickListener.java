/*
 * Callback that RowView and TextRightRowView invoke, passing themselves, when tapped.
 */
package com.galdarix.cabinet.postman.widget;

import android.view.View;

public interface OnRowClickListener {
	
	public void onRowClick(View view);

}
