/*
 * Tells a GridLayoutManager how many columns each adapter position spans, so header and footer
 * rows stretch across the grid.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 头部和尾部占满整行的 SpanSizeLookup
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private int mSpanSize = 1;

    private HeaderAndFooterRecyclerViewAdapter adapter;


    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) ||
                adapter.isFooter(position);
        // For example, with spanSize 3 a header takes 3 columns and an ordinary item takes 1.
        return isHeaderOrFooter ? mSpanSize : 1;
    }


}
