/*
 * Lists post-send orders, one row per PostSendOrder, showing serial, recipient phone and waybill
 * id after fixed prefixes. Each row's modify icon carries its order in the tag. Tapping it stores
 * the current layout position, redraws all rows and passes the icon, the order and the position to
 * the listener. The list grows through addAll, empties through clear and shrinks through
 * removeItem, each followed by a notification.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.PostSendOrder;

import java.util.ArrayList;
import java.util.List;

public class PostSendOrderAdapter extends RecyclerView.Adapter<PostSendOrderAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<PostSendOrder> dateList = new ArrayList<>();
    /**
     * Position of the last tapped modify icon, set just before the full redraw.
     */
    private int layoutPosition;
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PostSendOrder data,int i);
    }

    private PostSendOrderAdapter.OnRecyclerViewItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(PostSendOrderAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public PostSendOrderAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public PostSendOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostSendOrderAdapter.MyViewHolder holder = new PostSendOrderAdapter.MyViewHolder(mInflater.inflate(R.layout.item_post_send_order, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final PostSendOrderAdapter.MyViewHolder holder, final int position) {
        // The order comes from the tag rather than from the captured position, so the click gets
        // the order this row shows now.
        holder.im_modify.setTag(dateList.get(position));
        holder.im_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the position handed to the listener matches the row's
                // current place and can be passed on to removeItem.
                layoutPosition = holder.getLayoutPosition();
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(holder.im_modify, (PostSendOrder) holder.im_modify.getTag(),layoutPosition);
            }
        });
        // Labels are built by string concatenation, so a null field shows as the text "null".
        holder.tv_postserial.setText("序列号：" + dateList.get(position).postsendSerial);
        holder.tv_postphone.setText("取件人手机：" + dateList.get(position).recipientPhone);
        holder.tv_postid.setText("运单单号：" + dateList.get(position).postsendID);
    }

    @Override
    public int getItemCount() {
        return dateList == null ? 0 : dateList.size();
    }

    public List<PostSendOrder> getDataList() {
        return dateList;
    }

    /**
     * With 4 orders shown and 3 added, rows 4 to 6 are announced; an empty argument makes addAll
     * return false and nothing is notified.
     */
    public void addAll(List<PostSendOrder> List) {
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
    /**
     * index must lie between 0 and size minus 1, or List.remove throws IndexOutOfBoundsException;
     * afterwards the whole list is redrawn rather than one removal being announced.
     */
    public void removeItem(int index){
        dateList.remove(index);
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_postserial;
        TextView tv_postphone;
        TextView tv_postid;
        ImageView im_modify;
        ImageView im_post_delete;
        /**
         * Public so that code outside the adapter can reach the row container through the holder;
         * im_post_delete is looked up but given no listener here.
         */
        public RelativeLayout rl_postsendorder;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_postsendorder = (RelativeLayout) itemView.findViewById(R.id.rl_postsendorder);
            tv_postserial = (TextView) itemView.findViewById(R.id.tv_postserial);
            tv_postphone = (TextView) itemView.findViewById(R.id.tv_postphone);
            tv_postid = (TextView) itemView.findViewById(R.id.tv_postid);
            im_modify = (ImageView) itemView.findViewById(R.id.im_modify);
            im_post_delete=(ImageView) itemView.findViewById(R.id.im_post_delete);
        }
    }
}
