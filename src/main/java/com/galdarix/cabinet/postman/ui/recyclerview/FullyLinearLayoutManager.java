/*
 * A vertical LinearLayoutManager with only the context constructor, for lists inside a scrolling
 * parent.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists nested in a scrolling parent. RecyclerView measures it
 * with wrap_content to the full height of its items (auto-measure).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
