/*
 * Shows used-coupon records, one row per CouponBean, with the order number, the formatted use
 * time, the consumption type, and the coupon type with its count. setList swaps in the caller's
 * list and refreshes every row, and getList returns that same list. Each row view gets this
 * adapter as its click listener. A tap passes the row view and its tag, cast to Map, to the item
 * click listener if one is set.
 */
package com.galdarix.cabinet.postman.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.CouponBean;
import com.galdarix.cabinet.postman.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsedCouponAdapter extends RecyclerView.Adapter<UsedCouponAdapter.MyViewHolder>
    implements View.OnClickListener {

  private Context context;
  private List<CouponBean> list;
  private int type;
  private OnRecyclerViewItemClickListener mOnItemClickListener = null;

  public UsedCouponAdapter(Context context, int type) {
    this.context = context;
    this.type = type;
    // Starts with an empty list so getItemCount and getList work before setList is called.
    list = new ArrayList<>();
  }

  public List<CouponBean> getList() {
    return list;
  }

  /**
   * notifyDataSetChanged rebinds every visible row. A null list shows zero rows because
   * getItemCount checks for null.
   */
  public void setList(List<CouponBean> list) {
    this.list = list;
    notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_usedcoupon_record, viewGroup, false);
    // The adapter itself serves as the single listener for every row, so rows are told apart only
    // through the view passed to onClick.
    view.setOnClickListener(this);
    MyViewHolder holder = new MyViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int i) {
    holder.tvOrderNo.setText("订单编号: " + list.get(i).getTradeWaterNo());
    holder.tvUsedTime.setText("使用时间: " + ToolUtils.convertToDate(list.get(i).getUsedTime()));
    // Only consumption types "1" and "2" set text. Any other code leaves this view's text
    // unchanged.
    if (list.get(i).getConsumType().equals("1")) {
      holder.tvPayType.setText("消费类型: 普通投递");
    } else if (list.get(i).getConsumType().equals("2")) {
      holder.tvPayType.setText("消费类型: 预约箱格");
    }
    // 优惠券类型，1:免费券，2:折扣券
    if (list.get(i).getType() == 1) {
      // The used count is appended after the label, so a free coupon with a used count of 2 shows
      // as 免费券 x2.
      holder.tvCouponType.setText("卡券类型: 免费券 x" + list.get(i).getUsedCount());
    } else if (list.get(i).getType() == 2) {
      holder.tvCouponType.setText("卡券类型: 折扣券 x" + list.get(i).getUsedCount());
    }
  }

  @Override
  public int getItemCount() {
    return list == null ? 0 : list.size();
  }

  @Override
  public void onClick(View view) {
    if (mOnItemClickListener != null) {
      // The cast to Map is unchecked, so a tag of another type throws ClassCastException, while a
      // null tag is passed on as null.
      mOnItemClickListener.onItemClick(view,(Map) view.getTag());
    }
  }

  public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
    this.mOnItemClickListener = listener;
  }

  public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Map postModel);
  }

  class MyViewHolder extends RecyclerView.ViewHolder {
    TextView tvOrderNo, tvPayType, tvCouponType, tvUsedTime;

    public MyViewHolder(View view) {
      super(view);
      tvOrderNo = view.findViewById(R.id.tv_orderno);
      tvPayType = view.findViewById(R.id.tv_paytype);
      tvCouponType = view.findViewById(R.id.tv_coupontype);
      tvUsedTime = view.findViewById(R.id.tv_usedtime);
    }
  }
}
