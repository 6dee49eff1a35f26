/*
 * Lists fault orders in a RecyclerView and opens a detail or follow-up screen when an order is
 * tapped. onBindViewHolder fills the title, order id and creation time, with a fallback text when
 * a field is empty. It folds the order state into one of four display labels and shows the add
 * view only when feedTimes equals "1". Both tap targets pass the order to intentClass, which puts
 * it in the extras under the key FaultOrderData and starts the activity from the adapter's
 * context.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.FaultOrderEntity;
import com.galdarix.cabinet.postman.ui.AddtoDeclareActivity;
import com.galdarix.cabinet.postman.ui.FauleDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class FaultListAdapter extends RecyclerView.Adapter<FaultListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Orders in display order; addAll appends to this list and clear empties it.
     */
    private List<FaultOrderEntity.FaultOrderData> datas = new ArrayList<>();
    private Context mContext;

    public FaultListAdapter(Context mContext) {
        this.mContext =mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public FaultListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FaultListAdapter.MyViewHolder(mInflater.inflate(R.layout.fault_list_item,viewGroup, false));
    }

    /**
     * Appends after the last row and notifies only that inserted range; an empty list adds nothing
     * and sends no notification.
     */
    public void addAll(List<FaultOrderEntity.FaultOrderData> mDatas) {
        int startIndex = datas.size();
        if (datas.addAll(mDatas)) {
            notifyItemRangeInserted(startIndex,mDatas.size());
        }
    }

    /**
     * Only empties the list; no change notification is sent here, so a notify call must follow
     * before the RecyclerView lays out again.
     */
    public void clear(){
        if (datas.size()>0){
            datas.clear();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return datas == null?0:datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FaultListAdapter.MyViewHolder holder, final int position) {
        holder.tv_fault_title.setText(TextUtils.isEmpty(datas.get(position).getFaultTitle())?"暂无":datas.get(position).getFaultTitle());
        // Several back-end states collapse to one label; for example, both 已结单 and 已评价 show 已完成. A
        // state that matches no case leaves the status text as it was.
        switch (datas.get(position).getOrderState()){
            case "转HP":
            case "转厂家":
            case "处理中":
            case "驻厂审核中":
            case "驻厂审核拒绝":
                holder.tv_fault_status.setText("处理中");
                break;

            case "未处理":
            case "未开始":
                holder.tv_fault_status.setText("未处理");
                break;

            case "已取消":
                holder.tv_fault_status.setText("已取消");
                break;

            case "已结单":
            case "已评价":
                holder.tv_fault_status.setText("已完成");
                break;

        }
        holder.tv_fault_id.setText(TextUtils.isEmpty(datas.get(position).getOrderId())?"工单编号：暂无":"工单编号："+datas.get(position).getOrderId());
        holder.tv_fault_time.setText(!TextUtils.isEmpty(datas.get(position).getCreateTime())?datas.get(position).getCreateTime():"暂无");

        // The isEmpty check also covers null, so equals is never called on a null feedTimes.
        if (!TextUtils.isEmpty(datas.get(position).getFeedTimes())&&datas.get(position).getFeedTimes().equals("1")){
            holder.tv_fault_add.setVisibility(View.VISIBLE);
        }else {
            holder.tv_fault_add.setVisibility(View.GONE);
        }

        // position is captured at bind time, so a tap opens whatever item sits at that index in
        // datas.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentClass(FauleDetailsActivity.class,datas.get(position));
            }
        });

        holder.tv_fault_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentClass(AddtoDeclareActivity.class,datas.get(position));
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fault_title;
        TextView tv_fault_status;
        TextView tv_fault_id;
        TextView tv_fault_time;
        TextView tv_fault_add;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_fault_title  = itemView.findViewById(R.id.tv_fault_title);
            tv_fault_status = itemView.findViewById(R.id.tv_fault_status);
            tv_fault_id     = itemView.findViewById(R.id.tv_fault_id);
            tv_fault_time   = itemView.findViewById(R.id.tv_fault_time);
            tv_fault_add    = itemView.findViewById(R.id.tv_fault_add);
        }
    }

    /**
     * 跳转
     * @param mClass
     */
    public  void intentClass(Class mClass,FaultOrderEntity.FaultOrderData item){

        // The item goes into a Bundle as a Serializable, so FaultOrderData must implement
        // Serializable; the started activity finds it under the key FaultOrderData.
        Intent intent = new Intent(mContext,mClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FaultOrderData",item);
        intent.putExtras(bundle);

        mContext.startActivity(intent);
    }
}
