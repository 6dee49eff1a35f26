/*
 * Callback pair for taps and long presses on adapter items. Each call receives the parent view,
 * the item view, the bound data item and its position.
 */
package com.galdarix.cabinet.postman.express;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
