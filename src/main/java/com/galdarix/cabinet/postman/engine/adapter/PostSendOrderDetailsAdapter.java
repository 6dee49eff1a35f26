/*
 * Shows the mails of a post-send order, one row per Mail, with waybill number, recipient phone and
 * creation time after fixed prefixes. The adapter sets no click listener, so rows are
 * display-only. Entries are appended with addAll, which announces just the new range, and are all
 * removed by clear, which redraws everything.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.Mail;
import com.galdarix.cabinet.postman.entity.PostSendOrder;

import java.util.ArrayList;
import java.util.List;

public class PostSendOrderDetailsAdapter extends RecyclerView.Adapter<PostSendOrderDetailsAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty and is only changed in place; with no setter, rows come only from addAll.
     */
    private List<Mail> dateList = new ArrayList<>();
    /**
     * Callback type taking a PostSendOrder and a position; this adapter stores no instance of it.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PostSendOrder data,int i);
    }
    public PostSendOrderDetailsAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public PostSendOrderDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostSendOrderDetailsAdapter.MyViewHolder holder = new PostSendOrderDetailsAdapter.MyViewHolder(mInflater.inflate(R.layout.item_post_send_order_details, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final PostSendOrderDetailsAdapter.MyViewHolder holder, final int position) {
        // Values are joined as they are, so createTime appears in whatever format the Mail holds,
        // and a null field shows as "null".
        holder.tv_postsendnum.setText("运单号码："+dateList.get(position).mailNO);
        holder.tv_postphone.setText("取件人手机："+dateList.get(position).recipientPhone);
        holder.tv_posttime.setText("创建时间："+dateList.get(position).createTime);
    }
    @Override
    public int getItemCount() {
        return dateList == null ? 0 : dateList.size();
    }

    /**
     * With 8 mails shown and 2 added, notifyItemRangeInserted(8, 2) fires; an empty argument makes
     * addAll return false and nothing is announced.
     */
    public void addAll(List<Mail> List) {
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
     * tv_postrecoverycode is looked up but keeps the layout's own text, since binding never sets
     * it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_postsendnum;
        TextView tv_postphone;
        TextView tv_postrecoverycode;
        TextView tv_posttime;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_postsendnum = (TextView) itemView.findViewById(R.id.tv_postsendnum);
            tv_postphone = (TextView) itemView.findViewById(R.id.tv_postphone);
            tv_postrecoverycode = (TextView) itemView.findViewById(R.id.tv_postrecoverycode);
            tv_posttime = (TextView) itemView.findViewById(R.id.tv_posttime);
        }
    }
}
