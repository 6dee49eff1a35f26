/*
 * Shows a paged list of orders, each carrying an order number, status codes, address, count and
 * total. addAll appends a page and notifies just the inserted range, and clear empties the list.
 * Each bind derives the order kind from the first two characters of the order number ("Qa"/"QA" or
 * anything else) and uses it to pick the icon and status wording. For unpaid orders, the bind
 * wires the pay button to WXPayEntryActivity with a Bundle whose "Tag" marks which flow it came
 * from. A payStatus of "2" overwrites the model's orderStatus with "3" before the status is
 * mapped.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.Bag;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderPostListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The adapter owns this list. addAll copies the given elements into it instead of keeping the
     * caller's list.
     */
    private List<Bag> dataList = new ArrayList<>();
    private LayoutInflater mInflater;

    public OrderPostListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_all_order_post,viewGroup,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Takes the old size before appending so the notified range covers only the new rows. Example:
     * 10 rows plus 5 notifies insertion at 10 with count 5. An empty page makes ArrayList.addAll
     * return false, so nothing is notified.
     */
    public void addAll(List<Bag> data){
        int size = this.dataList.size();
        if(this.dataList.addAll(data)){
            notifyItemRangeInserted(size,data.size());
        }
    }

    /**
     * Sends no change notification, so any refresh of the view must come from the caller.
     */
    public void clear(){
        if(dataList.size() > 0){
            dataList.clear();
        }
    }

    @Override
    public int getItemCount() {
        return this.dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.tradeWaterNo.setText("订单编号："+dataList.get(i).supOrderNo);
        // The trimmed order number must have at least two characters, or substring throws.
        // Example: "QA123" gives "QA". A lowercase "qa" falls to the other branch.
        String substring = dataList.get(i).supOrderNo.trim().substring(0, 2);
        if("Qa".equals(substring) || "QA".equals(substring)){
            holder.imageView3.setImageResource(R.mipmap.icon_send);
        }else{
            holder.imageView3.setImageResource(R.mipmap.icon_boxaddr);
        }

        // Writing to the model makes the refunded state stick for later binds of this row.
        if(StringUtils.equals(dataList.get(i).payStatus,"2")){//已退款
            dataList.get(i).orderStatus ="3";
        }

        // The creation-time label is cleared because holders are recycled. Only the "Qa"/"QA"
        // branches fill it again.
        holder.orderEndDate.setText("");
        // Codes below "1000" are shared by both order kinds, and the prefix changes their wording.
        // A code not listed leaves the status text and pay-area visibility from a recycled holder.
        switch (dataList.get(i).orderStatus){
            case "0": //待支付
                holder.orderStatus.setText("待付款");
                holder.linear_gopay.setVisibility(View.VISIBLE);
                if("Qa".equals(substring) || "QA".equals(substring)){
                    // The deadline and today's date are both turned into longs by DateUtils. The
                    // button opens payment only when the deadline value is greater. Otherwise each
                    // click just shows an overdue toast.
                    long long3 = DateUtils.getLong3(dataList.get(i).payOutTime);
                    String date = DateUtils.getDate();
                    holder.orderPaidDate.setText("请在"+dataList.get(i).payOutTime+"前支付");
                    holder.orderEndDate.setText("创建时间："+dataList.get(i).createTime);
                    if(long3 > DateUtils.getLong(date)){
                        // The listener reads dataList.get(i) at click time, so it uses whatever
                        // order sits at that index when clicked.
                        holder.order_gopay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Payment opens only with a network connection. Otherwise a toast
                                // asks the user to check settings, and nothing is launched.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    //立即支付跳转微信支付界面
                                    Bundle bundle = new Bundle();
                                    // Tag "2" is the only flow that also passes trade number, fee,
                                    // address and deadline to the payment screen.
                                    bundle.putString("Tag", "2");
                                    bundle.putString("orderID", dataList.get(i).supOrderNo);
                                    bundle.putString("outTraderNo", dataList.get(i).outTraderNo);
                                    bundle.putString("payFee", dataList.get(i).totalPay);
                                    bundle.putString("address",dataList.get(i).dakAddress);
                                    bundle.putString("payOutTime",dataList.get(i).payOutTime);
                                    Intent intent = new Intent(context, WXPayEntryActivity.class);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtils.show(context, "当前已无网络连接，请检查您的网络设置");
                                }
                            }
                        });
                    }else{
                        holder.order_gopay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.show(context, "当前订单已超期 ");
                            }
                        });
                    }
                }else{
                    // Other unpaid orders get no deadline check here. The button always opens
                    // payment with Tag "0" and just the order number.
                    holder.orderPaidDate.setText("请在"+dataList.get(i).payOutTime+"前完成支付");
                    holder.order_gopay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                //立即支付跳转微信支付界面
                                Bundle bundle = new Bundle();
                                bundle.putString("Tag", "0");
                                bundle.putString("orderID", dataList.get(i).supOrderNo);
                                Intent intent = new Intent(context, WXPayEntryActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.show(context, "当前已无网络连接，请检查您的网络设置");
                            }
                        }
                    });
                }
                break;
            // For "Qa"/"QA" orders codes "1" to "3" mean pending, confirmed and closed. For other
            // orders they mean closed, completed and refunded.
            case "1":
                holder.linear_gopay.setVisibility(View.GONE);
                if("Qa".equals(substring) || "QA".equals(substring)){
                    holder.orderEndDate.setText("创建时间："+dataList.get(i).createTime);
                    holder.orderStatus.setText("待确认");
                }else{
                    holder.orderStatus.setText("交易关闭");
                }
                break;
            case "2":
                if("Qa".equals(substring) || "QA".equals(substring)){
                    holder.orderStatus.setText("已确认");
                    holder.orderEndDate.setText("创建时间："+dataList.get(i).createTime);
                }else{
                    holder.orderStatus.setText("交易完成");
                }
                holder.linear_gopay.setVisibility(View.GONE);
                break;
            case "3": //已退款
                if("Qa".equals(substring) || "QA".equals(substring)){
                    holder.orderStatus.setText("交易关闭");
                    holder.orderEndDate.setText("创建时间："+dataList.get(i).createTime);
                }else{
                    holder.orderStatus.setText("已退款");
                }
                holder.linear_gopay.setVisibility(View.GONE);
                break;
            case "4":
            case "5":
                holder.orderStatus.setText("交易完成");
                holder.linear_gopay.setVisibility(View.GONE);
                break;
            // Codes "1000" to "1004" are mapped without looking at the prefix.
            case "1000":
                holder.orderStatus.setText("待付款");
                holder.linear_gopay.setVisibility(View.VISIBLE);
                holder.orderPaidDate.setText("请在"+dataList.get(i).payOutTime+"前完成支付");
                holder.order_gopay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            //立即支付跳转微信支付界面
                            Bundle bundle = new Bundle();
                            // Status "1000" uses Tag "1", again passing only the order number.
                            bundle.putString("Tag", "1");
                            bundle.putString("orderID", dataList.get(i).supOrderNo);
                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            ToastUtils.show(context, "当前已无网络连接，请检查您的网络设置");
                        }
                    }
                });
                break;
            case "1002":
                holder.orderStatus.setText("交易关闭");
                holder.linear_gopay.setVisibility(View.GONE);
                break;
            case "1001":
            case "1003":
                holder.orderStatus.setText("交易完成");
                holder.linear_gopay.setVisibility(View.GONE);
                break;
            case "1004": //退款成功
                holder.orderStatus.setText("已退款");
                holder.linear_gopay.setVisibility(View.GONE);
                break;
        }
        // Address, count and total are set for every row whatever its status.
        holder.guiziAddress.setText("驿站地址："+dataList.get(i).dakAddress);
        holder.preBoxNum.setText("共计"+dataList.get(i).subCount +"个快件  合计：");
        // The total string is passed to MathExtend.round with scale 2 before being shown.
        holder.prepareMoney.setText("￥"+ MathExtend.round(dataList.get(i).totalPay,2));
    }

    /**
     * Field names differ from their layout ids, for example guiziAddress is bound to order_adress
     * and orderStatus to orderStyle.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        TextView tradeWaterNo;
        TextView orderStatus;
        TextView guiziAddress;
        TextView preBoxNum;//箱子数量
        TextView prepareMoney;//需付款
        LinearLayout linear_style;
        LinearLayout linear_gopay; //预约订单付款部分
        TextView orderPaidDate; //请在xxxx 前完成支付
        Button order_gopay; //支付按钮
        TextView orderEndDate; //创建时间
        LinearLayout ll_enddate;
        ImageView imageView3;

        public ViewHolder(View itemView) {
            super(itemView);
            linear_style = (LinearLayout)itemView.findViewById(R.id.linear_style);
            tradeWaterNo = (TextView)itemView.findViewById(R.id.order_id);
            orderEndDate = (TextView)itemView.findViewById(R.id.orderEndDate);
            guiziAddress = (TextView)itemView.findViewById(R.id.order_adress);
            orderStatus = (TextView)itemView.findViewById(R.id.orderStyle);
            preBoxNum = (TextView)itemView.findViewById(R.id.All_order_boxs);
            prepareMoney = (TextView)itemView.findViewById(R.id.all_gopay);
            linear_gopay = (LinearLayout)itemView.findViewById(R.id.linear_gopay);
            orderPaidDate = (TextView)itemView.findViewById(R.id.orderPaidDate);
            order_gopay = (Button)itemView.findViewById(R.id.order_gopay_button);
            ll_enddate = (LinearLayout)itemView.findViewById(R.id.ll_enddate);
            imageView3 = (ImageView)itemView.findViewById(R.id.imageView3);

        }
    }
}
