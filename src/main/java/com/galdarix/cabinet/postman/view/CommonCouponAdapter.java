/*
 * RecyclerView adapter that shows coupon records, styled as valid or invalid by the type fixed at
 * construction. Each row shows the coupon's source, its count and discount, its validity period
 * and a remaining number. setList replaces the backing list and redraws. A tap anywhere on a row
 * reaches onClick, which forwards the row and its tag to the listener.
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
import com.galdarix.cabinet.postman.entity.CouponBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonCouponAdapter extends RecyclerView.Adapter<CommonCouponAdapter.MyViewHolder> implements View.OnClickListener {
    public static final int AVAILABLE_COUPON_ITEM = 1; //可用的券item
    public static final int INVALIDATE_COUPON_ITEM = 2; //无效的券item

    private Context context;
    private List<CouponBean> list; //优惠券的集合
    /**
     * Set once in the constructor; a value other than the two constants leaves background and tip
     * color as the row view already has them.
     */
    private int type; //类型：可用的券，无效的券

    /**
     * Null until set, in which case onClick does nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public CommonCouponAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        list = new ArrayList<>();
    }

    public List<CouponBean> getList() {
        return list;
    }

    public void setList(List<CouponBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    //创建新View，被LayoutManager所调用
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_availablecoupon_record, viewGroup, false);
        // The whole row uses this adapter as its click listener, so taps go through onClick below.
        view.setOnClickListener(this);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (type == AVAILABLE_COUPON_ITEM) {
            holder.mDetailsLayout.setBackgroundResource(R.drawable.validate_coupon);
            holder.tvTip.setTextColor(context.getResources().getColor(R.color.color_c8013c));
        }else if (type == INVALIDATE_COUPON_ITEM) {
            holder.mDetailsLayout.setBackgroundResource(R.drawable.invalidate_coupon);
            holder.tvTip.setTextColor(context.getResources().getColor(R.color.text_gray1_color));
        }
        // sourceType must be non-null; values other than "1" to "4" leave the tip text unchanged.
        if(list.get(position).getSourceType().equals("1")){
            holder.tvTip.setText("派发\n赠送");
        } else if(list.get(position).getSourceType().equals("2")){
            holder.tvTip.setText("积分\n兑换");
        } else if(list.get(position).getSourceType().equals("3")){
            holder.tvTip.setText("积分抽\n奖兑换");
        } else if(list.get(position).getSourceType().equals("4")){
            holder.tvTip.setText("充值\n赠送");
        }
        // discountNum must parse as a number, and 0 selects the free-coupon text. Example:
        // totalCount 5 with "9" gives "5张9折投递券", and with "0" gives "5张免费投递券".
        if (Double.valueOf(list.get(position).getDiscountNum()) == 0) {
            holder.tvCouponno.setText(list.get(position).getTotalCount() + "张免费投递券");
        } else {
            holder.tvCouponno.setText(list.get(position).getTotalCount() + "张" + list.get(position).getDiscountNum() + "折投递券");
        }
        // Start and end times are printed as the bean returns them, with no formatting here.
        holder.tvCoupondate.setText("有效期:" + list.get(position).getStartTime() + "至" + list.get(position).getEndTime());
        // The empty-string prefix turns the count into text before setText.
        holder.tvRighttip.setText("" + list.get(position).getCouponCount());
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked row and its tag cast to Map; the position is not passed.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (Map) v.getTag());
        }
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTip; //左边提示信息
        TextView tvCouponno; //投递劵号
        TextView tvCoupondate; //投递劵有效期＋到期
        TextView tvRighttip; //右边提示信息

        LinearLayout mDetailsLayout;
        public MyViewHolder(View view) {
            super(view);
            tvTip = (TextView) view.findViewById(R.id.tv_lefttip);

            tvCouponno = (TextView) view.findViewById(R.id.tv_coupon_number);
            tvCoupondate = (TextView) view.findViewById(R.id.tv_coupon_date);

            tvRighttip = (TextView) view.findViewById(R.id.tv_rightnumber);
            mDetailsLayout = (LinearLayout) view.findViewById(R.id.linear_main);
        }
    }

    /**
     * item点击回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the clicked row view and its tag as a Map.
         */
        void onItemClick(View view, Map map);
    }
    //设置item点击事件
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
