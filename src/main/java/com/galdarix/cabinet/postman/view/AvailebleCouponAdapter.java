/*
 * RecyclerView adapter that shows one row per coupon bean, labelling each as a free or discount
 * coupon with its count and collapsing the details area when the count is zero. setList swaps the
 * whole backing list and redraws. Clicks on a row's name label go to the listener set by
 * setOnItemClickListener; clicks elsewhere on the row are ignored.
 */
package com.galdarix.cabinet.postman.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.AvailebleCouponBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AvailebleCouponAdapter extends RecyclerView.Adapter<AvailebleCouponAdapter.MyViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Replaced wholesale by setList and may become null that way, which getItemCount tolerates.
     */
    private List<AvailebleCouponBean> list; //优惠券的集合
    private int type;

    /**
     * Null until setOnItemClickListener is called; label clicks before then are dropped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public AvailebleCouponAdapter(Context context) {
        this.context = context;
        this.type = type;
        list = new ArrayList<>();
    }

    public List<AvailebleCouponBean> getList() {
        return list;
    }

    public void setList(List<AvailebleCouponBean> list) {
        this.list = list;
        // Redraws every row, since no finer change information is given.
        notifyDataSetChanged();
    }
    //创建新View，被LayoutManager所调用
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_commoncoupon, viewGroup, false);
        // The adapter is the row listener, but its onClick is empty, so only the name label reacts
        // to clicks.
        view.setOnClickListener(this);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Clamps negative counts to 0 in the bean itself, so the list returned by getList holds
        // the clamped value afterwards.
        if (list.get(position).getCouponCount() <= 0) {
            list.get(position).setCouponCount(0);
        }
        // The discount string must parse as a number, or this throws; a value of 0 marks a free
        // coupon.
        if (Double.valueOf(list.get(position).getCouponDiscount()) == 0) {
            if (list.get(position).getCouponCount() <= 0) {
                // A height of 1 pixel collapses the details area for coupons with none left.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                holder.tvCouponName.setText("免费券");
                holder.mDetailsLayout.setLayoutParams(mLayoutParams);
            } else {
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.tvCouponName.setText("免费券  x" + list.get(position).getCouponCount());
                holder.mDetailsLayout.setLayoutParams(mLayoutParams);
            }
        } else {
            if (list.get(position).getCouponCount() <= 0) {
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                holder.tvCouponName.setText("折扣券" + Float.valueOf(list.get(position).getCouponDiscount()) + "折");
                holder.mDetailsLayout.setLayoutParams(mLayoutParams);
            } else {
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Example: discount "8.5" and count 3 give "折扣券8.5折  x3"; Float.valueOf renders
                // "8" as "8.0".
                holder.tvCouponName.setText("折扣券" + Float.valueOf(list.get(position).getCouponDiscount()) + "折  x" + list.get(position).getCouponCount());
                holder.mDetailsLayout.setLayoutParams(mLayoutParams);
            }
        }
        holder.tvCouponName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the label, its tag cast to Map, and the position captured when this row
                // was bound.
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(holder.tvCouponName, (Map) holder.tvCouponName.getTag(), position);
                }
            }
        });
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCouponName; //优惠券名称

        LinearLayout mDetailsLayout;
        public MyViewHolder(View view) {
            super(view);
            // Both ids must exist in item_list_commoncoupon, or these fields are null and binding
            // throws.
            tvCouponName = (TextView) view.findViewById(R.id.tv_couponname);
            mDetailsLayout = (LinearLayout) view.findViewById(R.id.linear_main);
        }
    }

    /**
     * item点击回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Map map, int postion);
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
