/*
 * Shows a list of DakBean entries in a RecyclerView. The itemType given to the constructor, not
 * the view type, picks which fields a row shows. Rows for itemType 0 show name, address, price per
 * piece and distance, with a tappable send view. Rows for itemType 2 make the whole row tappable
 * and hide the send view. On every tap the adapter records the tapped position, refreshes all rows
 * and then reports the bean to the listener set with setOnItemClickListener.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.utils.MathExtend;

import java.util.ArrayList;
import java.util.List;

public class DakAdapter extends RecyclerView.Adapter<DakAdapter.MyViewHolder> {

    private LayoutInflater mInflater;

    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Backing list, created empty so getItemCount and addAll work before any data arrives;
     * getDataList hands out this same list, not a copy.
     */
    private List<DakBean> dateList = new ArrayList<>();
    private Context context;
    /**
     * Chooses which fields onBindViewHolder fills: 0 and 2 are handled, and any other value binds
     * only the send view's tag and click.
     */
    private int itemType;
    /**
     * Layout position of the last tapped row, written just before the full refresh in each click
     * handler.
     */
    private int layoutPosition;

    public DakAdapter(Context context, int itemType) {
        this.context = context;
        this.itemType = itemType;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(
            DakAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public DakAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // RecyclerView.Adapter returns 0 from getItemViewType unless it is overridden, and this
        // class does not override it, so viewType arrives as 0 here; types 0 and 2 share one
        // layout.
        switch (viewType) {
            case 0:
            case 2:
                return new DakAdapter.MyViewHolder(mInflater.inflate(
                        R.layout.item_post_send_new, parent, false));
            case 1:
                return new DakAdapter.MyViewHolder(mInflater.inflate(
                        R.layout.item_post_sendcommon, parent, false));
            default:
                break;
        }
        return null;

    }

    @Override
    public void onBindViewHolder(final DakAdapter.MyViewHolder holder, final int position) {
        // The bean rides on the view's tag, so the click handler reads the row's data from the
        // view rather than from the captured position.
        holder.tv_send.setTag(dateList.get(position));
        holder.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutPosition = holder.getLayoutPosition();
                // The listener is called after the refresh, and it must be set before any tap
                // because it is called without a null check.
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(holder.tv_send,(DakBean)holder.tv_send.getTag(), layoutPosition);
            }
        });
        if (this.itemType == 0) {
            holder.tv_postsendname.setText(dateList.get(position).dakName);
            holder.tv_postsendadd.setText(dateList.get(position).poiAddress);
            holder.tv_price.setText(dateList.get(position).price + "元/件");
            double distance = dateList.get(position).distance;
            // distance is treated as meters: below 1000 it is rounded to whole meters with an m
            // suffix; otherwise it is rounded, divided by 1000 and kept to one decimal, so 1500 is
            // shown as 1.5 with a km suffix.
            if (distance < 1000){
                holder.tv_distance.setText(MathExtend.round(distance,0) + "m");
            }else {
                holder.tv_distance.setText(MathExtend.divide(MathExtend.round(distance,0),1000.0,1) + "km");
            }
        }
        if (this.itemType == 2) {
            holder.ll_item.setTag(dateList.get(position));
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutPosition = holder.getLayoutPosition();
                    notifyDataSetChanged();
                    mOnItemClickListener.onItemClick(holder.ll_item,(DakBean)holder.ll_item.getTag(), layoutPosition);
                }
            });
            holder.tv_postsendname.setText(dateList.get(position).dakName);
            holder.tv_postsendadd.setText(dateList.get(position).poiAddress);
            double distance = dateList.get(position).distance;
            if (distance < 1000){
                holder.tv_distance.setText(MathExtend.round(distance,0) + "m");
            }else {
                holder.tv_distance.setText(MathExtend.divide(MathExtend.round(distance,0),1000.0,1) + "km");
            }
            // The send view is hidden for this type; the row container set up above takes the tap
            // instead.
            holder.tv_send.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return dateList == null ? 0 : dateList.size();
    }

    public List<DakBean> getDataList() {
        return dateList;
    }


    /**
     * New rows go after the current last row, and the notification fires only when addAll reports
     * a change, so an empty list sends none.
     */
    public void addAll(List<DakBean> list) {
        int startIndex = dateList.size();
        if (dateList.addAll(list)) {
            notifyItemRangeInserted(startIndex,list.size());
        }
    }

    public void clear() {
        dateList.clear();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_postsendname;
        TextView tv_postsendadd;
        TextView tv_distance;
        TextView tv_send;
        LinearLayout ll_item;
        TextView tv_price;

        public MyViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_postsendname = (TextView) view.findViewById(R.id.tv_postsendname);
            tv_postsendadd = (TextView) view.findViewById(R.id.tv_postsendadd);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_send = (TextView) view.findViewById(R.id.tv_send);
            tv_price = (TextView) view.findViewById(R.id.tv_price);

        }
    }
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, DakBean data, int position);
    }

}
