/*
 * Lists purchase plans, one row per ArmBoxList, each showing a duration label, its cycle value and
 * a nested list of box sizes. Binding a row maps the time code to an hours label. It then builds a
 * fresh ArmBoxChildListAdapter for that row's boxList and attaches it to the row's inner
 * RecyclerView with a new FullyLinearLayoutManager.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.ArmBoxList;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ArmBoxListAdapter extends RecyclerView.Adapter<ArmBoxListAdapter.MyViewHolder> {
    private List<ArmBoxList> mData=new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Reassigned on every bind, so it refers only to the child adapter of the most recently bound
     * row.
     */
    private ArmBoxChildListAdapter armBoxChildListAdapter;
    private Context context;

    public ArmBoxListAdapter(Context context){
        this.context = context;
        this.mInflater=LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(mInflater.inflate(R.layout.item_armpurchasebox, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        armBoxChildListAdapter = new ArmBoxChildListAdapter(context);
        // Time codes "2", "4", "6", "8" and "12" become labels such as "6小时"; any other code sets
        // neither the time text nor the cycle text.
        switch (mData.get(position).time){
            case "2":
                holder.tvTime.setText("2小时");
                holder.tvTimecycle.setText(mData.get(position).cycle);
                break;
            case "4":
                holder.tvTime.setText("4小时");
                holder.tvTimecycle.setText(mData.get(position).cycle+"");
                break;
            case "6":
                holder.tvTime.setText("6小时");
                holder.tvTimecycle.setText(mData.get(position).cycle+"");
                break;
            case "8":
                holder.tvTime.setText("8小时");
                holder.tvTimecycle.setText(mData.get(position).cycle+"");
                break;
            case "12":
                holder.tvTime.setText("12小时");
                holder.tvTimecycle.setText(mData.get(position).cycle+"");
                break;
        }
        // The child adapter stores this boxList by reference; its setData already notifies, and
        // the notifyDataSetChanged call below refreshes it again before it is attached.
        armBoxChildListAdapter.setData(mData.get(position).boxList);
        armBoxChildListAdapter.notifyDataSetChanged();
        // A new layout manager and adapter are set on each bind, so a recycled row's inner list is
        // replaced rather than updated.
        holder.rcArmpurchaseboxlist.setLayoutManager(new FullyLinearLayoutManager(context));
        holder.rcArmpurchaseboxlist.setAdapter(armBoxChildListAdapter);
    }

    /**
     * Keeps the caller's list by reference, so clear() empties that same list.
     */
    public void setData(List<ArmBoxList> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvTimecycle;
        RecyclerView rcArmpurchaseboxlist;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTimecycle = itemView.findViewById(R.id.tv_timecycle);
            rcArmpurchaseboxlist = itemView.findViewById(R.id.rc_armpurchaseboxlist);
        }
    }
}
