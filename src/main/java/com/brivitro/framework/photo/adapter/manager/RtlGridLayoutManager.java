/*
 * Grid layout manager that mirrors its columns whenever the layout is reversed.
 */
package com.brivitro.framework.photo.adapter.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that, when reversed, also lays each row out from the right, so the first item sits at the
 * bottom right and the order reads backwards throughout.
 */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        // Ties horizontal direction to reverseLayout instead of the view's layout direction, so a
        // grid that is not reversed always runs left to right, even in RTL locales.
        return getReverseLayout();
    }
}
