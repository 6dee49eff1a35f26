/*
 * Shows payment promotion activities in a RecyclerView, one row per UPPayActiveCommonBean. Each
 * row shows a numbered label taken from its position, a rule line chosen by activity type, and how
 * many uses are left. Items are appended with addAll, which reports the inserted range so only the
 * new rows are drawn.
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
import com.galdarix.cabinet.postman.entity.RechargeList;
import com.galdarix.cabinet.postman.entity.UPPayActiveBean;

import java.util.ArrayList;
import java.util.List;

public class UPPayAdapter extends RecyclerView.Adapter<UPPayAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private List<UPPayActiveBean.UPPayActiveCommonBean> data = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private Context context;
    private int layoutPosition;

    public UPPayAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setLayoutPosition(int pos) {
        this.layoutPosition = pos;
    }

    public void addAll(List<UPPayActiveBean.UPPayActiveCommonBean> listData) {
        // The range starts at the old size: with 2 items held and 3 added, the insert is reported
        // at 2 with a count of 3. An empty list makes addAll return false, so nothing is reported.
        int startPos = data.size();
        if (data.addAll(listData)) {
            notifyItemRangeInserted(startPos, listData.size());
        }
    }

    public void clear() {
        if (data.size() > 0) {
            data.clear();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_uppayrecharge, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // The label counts from one, so position 0 reads "活动1".
        holder.tvRechargeTip1.setText("活动" + (i + 1));
        // Type 2 gives a "recharge X, get Y" rule and type 1 the same rule for a first recharge
        // only. Any other type leaves the text the recycled view last showed.
        if(data.get(i).getActivityType() == 2){
            holder.tvRechargeTip2.setText("充满" + data.get(i).getAmountIn() + "元送" + data.get(i).getAmountGift() + "元");
        }else if(data.get(i).getActivityType() == 1){
            holder.tvRechargeTip2.setText("首充满" + data.get(i).getAmountIn() + "元送" + data.get(i).getAmountGift() + "元");
        }
        // The remaining count is shown in brackets after the rule, e.g. "(剩余:5笔)".
        holder.tvRechargeTip3.setText("(剩余:" + data.get(i).getRemainQty() + "笔)");
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RechargeList item, int position);
    }

    /**
     * Holds the row views looked up once from item_uppayrecharge.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rlRecharge;
        TextView tvRechargeTip1;
        TextView tvRechargeTip2;
        TextView tvRechargeTip3;

        public MyViewHolder(View view) {
            super(view);
            rlRecharge = (LinearLayout) view.findViewById(R.id.rl_uppayrecharge);
            tvRechargeTip1 = (TextView) view.findViewById(R.id.tv_uppaytip1);
            tvRechargeTip2 = (TextView) view.findViewById(R.id.tv_uppaytip2);
            tvRechargeTip3 = (TextView) view.findViewById(R.id.tv_uppaytip3);
        }
    }

}
