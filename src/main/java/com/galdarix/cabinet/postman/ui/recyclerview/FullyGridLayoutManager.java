/*
 * A GridLayoutManager with only the context and span count constructor, for grids inside a
 * scrolling parent.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager for grids nested in a scrolling parent. RecyclerView measures it with
 * wrap_content to the full height of its rows (auto-measure).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
