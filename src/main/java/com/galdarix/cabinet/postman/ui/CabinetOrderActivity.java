/*
 * Shows the details of one cabinet rental order, identified by the "waterNo" extra, and routes the
 * user to payment, support calls, after-sales or a map. onCreate hands its listener role to a
 * CabinetMsgModel, which loads the order and calls back onCabinetMsg on success or
 * onOrderCountFailure on failure. onCabinetMsg fills the views and stores the fields that later
 * clicks depend on: coordinates, remaining time, the order object and, for unpaid orders, a
 * running countdown. The EventBus registration from onCreate to onDestroy lets other screens
 * replace the after-sales button label.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.OnCabinetMsgListener;
import com.galdarix.cabinet.postman.model.CabinetMsgModel;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.TimeCount;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

public class CabinetOrderActivity extends BaseActivity implements OnCabinetMsgListener, View.OnClickListener {

    @BindView(R.id.title_bar_nearby)
    TitleBar titleOrderMsg;

    @BindView(R.id.sv_cabinet)
    ScrollView svCabinet;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;

    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.ll_cabinet)
    LinearLayout llCabinet;
    @BindView(R.id.ll_count)
    LinearLayout llCount;
    @BindView(R.id.tv_issue)
    TextView tvIssue;
    @BindView(R.id.rl_issue)
    RelativeLayout rlIssue;


    @BindView(R.id.tv_cabinet_no)
    TextView tvCabinetNo;
    @BindView(R.id.order_state)
    LinearLayout orderState;
    @BindView(R.id.tv_cabinet_status)
    TextView tvCabinetStatus;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.tv_payed_time)
    TextView tvPayedTime;
    @BindView(R.id.tv_usedtime)
    TextView tvUsedTime;
    @BindView(R.id.pay_count)
    RelativeLayout payCount;
    @BindView(R.id.hour)
    TextView hour;
    @BindView(R.id.minute)
    TextView minute;
    @BindView(R.id.second)
    TextView second;
    @BindView(R.id.tv_leftTime)
    TextView tvLeftTime;

    @BindView(R.id.tv_go_to_pay)
    TextView tvGoToPay;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    @BindView(R.id.tv_service)
    TextView tvService;

    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_goods_cycle)
    TextView tvGoodsCycle;
    @BindView(R.id.tv_goods_allPay)
    TextView tvGoodsAllPay;
    @BindView(R.id.tv_goods_avaCycle)
    TextView tvGoodsAvaCycle;

    @BindView(R.id.tv_boxno)
    TextView tvBoxno;
    @BindView(R.id.tv_boxname)
    TextView tvBoxname;
    @BindView(R.id.tv_getdata)
    TextView tvGetdata;
    @BindView(R.id.tv_boxlist)
    TextView tvBoxlist;
    @BindView(R.id.tv_over_time)
    TextView tvOverTime;

    @BindView(R.id.tv_boxnum)
    TextView tvBoxnum;
    @BindView(R.id.tv_allboxaddress)
    TextView tvAllboxaddress;

    /**
     * Set from the intent (waterNo) or from the loaded order (the rest); the coordinates go
     * unchanged to CabinetMapActivity.
     */
    private String waterNo, orderMoney,latitude,longitude;
    /**
     * Remaining payment time in the units the server sends; the pay click checks it for a negative
     * value.
     */
    private Long leftTime;
    private CabinetMsgModel model;
    /**
     * Null until onCabinetMsg runs; the after-sales click reads its refund number and remaining
     * days.
     */
    private NearbyAllBoxDetail Cabinet;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Created and started only for status "1000"; the pay click reads its minute and second views.
     */
    private TimeCount timeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_order);
        ButterKnife.bind(this);
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
        Bundle bundle = getIntent().getExtras();
        //初始化控件数据
        model = new CabinetMsgModel(this, this, spinKit, svCabinet);
        waterNo = bundle.getString("waterNo");
        tvCabinetNo.setText(waterNo);
        // Starts the asynchronous load; the order views stay empty until onCabinetMsg is called.
        model.getGoodesDetailByGoodesNo(waterNo);
        titleOrderMsg.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutParams = (RelativeLayout.LayoutParams) svCabinet.getLayoutParams();
        tvGoToPay.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvIssue.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        // Needed for onEventMainThread to receive EventUtil posts; onDestroy undoes it.
        EventBus.getDefault().register(this);//注册eventbus
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onCabinetMsg(NearbyAllBoxDetail cabinetMsg) {
        Cabinet = cabinetMsg;
        tvGoodsName.setText(cabinetMsg.goodesName);
        // Prices are rounded to two decimals by MathExtend and shown with a "￥ " prefix.
        tvGoodsPrice.setText("￥ " + MathExtend.round(cabinetMsg.goodesPrice, 2) + "/月");
        tvGoodsCycle.setText(cabinetMsg.leaseDuration + "个月");
        tvGoodsAllPay.setText("￥ " + MathExtend.round(cabinetMsg.orderMoney, 2));

        // Keeps only the first ten characters of the begin and expiry timestamps, so both strings
        // need at least ten characters.
        tvGoodsAvaCycle.setText(cabinetMsg.orderBeginTime.substring(0, 10) + "-" + cabinetMsg.expireDatetime.substring(0, 10));
        tvBoxno.setText(cabinetMsg.guiziNo);
        tvBoxname.setText(cabinetMsg.guiziName);
        tvBoxlist.setText(cabinetMsg.goodesList);
        tvBoxnum.setText(cabinetMsg.boxNum);
        tvAllboxaddress.setText(cabinetMsg.goodesAddress);
        // remainingtime must be a numeric string, otherwise Long.valueOf throws before any status
        // view is set.
        leftTime = Long.valueOf(cabinetMsg.remainingtime);
        latitude = cabinetMsg.latitude;
        longitude = cabinetMsg.longitude;
        orderMoney = cabinetMsg.orderMoney;
        /*1000 待付款 1001、1003 交易完成 1002 交易关闭 1004 已退款*/

        switch (cabinetMsg.orderStatus) {
            case "1000":
                orderState.setVisibility(View.VISIBLE);
                tvCabinetStatus.setText("待付款");
                tvCreateTime.setVisibility(View.VISIBLE);
                payCount.setVisibility(View.VISIBLE);
                rlIssue.setVisibility(View.GONE);
                tvCreateTime.setText("创建时间：" + cabinetMsg.createTime);
                // The server value is multiplied by 1000 before it reaches TimeCount, so 900
                // becomes 900000 ms, a 15-minute countdown ticking every 1000 ms.
                long aLong = Long.parseLong(cabinetMsg.remainingtime) * 1000;
                timeCount = new TimeCount(aLong, 1000, hour, minute, second);//构造倒计时对象
                timeCount.start();
                break;
            case "1001":
            case "1003":
                orderState.setVisibility(View.VISIBLE);
                tvCabinetStatus.setText("交易完成");
                payCount.setVisibility(View.GONE);
                tvIssue.setVisibility(View.VISIBLE);
                String date = DateUtils.getDate();
                String date1 = DateUtils.getDate(cabinetMsg.createTime);
                // A pending refund number makes the button a progress query; otherwise the refund
                // window is checked.
                if (!TextUtils.isEmpty(cabinetMsg.refundDelayOrderNo)) {
                    tvIssue.setText("进度查询");
                } else if (DateUtils.getLong(date) > (DateUtils.getLong(date1) + (2 * 24 * 60 * 60 * 1000))) {
                    tvIssue.setBackgroundResource(R.drawable.shape_gray_round_radius_issue);
                    tvIssue.setEnabled(false);
                    tvIssue.setTextColor(getResources().getColor(R.color.color_white));
                    tvGetdata.setVisibility(View.VISIBLE);
                    // This is a new local FrameLayout.LayoutParams, not the RelativeLayout field;
                    // it resets the cabinet block's margins to zero.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    llCabinet.setLayoutParams(layoutParams);
                }
                tvCreateTime.setVisibility(View.VISIBLE);
                tvCreateTime.setText("创建时间：" + cabinetMsg.createTime);
                tvPayedTime.setVisibility(View.VISIBLE);
                tvPayedTime.setText("付款时间：" + cabinetMsg.payDatetime);
                break;
            case "1002":
                orderState.setVisibility(View.VISIBLE);
                tvCabinetStatus.setText("交易关闭");
                payCount.setVisibility(View.GONE);
                tvCreateTime.setVisibility(View.VISIBLE);
                tvCreateTime.setText("创建时间：" + cabinetMsg.createTime);
                tvOverTime.setVisibility(View.VISIBLE);
                break;
            case "1004":
                orderState.setVisibility(View.VISIBLE);
                tvCabinetStatus.setText("已退款");
                payCount.setVisibility(View.GONE);
                tvCreateTime.setVisibility(View.VISIBLE);
                tvCreateTime.setText("创建时间：" + cabinetMsg.createTime);
                tvPayedTime.setVisibility(View.VISIBLE);
                tvPayedTime.setText("付款时间：" + cabinetMsg.payDatetime);
                tvIssue.setVisibility(View.VISIBLE);
                // For refunded orders the validity line shows only the expiry date part.
                tvGoodsAvaCycle.setText(""+cabinetMsg.expireDatetime.substring(0,10));
                tvIssue.setText("进度查询");
                tvUsedTime.setText("退款时间");
                break;
        }
    }

    @Override
    public void onOrderCountFailure() {
        ToastUtils.show(this, "获取数据失败");
    }


    /*接收事件，更新售后按钮文字*/
    public void onEventMainThread(EventUtil msg) {
        String msg1 = msg.getMsg();
        tvIssue.setText(msg1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Puts a "tag" in the extras so CabinetMapActivity takes its marker-only branch; the
            // key "longtitude" matches the one that activity reads.
            case R.id.rl_address:
                Bundle bundle = new Bundle();
                bundle.putString("tag", "orderbox");
                bundle.putString("latitude", latitude);
                bundle.putString("longtitude", longitude);
                gotoActivity(CabinetMapActivity.class,false,bundle);
                break;
            case R.id.tv_go_to_pay:
                // A negative remaining time, or a countdown whose minute and second views both
                // read "00", counts as a timeout and opens the timeout dialog instead of payment.
                if (leftTime < 0) {
                    showDialogTimeout();
                } else {
                    if (timeCount.getTv_min().getText().equals("00") && timeCount.getTv_sec().getText().equals("00")) {
                        showDialogTimeout();
                    } else {
                        // Opens WXPayEntryActivity with Tag "1" and the order number as orderID.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("Tag", "1");
                        bundle1.putString("orderID", waterNo);
                        gotoActivity(WXPayEntryActivity.class, false, bundle1);
                    }
                }
                break;
            case R.id.tv_service:
                // The positive button opens the dialer with the number pre-filled, using
                // ACTION_DIAL without placing the call; the negative button only dismisses the
                // dialog.
                new android.app.AlertDialog.Builder(this)
                        .setMessage("4000-000-000")
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "4000000000"));
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create()//创建对话框
                        .show();
                break;
            case R.id.tv_issue:
                Bundle bundle2 = new Bundle();
                //orderId, type
                if (TextUtils.isEmpty(Cabinet.refundDelayOrderNo)&& !"进度查询".equals(tvIssue.getText())) {
                    bundle2.putSerializable("cabinet", Cabinet);
                    bundle2.putString("orderId", waterNo);
                    bundle2.putString("type", "2");
                    gotoActivity(AfterSaleActivity.class, false, bundle2);
                } else {
                    bundle2.putString("orderId", waterNo);
                    bundle2.putString("orderType", "1");
                    bundle2.putString("remainDay",Cabinet.remainDay);
                    gotoActivity(AfterSaleProgressActivity.class, false, bundle2);
                }
                break;
        }
    }

    /**
     * Confirming opens the payment result screen for this order under the "tradewaterno" key; the
     * dialog itself does not close the order.
     */
    private void showDialogTimeout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("订单超时，支付关闭");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //订单超时，支付关闭
                Bundle bundle = new Bundle();
                bundle.putString("tradewaterno", waterNo);
                gotoActivity(PayGoodesResultActivity.class, false, bundle);
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus holds no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);

    }
}
