/*
 * Shows recharge options in a RecyclerView and keeps one of them marked as selected by its index
 * in layoutPosition. Each bound row shows the amount paid in and a gift text built from the gift
 * amount and any coupon counts. The row whose index equals layoutPosition is drawn in red on the
 * selected background, and every other row in black on the default one. A click stores the row's
 * current position, passes the row's RechargeList (read back from the view tag set during binding)
 * to the registered listener, and rebinds all rows so only the new choice is highlighted. Callers
 * append items with addAll and can preset the choice with setLayoutPosition.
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

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private List<RechargeList> data = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Index of the highlighted row, shared by both bind methods and the click handlers; it starts
     * at 0, so the first row is highlighted until a click or setLayoutPosition changes it.
     */
    private int layoutPosition;

    public RechargeAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setLayoutPosition(int pos) {
        this.layoutPosition = pos;
    }

    public int getLayoutPosition() {
        return layoutPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_recharge, viewGroup, false));
        return holder;
    }

    public void addAll(List<RechargeList> listData) {
        // The size before appending is where the new range starts: with 3 rows held and 2 added,
        // the insert is reported at 3 with a count of 2. Adding an empty list makes addAll return
        // false, so nothing is reported.
        int startPos = data.size();
        if (data.addAll(listData)) {
            notifyItemRangeInserted(startPos, listData.size());
        }
    }

    public void clear() {
        // The size check only skips the clear when the list is already empty; no change is
        // reported to the RecyclerView here.
        if (data.size() > 0) {
            data.clear();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        holder.tvRechargeAmount.setText(data.get(i).amountIn + "");
        // The cash gift line is always present, the free-coupon line only when that count is
        // nonzero, and the discount-coupon line (count and discount rate) only when its count is
        // nonzero; e.g. gift 10, coupons 2, discount coupons 0 gives "赠送10元\n2张免费券\n".
        String sgifts = "赠送" + data.get(i).getAmountGift() + "元\n";
        if (data.get(i).getCouponNum() != 0) {
            sgifts += data.get(i).getCouponNum() + "张免费券\n";
        }
        if(data.get(i).getCouponzkNum() != 0){
            sgifts += data.get(i).getCouponzkNum() + "张"+data.get(i).getDiscountNum()+"折折扣券";
        }
        holder.tvDonateAmount.setText(sgifts);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position is read from the holder at click time rather than taken from i, so
                // it stays correct if rows have moved since this binding.
                layoutPosition = holder.getLayoutPosition();
                // The item comes from the tag set at the end of binding, so the listener receives
                // the object currently shown in this row.
                mOnItemClickListener.onItemClick(holder.itemView, (RechargeList) holder.itemView.getTag(), layoutPosition);
                // A full rebind is needed so the row highlighted before the click is redrawn in
                // black.
                notifyDataSetChanged();
            }
        });

        // Colours and background are set in both branches, so a recycled view never keeps another
        // row's highlight.
        if (i == layoutPosition) {
            holder.tvRechargeAmount.setTextColor(context.getResources().getColor(R.color.allText_red_color));
            holder.tvRechargeAmountTip.setTextColor(context.getResources().getColor(R.color.allText_red_color));
            holder.tvDonateAmount.setTextColor(context.getResources().getColor(R.color.allText_red_color));
            holder.rlRecharge.setBackgroundResource(R.drawable.recharge_selected);
        } else {
            holder.tvRechargeAmount.setTextColor(context.getResources().getColor(R.color.text_black1_color));
            holder.tvRechargeAmountTip.setTextColor(context.getResources().getColor(R.color.text_black1_color));
            holder.tvDonateAmount.setTextColor(context.getResources().getColor(R.color.text_black1_color));
            holder.rlRecharge.setBackgroundResource(R.drawable.recharge_default);
        }

        holder.itemView.setTag(data.get(i));
    }

    /**
     * The payload's contents are never inspected. An empty payload falls back to the full bind. A
     * non-empty one repeats the same steps, except that the free-coupon line also starts with
     * "赠送".
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position, List playload) {
        if (playload.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.tvRechargeAmount.setText(data.get(position).amountIn + "");
            String sgifts = "赠送" + data.get(position).getAmountGift() + "元\n";
            if (data.get(position).getCouponNum() != 0) {
                sgifts += "赠送" + data.get(position).getCouponNum() + "张免费券\n";
            }
            if (data.get(position).getCouponzkNum() != 0) {
                sgifts += data.get(position).getCouponzkNum() + "张"+data.get(position).getDiscountNum()+"折折扣券";
            }
            holder.tvDonateAmount.setText(sgifts);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, (RechargeList) holder.itemView.getTag(), layoutPosition);
                    notifyDataSetChanged();
                }
            });

            if (position == layoutPosition) {
                holder.tvRechargeAmount.setTextColor(context.getResources().getColor(R.color.allText_red_color));
                holder.tvRechargeAmountTip.setTextColor(context.getResources().getColor(R.color.allText_red_color));
                holder.tvDonateAmount.setTextColor(context.getResources().getColor(R.color.allText_red_color));
                holder.rlRecharge.setBackgroundResource(R.drawable.recharge_selected);
            } else {
                holder.tvRechargeAmount.setTextColor(context.getResources().getColor(R.color.text_black1_color));
                holder.tvRechargeAmountTip.setTextColor(context.getResources().getColor(R.color.text_black1_color));
                holder.tvDonateAmount.setTextColor(context.getResources().getColor(R.color.text_black1_color));
                holder.rlRecharge.setBackgroundResource(R.drawable.recharge_default);
            }

            holder.itemView.setTag(data.get(position));
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes whenever rows before it are added
        // or removed.
        return i;
    }

    /**
     * Receives the clicked row's view, its bound RechargeList and its layout position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RechargeList item, int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rlRecharge;
        TextView tvRechargeAmount;
        TextView tvRechargeAmountTip;
        TextView tvDonateAmount;

        public MyViewHolder(View view) {
            super(view);
            rlRecharge = (LinearLayout) view.findViewById(R.id.rl_recharge);
            tvRechargeAmount = (TextView) view.findViewById(R.id.tv_recharge_amount);
            tvRechargeAmountTip = (TextView) view.findViewById(R.id.tv_recharge_amounttip);
            tvDonateAmount = (TextView) view.findViewById(R.id.tv_donate_amount);
        }
    }

}
