/*
 * Callback to load the next page of a list, given a view.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.view.View;

/**
 * 加载下一页
 */
public interface OnListLoadNextPageListener {

    void onLoadNextPage(View view);

}
