/*
 * Lists mail entries, each showing a serial number, the recipient's phone and the waybill number.
 * A tap on a row's modify icon records the row's position, redraws the list, and passes the entry
 * and position to the listener set through setOnItemClickListener. The list grows with addAll and
 * shrinks with removeItem or clear. getDataList exposes the list directly.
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
import com.galdarix.cabinet.postman.entity.MailNew;

import java.util.ArrayList;
import java.util.List;

public class MailNewAdapter extends RecyclerView.Adapter<MailNewAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<MailNew> dateList = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private int layoutPosition;


    public MailNewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MailNewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MailNewAdapter.MyViewHolder(mInflater.inflate(R.layout.item_post_send_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The entry is stored on the icon, so the click hands back the entry bound at that time
        // instead of looking it up by an index.
        holder.im_modify.setTag(dateList.get(position));
        holder.im_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, since the position captured at bind can be
                // stale after inserts or removals.
                layoutPosition = holder.getLayoutPosition();
                notifyDataSetChanged();
                // A listener must be set before any tap, because it is called without a null
                // check.
                mOnItemClickListener.onItemClick(holder.im_modify, (MailNew) holder.im_modify.getTag(), layoutPosition);
            }
        });

        holder.tv_postserial.setText("序列号：" + dateList.get(position).serialNum);
        holder.tv_postphone.setText("取件人手机：" + dateList.get(position).recipientPhone);
        holder.tv_postid.setText("运单单号：" + dateList.get(position).mailNO);

    }


    @Override
    public int getItemCount() {
        return dateList == null ? 0 : dateList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_postsendorder;
        TextView tv_postserial,tv_postphone,tv_postid;
        ImageView im_modify;
        ImageView im_post_delete;
        public MyViewHolder(View itemView) {
            super(itemView);
            rl_postsendorder = (RelativeLayout)itemView.findViewById(R.id.rl_postsendorder);
            tv_postserial = (TextView)itemView.findViewById(R.id.tv_postserial);
            tv_postphone = (TextView)itemView.findViewById(R.id.tv_postphone);
            tv_postid = (TextView)itemView.findViewById(R.id.tv_postid);
            im_modify = (ImageView) itemView.findViewById(R.id.im_modify);
            im_post_delete = (ImageView) itemView.findViewById(R.id.im_post_delete);

        }
    }

    /**
     * Returns the live list. Changes made to it outside the adapter need a notify call before they
     * show.
     */
    public List<MailNew> getDataList() {
        return dateList;
    }

    /**
     * Appends and notifies only the new range: 3 rows added after 7 report positions 7 to 9. An
     * empty added list notifies nothing.
     */
    public void addAll(List<MailNew> list) {
        int lastIndex = this.dateList.size();
        if (this.dateList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }
    /**
     * 清空列表数据
     */
    public void clear() {
        dateList.clear();
        notifyDataSetChanged();
    }

    /**
     * A position outside the list makes ArrayList.remove throw. On success every row is rebound,
     * not only the rows around the removed one.
     */
    public void removeItem(int position) {
        dateList.remove(position);
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, MailNew item, int i);
    }

}
