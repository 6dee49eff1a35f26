/*
 * Lists post-send entries, one row per PostSend, in a mode fixed by the constructor's itemType. In
 * mode 0 each row shows dakName, address and a distance label. In mode 2 it shows guiziName
 * instead, the whole row becomes clickable and the send button is hidden. A tap records the
 * holder's current layout position, redraws all rows and then calls the listener with the tapped
 * view, the PostSend from that view's tag and the position.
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
import com.galdarix.cabinet.postman.entity.PostSend;
import com.galdarix.cabinet.postman.utils.MathExtend;

import java.util.ArrayList;
import java.util.List;

public class PostSendAdapter extends RecyclerView.Adapter<PostSendAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Set once in the constructor; it steers binding only, while onCreateViewHolder picks the
     * layout by viewType.
     */
    private int itemType;
    /**
     * Layout position of the last tap, written by both click handlers just before the full redraw.
     */
    private int layoutPosition;
    /**
     * Starts empty and is only changed in place, so getDataList returns the same live list the
     * adapter binds from.
     */
    private List<PostSend> dateList = new ArrayList<>();
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PostSend data,int i);
    }
    public PostSendAdapter(Context context,int itemType) {
        this.context = context;
        this.itemType = itemType;
        mInflater = LayoutInflater.from(context);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        // viewType 1 inflates item_post_sendcommon, while 0 and 2 inflate item_post_send;
        // RecyclerView's default getItemViewType returns 0, so unless that method is overridden
        // every row uses item_post_send.
        switch (viewType) {
            case 1:
                holder = new MyViewHolder(mInflater.inflate(R.layout.item_post_sendcommon, parent, false));
                break;
            case 0:
            case 2:
                holder = new MyViewHolder(mInflater.inflate(R.layout.item_post_send, parent, false));
                break;
            default:
                holder = null;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The entry travels in the tag, so the click reads the entry from the row's latest bind
        // rather than one captured in the closure.
        holder.tv_send.setTag(dateList.get(position));
        holder.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at tap time, so it gives where the row sits now rather
                // than the position it was bound at.
                layoutPosition = holder.getLayoutPosition();
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(holder.tv_send, (PostSend) holder.tv_send.getTag(),layoutPosition);
            }
        });
        // For any itemType other than 0 and 2, binding sets only the send button's tag and
        // listener.
        if (itemType == 0) {
            holder.tv_postsendname.setText(dateList.get(position).dakName);
            holder.tv_postsendadd.setText(dateList.get(position).address);
            // Below 1000 the distance is shown in metres, otherwise in kilometres; for example,
            // 850 goes through MathExtend.round with scale 0 and gets "m", while 2350 is rounded,
            // passed to MathExtend.divide by 1000 with scale 1, and gets "km".
            if (Double.valueOf(dateList.get(position).distance) < 1000) {
                holder.tv_distance.setText(MathExtend.round(dateList.get(position).distance, 0) + "m");
            } else {
                holder.tv_distance.setText(MathExtend.divide(MathExtend.round(Double.valueOf(dateList.get(position).distance), 0), 1000, 1) + "km");
            }
        }
        if (itemType == 2) {
            holder.ll_item.setTag(dateList.get(position));
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutPosition = holder.getLayoutPosition();
                    notifyDataSetChanged();
                    mOnItemClickListener.onItemClick(holder.ll_item, (PostSend) holder.ll_item.getTag(),layoutPosition);
                }
            });
            holder.tv_postsendname.setText(dateList.get(position).guiziName);
            holder.tv_postsendadd.setText(dateList.get(position).address);
            if (Double.valueOf(dateList.get(position).distance) < 1000) {
                holder.tv_distance.setText(MathExtend.round(dateList.get(position).distance, 0) + "m");
            } else {
                holder.tv_distance.setText(MathExtend.divide(MathExtend.round(Double.valueOf(dateList.get(position).distance), 0), 1000, 1) + "km");
            }
            // In mode 2 the row click takes over from the send button, which is hidden.
            holder.tv_send.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dateList == null ? 0 : dateList.size();
    }

    public List<PostSend> getDataList() {
        return dateList;
    }

    /**
     * Announces only the appended range: 10 existing entries plus 5 new ones give
     * notifyItemRangeInserted(10, 5); an empty argument returns false and notifies nothing.
     */
    public void addAll(List<PostSend> List) {

        int positionStart = dateList.size();
        boolean result = dateList.addAll(List);
        if (result) {
            notifyItemRangeInserted(positionStart, List.size());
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

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tv_postsendname = (TextView) itemView.findViewById(R.id.tv_postsendname);
            tv_postsendadd = (TextView) itemView.findViewById(R.id.tv_postsendadd);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_send = (TextView) itemView.findViewById(R.id.tv_send);
        }
    }
}
