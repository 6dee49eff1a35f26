// Stand-in for BaseRecyclerViewAdapterHelper's com.chad.library.adapter.base.BaseViewHolder (working
// replacement: the RecyclerView holder BaseQuickAdapter binds).
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * No getView or setText helpers here.
     */
    public BaseViewHolder(View view) {
        super(view);
    }
}
