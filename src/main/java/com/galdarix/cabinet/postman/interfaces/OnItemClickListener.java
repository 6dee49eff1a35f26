/*
 * Callback for list rows: a click on a row's view, or a delete tap, both identified by position.
 */
package com.galdarix.cabinet.postman.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onDeleteClick(int position);
}
