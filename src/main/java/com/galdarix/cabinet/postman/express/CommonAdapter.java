/*
 * Supplies a shared RecyclerView adapter. Each row is inflated from mLayoutId through
 * ViewHolder.createViewHolder, and subclasses fill it in convert. On every bind, onBindViewHolder
 * takes the item at that position and, if a listener is set, attaches click and long-click
 * callbacks that pass the item and its position. It then calls convert.
 */
package com.galdarix.cabinet.postman.express;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list of T, every row inflated from one layout and filled by
 * convert. The list may be null (no rows) until setDatas.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    private OnItemClickListener<T> mOnItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /**
     * This only swaps the reference, and RecyclerView does not watch it, so the caller must follow
     * it with notifyDataSetChanged or a finer notify call for the rows to redraw.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // RecyclerView binds only positions below getItemCount, which is 0 for a null list, so
        // this get is never reached while mDatas is null.
        final T t = mDatas.get(position);
        if (mOnItemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // t and position are captured when the row is bound, so a click reports the
                    // values from this row's last bind.
                    mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, t, position);
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value becomes the long-click result; true consumes the
                    // event.
                    return mOnItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, t, position);
                }
            });
        }
        convert(holder, t);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T t);
}
