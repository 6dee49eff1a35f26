/*
 * Shows a user's orders as rows built from item_all_order and sends taps to detail or payment
 * screens. The first two characters of each trimmed tradeWaterNo choose the row style. "Qa"/"QA"
 * orders get the send icon, station wording, a creation-time line and a ten-minute payment window
 * computed on the device. Other orders get the box-address icon, cabinet wording, an expiry line
 * and the payment deadline supplied with the order. orderStatus sets the status text and whether
 * the pay button and pay-type rows are visible, payType sets the payment-method label, and addAll
 * appends pages and announces only the inserted range.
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

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.ui.CabinetOrderActivity;
import com.galdarix.cabinet.postman.ui.OrderMegActivity;
import com.galdarix.cabinet.postman.ui.PostSendOrderDetailsActivity;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Rows in display order; getItemCount reads its size, and every listener reads its item from
     * here by position.
     */
    private List<OrderBox> dataList = new ArrayList<>();


    public OrderListAdapter(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.item_all_order, viewGroup, false));
    }

    /**
     * Appends after the current end and reports just that range: 20 rows plus a page of 10
     * notifies start 20, count 10. An empty page makes addAll return false, so nothing is
     * notified.
     */
    public void addAll(List<OrderBox> dataList){
        int startPosition = this.dataList.size();
        if (this.dataList.addAll(dataList)) {
            notifyItemRangeInserted(startPosition, dataList.size());
        }
    }

    /**
     * Empties the backing list; no change notification is sent here.
     */
    public void clear(){
        if(dataList.size() > 0) dataList.clear();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.tradeWaterNo .setText("订单编号："+dataList.get(position).tradeWaterNo);

        // The prefix is the first two characters after trimming, so tradeWaterNo must be non-null
        // and at least two characters long. The same Qa/QA test recurs below for the status
        // wording, date lines and address text.
        String boxNo = dataList.get(position).tradeWaterNo.trim().substring(0, 2);
        if("Qa".equals(boxNo) || "QA".equals(boxNo)){
            vh.imageView3.setImageResource(R.mipmap.icon_send);
        } else{
            vh.imageView3.setImageResource(R.mipmap.icon_boxaddr);
        }

        // Cleared because a recycled holder may carry an earlier row's text. The status cases and
        // the block after the switch set it again where it applies.
        vh.orderEndDate.setText("");
        // Each case sets the status text and the visibility of the pay-button row and the pay-type
        // row; a status not listed here changes none of them. Codes "0" and "1000" both read
        // awaiting payment, but their pay buttons send different Tag values.
        switch (dataList.get(position).orderStatus) {
            case "0":
                vh.orderStatus.setText("待付款");
                vh.pay_type.setVisibility(View.GONE);
                vh.linear_gopay.setVisibility(View.VISIBLE);
                if("Qa".equals(boxNo)||"QA".equals(boxNo)){

                    // payment deadline is ten minutes after creation
                    long l = DateUtils.getLong2(dataList.get(position).creatTime)+ 10 * 60 * 1000;
                    String curDate = DateUtils.getDate();
                    // E.g. a creatTime of 14:05:00 gives a 14:15:00 deadline. That time, formatted
                    // by DateUtils, is shown here and later passed to the payment screen as
                    // payOutTime.
                    vh.orderPaidDate.setText("请在"+ DateUtils.getlongToString2(l)+"前支付");
                    vh.orderEndDate.setText("创建时间："+dataList.get(position).creatTime);
                    long curDateLong = DateUtils.getLong(curDate);
                    // The deadline is checked against the time at binding, not at the tap. So the
                    // button keeps the same listener until the row is bound again: before the
                    // deadline it opens payment, after it only shows an expired toast.
                    if(l > curDateLong) {
                        vh.order_gopay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    // This flow sends Tag "2" with the fee, address and deadline.
                                    // The Tag "0" and Tag "1" flows below send only the order
                                    // number.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Tag", "2");
                                    bundle.putString("orderID", dataList.get(position).tradeWaterNo);
                                    bundle.putString("payFee", dataList.get(position).prepareMoney);
                                    bundle.putString("address", dataList.get(position).guiziAddress);
                                    bundle.putString("payOutTime", DateUtils.getlongToString2(l));
                                    Intent intent = new Intent(context, WXPayEntryActivity.class);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtils.show(context, "当前已无网络连接，请检查您的网络设置");
                                }
                            }
                        });
                    } else {
                        vh.order_gopay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.show(context, "当前订单已超期 ");
                            }
                        });
                    }

                } else {

                    // Non-Qa orders show the deadline string supplied with the order, and there is
                    // no expiry check on the device.
                    vh.orderPaidDate.setText("请在" + dataList.get(position).orderPaidDate + "前完成支付");
                    vh.order_gopay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("Tag", "0");
                                bundle.putString("orderID", dataList.get(position).tradeWaterNo);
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
            // Same display as the non-Qa branch of case "0", but payment is launched with Tag "1"
            // whatever the prefix.
            case "1000":
                vh.pay_type.setVisibility(View.GONE);
                vh.orderStatus.setText("待付款");
                vh.pay_type.setVisibility(View.GONE);
                vh.linear_gopay.setVisibility(View.VISIBLE);
                vh.orderPaidDate.setText("请在" + dataList.get(position).orderPaidDate + "前完成支付");
                vh.order_gopay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Tag", "1");
                            bundle.putString("orderID", dataList.get(position).tradeWaterNo);
                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            ToastUtils.show(context, "当前已无网络连接，请检查您的网络设置");
                        }
                    }
                });
                break;
            // Code "1" reads awaiting confirmation for Qa/QA orders but trade closed for all
            // others.
            case "1":
                vh.linear_gopay.setVisibility(View.GONE);
                vh.pay_type.setVisibility(View.GONE);
                if("Qa".equals(boxNo)||"QA".equals(boxNo)){
                    vh.pay_type.setVisibility(View.GONE);
                    vh.orderEndDate.setText("创建时间："+dataList.get(position).creatTime);
                    vh.orderStatus.setText("待确认");
                } else {
                    vh.orderStatus.setText("交易关闭");
                    vh.pay_type.setVisibility(View.GONE);
                }
                break;
            // Qa/QA orders read confirmed and show their creation time; other orders read trade
            // complete and show the pay-type row.
            case "2":
                if("Qa".equals(boxNo)||"QA".equals(boxNo)){
                    vh.pay_type.setVisibility(View.GONE);
                    vh.orderStatus.setText("已确认");
                    vh.orderEndDate.setText("创建时间："+dataList.get(position).creatTime);
                } else {
                    vh.pay_type.setVisibility(View.VISIBLE);
                    vh.orderStatus.setText("交易完成");
                }

                vh.linear_gopay.setVisibility(View.GONE);
                break;
            case "1002":
                vh.orderStatus.setText("交易关闭");
                vh.pay_type.setVisibility(View.GONE);
                vh.linear_gopay.setVisibility(View.GONE);
                break;
            // Codes "5" and "1003", like "1001" and "4" further down, show trade complete with the
            // pay-type row visible.
            case "5":
            case "1003":
                vh.pay_type.setVisibility(View.VISIBLE);
                vh.orderStatus.setText("交易完成");
                vh.linear_gopay.setVisibility(View.GONE);
                break;
            // Code "3" reads trade closed for Qa/QA orders and refunded for others.
            case "3":
                vh.pay_type.setVisibility(View.GONE);
                vh.linear_gopay.setVisibility(View.GONE);
                if("Qa".equals(boxNo)||"QA".equals(boxNo)){

                    vh.orderStatus.setText("交易关闭");
                    vh.orderEndDate.setText("创建时间："+dataList.get(position).creatTime);
                } else {
                    vh.orderStatus.setText("已退款");
                    vh.pay_type.setVisibility(View.GONE);
                    vh.linear_gopay.setVisibility(View.GONE);
                }
                break;
            case "1004":
                vh.orderStatus.setText("已退款");
                vh.pay_type.setVisibility(View.GONE);
                vh.linear_gopay.setVisibility(View.GONE);
                break;
            case "1001":
            case "4":
                vh.pay_type.setVisibility(View.VISIBLE);
                vh.orderStatus.setText("交易完成");
                vh.linear_gopay.setVisibility(View.GONE);
                break;
        }

        // The order is read at tap time, and the trimmed number's prefix is tested in order. A
        // first letter C/c, or first two letters EC/ec, opens CabinetOrderActivity with waterNo
        // and endDate. Otherwise Qa/QA opens PostSendOrderDetailsActivity with orderID and
        // orderStatus, and anything else opens OrderMegActivity with waterNo. With no network only
        // a toast appears.
        vh.linear_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    String waterNo = dataList.get(position).tradeWaterNo.trim();
                    // Mixed-case prefixes such as "Ec" or "eC" match neither test and fall through
                    // to the later branches.
                    if ("C".equals(waterNo.trim().substring(0, 1)) || "c".equals(waterNo.trim().substring(0, 1)) ||
                            "EC".equals(waterNo.trim().substring(0, 2)) || "ec".equals(waterNo.trim().substring(0, 2))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("waterNo", dataList.get(position).tradeWaterNo);
                        bundle.putString("endDate", dataList.get(position).orderEndDate);
                        Intent intent = new Intent(context, CabinetOrderActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        if ("Qa".equals(waterNo.substring(0, 2))||"QA".equals(waterNo.substring(0, 2))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderID", dataList.get(position).tradeWaterNo);
                            bundle.putString("orderStatus", dataList.get(position).orderStatus);
                            Intent intent = new Intent(context, PostSendOrderDetailsActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("waterNo", dataList.get(position).tradeWaterNo);
                            Intent intent = new Intent(context, OrderMegActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    ToastUtils.show(context, "当前已无网络连接，请检查您的网络设置");
                }
            }
        });
        // Qa/QA rows say station address and parcel count and keep the creation-time line set in
        // the switch. Other rows get their expiry line here, after the switch has run.
        if("Qa".equals(boxNo)||"QA".equals(boxNo)){
            vh.guiziAddress.setText("驿站地址："+dataList.get(position).guiziAddress);
            vh.preBoxNum.setText("共计"+dataList.get(position).preBoxNum+"个快件  合计：");
        } else {
            vh.orderEndDate.setText("到期时间：" + dataList.get(position).orderEndDate);
            vh.guiziAddress.setText("柜子地址：" + dataList.get(position).guiziAddress);
            vh.preBoxNum.setText("共计" + dataList.get(position).preBoxNum + "个箱格  合计：");
        }
        // prepareMoney is passed as a string to MathExtend.round with two decimals, and the yuan
        // sign is put in front.
        vh.prepareMoney.setText("￥"+MathExtend.round(dataList.get(position).prepareMoney,2));

        // Only "0" (balance) and "1" (WeChat Pay) set the label; other payType values leave the
        // holder's previous text. The label is seen only where the status case made pay_type
        // visible.
        switch (dataList.get(position).payType){
            case "0":
                vh.tv_pay_style.setText("支付方式：余额支付");
                break;
            case"1":
                vh.tv_pay_style.setText("支付方式：微信支付");
                break;
        }

    }

    /**
     * Item ids are simply positions, so an item's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each row's views once when the row is inflated. Some field names differ from their
     * layout ids: tradeWaterNo reads order_id, and prepareMoney reads all_gopay.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linear_style;
        TextView
                tradeWaterNo
                ,  orderEndDate
                , guiziAddress
                , orderStatus
                , preBoxNum
                , prepareMoney
                ;

        LinearLayout linear_gopay;
        TextView orderPaidDate;
        Button order_gopay;
        TextView tv_pay_style;
        LinearLayout pay_type;
        LinearLayout ll_enddate;
        ImageView imageView3;
        public ViewHolder(View itemView) {
            super(itemView);
            linear_style = (LinearLayout) itemView.findViewById(R.id.linear_style);
            tradeWaterNo = (TextView) itemView.findViewById(R.id.order_id);
            orderEndDate = (TextView) itemView.findViewById(R.id.orderEndDate);
            guiziAddress = (TextView) itemView.findViewById(R.id.order_adress);
            orderStatus = (TextView) itemView.findViewById(R.id.orderStyle);
            preBoxNum = (TextView) itemView.findViewById(R.id.All_order_boxs);
            prepareMoney = (TextView) itemView.findViewById(R.id.all_gopay);
            linear_gopay = (LinearLayout) itemView.findViewById(R.id.linear_gopay);
            orderPaidDate = (TextView) itemView.findViewById(R.id.orderPaidDate);
            order_gopay = (Button) itemView.findViewById(R.id.order_gopay_button);
            tv_pay_style = (TextView) itemView.findViewById(R.id.tv_pay_style);
            pay_type = (LinearLayout) itemView.findViewById(R.id.pay_type);
            ll_enddate = (LinearLayout) itemView.findViewById(R.id.ll_enddate);
            imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);
        }
    }
}
