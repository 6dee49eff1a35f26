/*
 * Wraps another RecyclerView adapter and puts numbered header rows before its rows. A position
 * below the header count gets view type BASE_ITEM_TYPE_HEADER plus that position;
 * onCreateViewHolder maps that type back to a header layout, and onBindViewHolder hands the header
 * to the subclass's onBindHeaderHolder. Every other position is shifted down by the header count
 * and forwarded to the inner adapter.
 */
package com.galdarix.cabinet.postman.express;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts header rows (each a layout with a data object, bound by onBindHeaderHolder) ahead of the
 * rows of the inner adapter.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header view types start here so they stay clear of the inner adapter's own types, as long as
    // those stay below this value; for example, header 2 gets type 1000002.
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;

    private RecyclerView.Adapter mInnerAdapter;
    // Header positions must be filled from 0 with no gaps, because the header count is the number
    // of entries while each position is looked up directly as a key.
    private SparseIntArray mHeaderLayouts = new SparseIntArray();
    private SparseArray<Object> mHeaderDatas = new SparseArray<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /**
     * headerPos counts from 0; setting it again replaces that header.
     */
    public void setHeaderView(int headerPos, int layoutId, Object data) {
        mHeaderLayouts.put(headerPos, layoutId);
        mHeaderDatas.put(headerPos, data);
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    private int getHeaderCount() {
        return mHeaderLayouts.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return BASE_ITEM_TYPE_HEADER + position;
        }
        return mInnerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For an inner view type the computed key matches no header, so the lookup returns the
        // default 0 and creation falls through to the inner adapter; a header layout id can
        // therefore never be 0.
        int headerLayout = mHeaderLayouts.get(viewType - BASE_ITEM_TYPE_HEADER, 0);
        if (headerLayout != 0) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, headerLayout);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            onBindHeaderHolder((ViewHolder) holder, position, mHeaderLayouts.get(position), mHeaderDatas.get(position));
        } else {
            // The inner adapter sees its own positions: with 2 headers, wrapper position 5 is
            // inner position 3.
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }
}
