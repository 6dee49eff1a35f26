/*
 * Lists the box sizes within one purchase plan, one row per ArmBoxChildList entry, showing the
 * size name, unit price per piece, quantity, line price and a coupon badge. onBindViewHolder
 * switches on the boxSize code, "0" for extra large through "4" for mini. Every branch fills the
 * same views in the same way and differs only in which size's coupon count and coupon discount
 * fields it reads. Codes outside that range leave the row's views unchanged. ArmBoxListAdapter
 * creates one of these adapters per plan row and passes it that plan's boxList.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.ArmBoxChildList;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class ArmBoxChildListAdapter extends RecyclerView.Adapter<ArmBoxChildListAdapter.MyViewHolder> {
    /**
     * Starts as an empty list; setData replaces the reference, and getItemCount treats a null list
     * as empty.
     */
    private List<ArmBoxChildList> mData=new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    public ArmBoxChildListAdapter(Context context){
        this.context = context;
        this.mInflater=LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(mInflater.inflate(R.layout.item_armpurchaseboxlist, parent,false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // boxSize codes here start at "0" for extra large, one lower than the bsize codes read by
        // AfterSaleAdapter.
        switch (mData.get(position).boxSize){
            case "0"://超大箱格
                holder.tv_model.setText("超大箱格");
                // The unit price goes through MathExtend.round with 2 as the second argument and
                // is shown as "￥<value>/个".
                holder.tv_unitprice.setText("￥"+ MathExtend.round(Double.valueOf(mData.get(position).unitprice),2)+"/"+"个");

                holder.tv_num.setText("x"+mData.get(position).num);
                // The line total is read from the entry's own price field, not computed from
                // unitprice times num.
                holder.tv_price.setText("￥"+ ToolUtils.formatDouble3(Double.valueOf(mData.get(position).price)));
                // Debug traces under the devtrace tag print this size's coupon discount and count.
                Log.d("devtrace", "onBindViewHolder = huge ==>>" + mData.get(position).hugeCouponDiscount);
                Log.d("devtrace", "onBindViewHolder = huge ==>>" + mData.get(position).hugeCouponCount);
                // In this branch every path sets the badge's visibility, so a recycled holder does
                // not keep another row's badge state.
                if (mData.get(position).hugeCouponCount <= 0) {
                    holder.tvCouponDiscount.setVisibility(View.GONE);
                } else {
                    holder.tvCouponDiscount.setVisibility(View.VISIBLE);
                    // Badge rule: a discount of 0 shows "免费券"; a discount strictly between 0 and
                    // 10 shows the discount followed by "折", e.g. 8.5 gives "8.5折"; 10 or more, or
                    // a negative value, hides the badge even though coupons exist.
                    if (Double.valueOf(mData.get(position).hugeCouponDiscount) == 0) {
                        holder.tvCouponDiscount.setText("免费券");
                    } else if (0 < Double.valueOf(mData.get(position).hugeCouponDiscount) && Double.valueOf(mData.get(position).hugeCouponDiscount) < 10){
                        holder.tvCouponDiscount.setText(mData.get(position).hugeCouponDiscount + "折");
                    } else {
                        holder.tvCouponDiscount.setVisibility(View.GONE);
                    }
                }
                break;
            // Same steps as the extra-large branch, reading the big coupon count and discount.
            case "1"://大箱格
                holder.tv_model.setText("大箱格");
                holder.tv_unitprice.setText("￥"+ MathExtend.round(Double.valueOf(mData.get(position).unitprice),2)+"/"+"个");

                holder.tv_num.setText("x"+mData.get(position).num);
                holder.tv_price.setText("￥"+ ToolUtils.formatDouble3(Double.valueOf(mData.get(position).price)));

                Log.d("devtrace", "onBindViewHolder = big ==>>" + mData.get(position).bigCouponDiscount);
                Log.d("devtrace", "onBindViewHolder = big ==>>" + mData.get(position).bigCouponCount);
                if (mData.get(position).bigCouponCount <= 0) {
                    holder.tvCouponDiscount.setVisibility(View.GONE);
                } else {
                    holder.tvCouponDiscount.setVisibility(View.VISIBLE);
                    if (Double.valueOf(mData.get(position).bigCouponDiscount) == 0) {
                        holder.tvCouponDiscount.setText("免费券");
                    } else if (0 < Double.valueOf(mData.get(position).bigCouponDiscount) && Double.valueOf(mData.get(position).bigCouponDiscount) < 10){
                        holder.tvCouponDiscount.setText(mData.get(position).bigCouponDiscount + "折");
                    } else {
                        holder.tvCouponDiscount.setVisibility(View.GONE);
                    }
                }
                break;
            // Same steps, reading the middle coupon count and discount.
            case "2"://中箱格
                holder.tv_model.setText("中箱格");
                holder.tv_unitprice.setText("￥"+ MathExtend.round(Double.valueOf(mData.get(position).unitprice),2)+"/"+"个");

                holder.tv_num.setText("x"+mData.get(position).num);
                holder.tv_price.setText("￥"+ ToolUtils.formatDouble3(Double.valueOf(mData.get(position).price)));

                Log.d("devtrace", "onBindViewHolder = middle ==>>" + mData.get(position).middleCouponDiscount);
                Log.d("devtrace", "onBindViewHolder = middle ==>>" + mData.get(position).middleCouponCount);
                if (mData.get(position).middleCouponCount <= 0) {
                    holder.tvCouponDiscount.setVisibility(View.GONE);
                } else {
                    holder.tvCouponDiscount.setVisibility(View.VISIBLE);
                    if (Double.valueOf(mData.get(position).middleCouponDiscount) == 0) {
                        holder.tvCouponDiscount.setText("免费券");
                    } else if (0 < Double.valueOf(mData.get(position).middleCouponDiscount) && Double.valueOf(mData.get(position).middleCouponDiscount) < 10){
                        holder.tvCouponDiscount.setText(mData.get(position).middleCouponDiscount + "折");
                    } else {
                        holder.tvCouponDiscount.setVisibility(View.GONE);
                    }
                }
                break;
            // Same steps, reading the small coupon count and discount.
            case "3"://小箱格
                holder.tv_model.setText("小箱格");
                holder.tv_unitprice.setText("￥"+ MathExtend.round(Double.valueOf(mData.get(position).unitprice),2)+"/"+"个");

                holder.tv_num.setText("x"+mData.get(position).num);
                holder.tv_price.setText("￥"+ ToolUtils.formatDouble3(Double.valueOf(mData.get(position).price)));

                Log.d("devtrace", "onBindViewHolder = small ==>>" + mData.get(position).smallCouponDiscount);
                Log.d("devtrace", "onBindViewHolder = huge ==>>" + mData.get(position).smallCouponCount);
                if (mData.get(position).smallCouponCount <= 0) {
                    holder.tvCouponDiscount.setVisibility(View.GONE);
                } else {
                    holder.tvCouponDiscount.setVisibility(View.VISIBLE);
                    if (Double.valueOf(mData.get(position).smallCouponDiscount) == 0) {
                        holder.tvCouponDiscount.setText("免费券");
                    } else if (0 < Double.valueOf(mData.get(position).smallCouponDiscount) && Double.valueOf(mData.get(position).smallCouponDiscount) < 10){
                        holder.tvCouponDiscount.setText(mData.get(position).smallCouponDiscount + "折");
                    } else {
                        holder.tvCouponDiscount.setVisibility(View.GONE);
                    }
                }
                break;
            // Same steps, reading the mini coupon fields; this is the last size code handled.
            case "4"://迷你箱格
                holder.tv_model.setText("迷你箱格");
                holder.tv_unitprice.setText("￥"+ MathExtend.round(Double.valueOf(mData.get(position).unitprice),2)+"/"+"个");

                holder.tv_num.setText("x"+mData.get(position).num);
                holder.tv_price.setText("￥"+ ToolUtils.formatDouble3(Double.valueOf(mData.get(position).price)));
                Log.d("devtrace", "onBindViewHolder = mini ==>>" + mData.get(position).miniCouponDiscount);
                Log.d("devtrace", "onBindViewHolder = mini ==>>" + mData.get(position).miniCouponCount);
                if (mData.get(position).miniCouponCount <= 0) {
                    holder.tvCouponDiscount.setVisibility(View.GONE);
                } else {
                    holder.tvCouponDiscount.setVisibility(View.VISIBLE);
                    if (Double.valueOf(mData.get(position).miniCouponDiscount) == 0) {
                        holder.tvCouponDiscount.setText("免费券");
                    } else if (0 < Double.valueOf(mData.get(position).miniCouponDiscount) && Double.valueOf(mData.get(position).miniCouponDiscount) < 10){
                        holder.tvCouponDiscount.setText(mData.get(position).miniCouponDiscount + "折");
                    } else {
                        holder.tvCouponDiscount.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Stores the given list by reference without copying, so clear() afterwards empties the list
     * the caller passed in.
     */
    public void setData(List<ArmBoxChildList> data) {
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

    /**
     * Holds the five text views of item_armpurchaseboxlist, looked up once for each inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_model;
        TextView tv_unitprice;
        TextView tv_num;
        TextView tv_price;
        TextView tvCouponDiscount;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvCouponDiscount = itemView.findViewById(R.id.tv_coupondiscount);
            tv_model = itemView.findViewById(R.id.tv_model);
            tv_unitprice = itemView.findViewById(R.id.tv_unitprice);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
