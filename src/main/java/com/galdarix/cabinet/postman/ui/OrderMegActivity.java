/*
 * Shows one cabinet box order, loaded by the order number passed in the launching intent, and lets
 * the user pay, open the cabinet's map position, call a service number, or open an after-sale or
 * refund-progress screen. initializeData binds the views and asks BoxMsgModle for the order, and
 * the model answers through onBoxMsg or onOrderBoxFailure. onBoxMsg picks one of two layouts by
 * whether the order number's fourth-from-last character is "N": a per-period list built by
 * setboxlistPrice and setList, or five fixed size rows filled by setOrderPrice. Both layouts store
 * the status, refund number, end time and coordinates in fields that setPayState and onClick read
 * later. A countdown runs only when no "Tag" extra was passed, and EventBus events can relabel the
 * after-sale button.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.ArmBoxListAdapter;
import com.galdarix.cabinet.postman.entity.ArmBoxChildList;
import com.galdarix.cabinet.postman.entity.ArmBoxList;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.entity.PreNewBranchDate;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.OnBoxMsgListener;
import com.galdarix.cabinet.postman.model.BoxMsgModle;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.TimeCount;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for five views and as the OnBoxMsgListener handed to BoxMsgModle, so
 * the model reports its results straight into onBoxMsg or onOrderBoxFailure.
 */
public class OrderMegActivity extends BaseActivity implements View.OnClickListener, OnBoxMsgListener {


    /**
     * ButterKnife.bind in initializeData injects these views. None of these fields may be used
     * before that call, and each id must exist in activity_order_meg.
     */
    @BindView(R.id.title_bar_nearby)
    TitleBar titleBarNearby;
    @BindView(R.id.booked_box_style)
    TextView bookedBoxStyle;
    @BindView(R.id.booked_box_style2)
    TextView bookedBoxStyle2;
    @BindView(R.id.booked_box_style3)
    TextView bookedBoxStyle3;
    @BindView(R.id.booked_box_style4)
    TextView bookedBoxStyle4;
    @BindView(R.id.booked_box_style5)
    TextView bookedBoxStyle5;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.tv_getdata)
    TextView tvGetdata;
    @BindView(R.id.tv_issue)
    TextView tvIssue;
    @BindView(R.id.rl_issue)
    RelativeLayout rlIssue;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.msg_allpay)
    TextView msgAllpay;
    @BindView(R.id.msg_price1)
    TextView msgPrice1;
    @BindView(R.id.msg_Nmb1)
    TextView msgNmb1;
    @BindView(R.id.linear_msg1)
    LinearLayout linearMsg1;
    @BindView(R.id.msg_price2)
    TextView msgPrice2;
    @BindView(R.id.msg_Nmb2)
    TextView msgNmb2;
    @BindView(R.id.linear_msg2)
    LinearLayout linearMsg2;
    @BindView(R.id.msg_price3)
    TextView msgPrice3;
    @BindView(R.id.msg_Nmb3)
    TextView msgNmb3;
    @BindView(R.id.linear_msg3)
    LinearLayout linearMsg3;
    @BindView(R.id.msg_price4)
    TextView msgPrice4;
    @BindView(R.id.msg_Nmb4)
    TextView msgNmb4;
    @BindView(R.id.linear_msg4)
    LinearLayout linearMsg4;
    @BindView(R.id.msg_price5)
    TextView msgPrice5;
    @BindView(R.id.msg_Nmb5)
    TextView msgNmb5;
    @BindView(R.id.linear_msg5)
    LinearLayout linearMsg5;
    @BindView(R.id.msg_state)
    TextView msgState;
    @BindView(R.id.msg_number)
    TextView msgNumber;
    @BindView(R.id.msg_startime)
    TextView msgStartime;
    @BindView(R.id.msg_endtime)
    TextView msgEndtime;
    @BindView(R.id.guizi_adress)
    TextView guiziAdress;
    @BindView(R.id.msg_allboxs)
    TextView msgAllboxs;
    @BindView(R.id.All_pay_text3)
    TextView AllPayText3;
    @BindView(R.id.go_to_pay3)
    TextView goToPay3;
    /**
     * hour, minute and second are handed to TimeCount, which writes the countdown into them.
     * onClick later reads minute and second back through TimeCount to decide whether payment has
     * timed out.
     */
    @BindView(R.id.hour)
    TextView hour;
    @BindView(R.id.minute)
    TextView minute;
    @BindView(R.id.second)
    TextView second;
    @BindView(R.id.order_state)
    LinearLayout orderState;
    @BindView(R.id.payed_time)
    TextView payedTime;
    @BindView(R.id.refund)
    TextView refund;
    @BindView(R.id.pay_time)
    RelativeLayout payTime;
    @BindView(R.id.ll_oldorder)
    LinearLayout llOldorder;
    @BindView(R.id.imageView_baidu)
    RelativeLayout imageViewBaidu;
    @BindView(R.id.create_time)
    TextView createTime;
    @BindView(R.id.rv_armpurchaseboxorder)
    CustomerRecyclerView rvArmpurchasebox;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.tv_call_to)
    TextView tvCallService;
    @BindView(R.id.over_time)
    TextView overTime;

    /**
     * Built in initView with this activity as both context and listener, plus the spinner and
     * scroll view it is given.
     */
    private BoxMsgModle modle;
    /**
     * Last order delivered to onBoxMsg and passed as a Serializable to the after-sale screen. It
     * stays null until the first callback.
     */
    private OrderBox orderBox;
    /**
     * Order number from the waterNo extra. Its fourth-from-last character chooses between the two
     * layouts and sets the after-sale type.
     */
    private String tradeWaterNo;
    /**
     * Created only when tag is null. When it is null, the pay button skips the timeout check.
     */
    private TimeCount timeCount;
    /**
     * Value of the Tag extra. Any non-null value, even an empty one, stops the countdown from
     * being created.
     */
    private String tag;
    private ArmBoxListAdapter armBoxListAdapter;

    @Override
    protected void initializeData() {

        // The layout must be set before ButterKnife.bind so the views exist, and binding must
        // happen before initView touches them. EventBus registration comes last and is undone in
        // onDestroy.
        setContentView(R.layout.activity_order_meg);
        Log.d("OrderMeg", "OrderMegActivity == >>>");
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        Circle doubleBounce = new Circle();
        spinKit.setIndeterminateDrawable(doubleBounce);
        initView();
        initListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Sends the five clickable views to onClick in this class. The title bar's back button gets
     * its own listener in initView.
     */
    private void initListener() {
        tvCallService.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvIssue.setOnClickListener(this);
        goToPay3.setOnClickListener(this);
        imageViewBaidu.setOnClickListener(this);
    }

    private void initView() {
        modle = new BoxMsgModle(this, this, spinKit, sv);
        // getExtras() must be non-null, so the activity has to be launched with a bundle holding
        // at least waterNo.
        tradeWaterNo = getIntent().getExtras().getString("waterNo");
        tag = getIntent().getExtras().getString("Tag");
        // The request is issued before the list adapter is created further down. onBoxMsg uses
        // armBoxListAdapter, so the reply has to arrive after initView returns.
        modle.getOrderBoxMsg(tradeWaterNo);
        Log.d("OrderMegActivity", "tradeWaterNo==>>>" + tradeWaterNo);
        Log.d("OrderMegActivity", "tag==>>>" + tag);
        titleBarNearby.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarNearby.getTitleView().setTextSize(18);
        armBoxListAdapter = new ArmBoxListAdapter(this);
        rvArmpurchasebox.setLayoutManager(new FullyLinearLayoutManager(this));
        rvArmpurchasebox.setAdapter(armBoxListAdapter);
    }

    /**
     * Copied from whichever part of the order onBoxMsg used, so setPayState and onClick read the
     * same values for both layouts.
     */
    private String orderStatus;
    private String refundTradeWaterNo;
    private String endTime;
    private String remainDay;
    private String latitude;
    private String longitude;

    /**
     * Sets up the countdown before choosing a layout, and the two steps are independent: when tag
     * is null the timer starts for either kind of order, and then the "N" test picks which fields
     * fill the screen.
     */
    @Override
    public void onBoxMsg(OrderBox orderbox) {
        orderBox = orderbox;

        Log.d("OrderMegActivity", "orderBox ==>>>" + orderbox.tradeWaterNo);
        long allTime;
        if (tag == null) {
            // Example: for "AB12N345" the length is 8 and substring(4,5) is "N", so the remaining
            // time comes from preBoxNewMain. Numbers shorter than four characters skip the test
            // and use the top-level field.
            if (!TextUtils.isEmpty(tradeWaterNo) &&
                    tradeWaterNo.length() >= 4) {
                if ("N".equals(tradeWaterNo.substring(tradeWaterNo.length() - 4, tradeWaterNo.length() - 3))) {
                    allTime = Long.parseLong(orderbox.preBoxNewMain.remainingTime);
                } else {
                    allTime = Long.parseLong(orderbox.remainingTime);
                }
            } else {
                allTime = Long.parseLong(orderbox.remainingTime);
            }
            // remainingTime is in seconds and is scaled to milliseconds with a one-second tick, so
            // "900" becomes 900000 ms counted down in 1000 ms steps. A non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            timeCount = new TimeCount(allTime * 1000, 1000, hour, minute, second);
            timeCount.start();
        }
        if (!TextUtils.isEmpty(tradeWaterNo) &&
                tradeWaterNo.length() >= 4) {
            if ("N".equals(tradeWaterNo.substring(tradeWaterNo.length() - 4, tradeWaterNo.length() - 3))) {
                // In this layout createTime is a millisecond timestamp formatted by DateUtils,
                // while the fallback shows orderStartDate as received. The five-row block is
                // hidden and the per-period list is shown.
                sv.setVisibility(View.VISIBLE);
                msgNumber.setText("订单编号:" + orderbox.preBoxNewMain.tradeWaterNo);
                createTime.setText("创建时间：" + DateUtils.getlongToString3((Long.valueOf(orderbox.preBoxNewMain.createTime))));
                payedTime.setText("付款时间：" + orderbox.preBoxNewMain.payTime);
                orderStatus = orderbox.preBoxNewMain.orderStatus;
                refundTradeWaterNo = orderbox.preBoxNewMain.refundTradeWaterNo;
                endTime = orderbox.preBoxNewMain.orderEndDate;
                remainDay = orderbox.preBoxNewMain.remainDay;
                latitude = orderbox.preBoxNewMain.latitude;
                longitude = orderbox.preBoxNewMain.longitude;
                guiziAdress.setText(orderbox.preBoxNewMain.guiziAddress);
                msgAllpay.setText("￥" + MathExtend.round(orderbox.preBoxNewMain.prepareMoney, 2));
                llOldorder.setVisibility(View.GONE);
                msgAllboxs.setText("合计：");
                rvArmpurchasebox.setVisibility(View.VISIBLE);
                Log.d("OrderMegActivity", "onBoxMsg == orderbox.preNewBranchDate ==>>>");
                // Builds the per-period list from preNewBranchDate. The return two lines down
                // keeps the top-level fields below from overwriting what was just set.
                setboxlistPrice(orderbox.preNewBranchDate);

                // Runs after orderStatus, refundTradeWaterNo and endTime are assigned. Here
                // endTime holds a millisecond number as text, which setPayState parses with
                // Double.valueOf.
                setPayState();
                return;
            }
        }
        // Fallback layout, used for any order whose number has no "N" in that position or has
        // fewer than four characters. endTime here is a date string that setPayState parses with
        // DateUtils.getLong.
        msgNumber.setText("订单编号:" + orderbox.tradeWaterNo);
        createTime.setText("创建时间：" + orderbox.orderStartDate);
        payedTime.setText("付款时间：" + orderbox.payTime);
        llOldorder.setVisibility(View.VISIBLE);
        rvArmpurchasebox.setVisibility(View.GONE);
        orderStatus = orderbox.orderStatus;
        refundTradeWaterNo = orderbox.refundTradeWaterNo;
        endTime = orderbox.orderEndDate;
        remainDay = orderbox.remainDay;
        latitude = orderbox.latitude;
        longitude = orderbox.longitude;
        msgEndtime.setText(orderbox.orderEndDate);
        msgStartime.setText(orderbox.orderStartDate);
        guiziAdress.setText(orderbox.guiziAddress);
        // preBoxNum supplies the total box count shown in front of the amount.
        msgAllboxs.setText("共计" + orderbox.preBoxNum + "个箱格 合计：");
        msgAllpay.setText("￥" + MathExtend.round(orderbox.prepareMoney, 2));
        setOrderPrice(orderbox);

        setPayState();
    }

    /**
     * Maps orderStatus to the status label and to the visibility of the time rows, the pay bar and
     * the after-sale button. Codes "2", "4" and "5" share one branch, and a code not listed
     * matches no case and leaves the views as they are.
     */
    private void setPayState() {

        switch (orderStatus) {
            case "0"://待付款
                msgState.setText("待付款");
                rlIssue.setVisibility(View.GONE);
                createTime.setVisibility(View.VISIBLE);
                payTime.setVisibility(View.VISIBLE);
                break;
            case "1"://交易关闭
                msgState.setText("交易关闭");
                createTime.setVisibility(View.VISIBLE);
                orderState.setVisibility(View.VISIBLE);
                overTime.setVisibility(View.VISIBLE);
                payedTime.setVisibility(View.GONE);
                refund.setVisibility(View.GONE);
                payTime.setVisibility(View.GONE);
                break;
            case "2": //交易完成
            case "4": //交易完成
            case "5": //交易完成
                msgState.setText("交易完成");
                createTime.setVisibility(View.VISIBLE);
                orderState.setVisibility(View.VISIBLE);
                overTime.setVisibility(View.GONE);
                payedTime.setVisibility(View.VISIBLE);
                refund.setVisibility(View.GONE);
                payTime.setVisibility(View.GONE);
                tvIssue.setVisibility(View.VISIBLE);
                // Current time as a string, turned back into a number with DateUtils.getLong for
                // the window test below.
                String date = com.galdarix.cabinet.postman.utils.DateUtils.getDate();
                FrameLayout.LayoutParams layoutParams;
                // An existing refund takes priority: the button becomes a progress link and the
                // time window is not checked.
                if (!TextUtils.isEmpty(refundTradeWaterNo)) {
                    tvIssue.setText("进度查询");
                    break;
                } else if (!TextUtils.isEmpty(tradeWaterNo) &&
                        tradeWaterNo.length() >= 4) {
                    if ("N".equals(tradeWaterNo.substring(tradeWaterNo.length() - 4, tradeWaterNo.length() - 3))) {
                        // The button is active only from endTime up to two days after it.
                        // 2*24*3600*1000 is 172,800,000 ms, which still fits in an int. Example:
                        // endTime 1,000,000 gives an active window from 1,000,000 to 173,800,000
                        // ms, and outside it the button is greyed and disabled.
                        if (com.galdarix.cabinet.postman.utils.DateUtils.getLong(date) < Double.valueOf(endTime) || com.galdarix.cabinet.postman.utils.DateUtils.getLong(date) > Double.valueOf(endTime) + 2 * 24 * 3600 * 1000) {
                            tvIssue.setBackgroundResource(R.drawable.shape_gray_round_radius_issue);
                            tvIssue.setEnabled(false);
                            tvIssue.setTextColor(getResources().getColor(R.color.color_white));
                            tvGetdata.setVisibility(View.VISIBLE);
                            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 0);
                            llOrder.setLayoutParams(layoutParams);
                        } else {
                            tvIssue.setText(getResources().getString(R.string.requestmoneyback));
                            tvIssue.setBackgroundResource(R.drawable.shape_gray_round_button_aftersale);
                            tvIssue.setEnabled(true);
                            tvIssue.setTextColor(getResources().getColor(R.color.text_black1_color));
                            tvGetdata.setVisibility(View.VISIBLE);
                            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 0);
                        }
                        // Leaving here stops the date-string test below from running on a
                        // millisecond endTime.
                        break;
                    }
                }

                // Applies the same two-day window to the fallback layout, with endTime parsed as a
                // date. Inside the window nothing changes, so the button keeps whatever text and
                // state it already had.
                if (com.galdarix.cabinet.postman.utils.DateUtils.getLong(date) < com.galdarix.cabinet.postman.utils.DateUtils.getLong(endTime) || com.galdarix.cabinet.postman.utils.DateUtils.getLong(date) > com.galdarix.cabinet.postman.utils.DateUtils.getLong(endTime) + 2 * 24 * 3600 * 1000) {
                    tvIssue.setBackgroundResource(R.drawable.shape_gray_round_radius_issue);
                    tvIssue.setEnabled(false);
                    tvIssue.setTextColor(getResources().getColor(R.color.color_white));
                    tvGetdata.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    llOrder.setLayoutParams(layoutParams);
                }
                break;
            // Always shows the progress label, so a tap on tvIssue reaches the progress screen
            // through the label check in onClick.
            case "3"://已退款
                msgState.setText("已退款");
                createTime.setVisibility(View.VISIBLE);
                orderState.setVisibility(View.VISIBLE);
                overTime.setVisibility(View.GONE);
                payedTime.setVisibility(View.VISIBLE);
                refund.setVisibility(View.GONE);
                payTime.setVisibility(View.GONE);
                tvIssue.setVisibility(View.VISIBLE);
                tvIssue.setText("进度查询");
                break;

        }
    }

    /**
     * Called by BoxMsgModle when the request fails. Only a toast is shown, and the order fields
     * keep their previous values.
     */
    @Override
    public void onOrderBoxFailure() {
        ToastUtils.show(this, "服务器内部错误，请稍后再试！");
    }

    /**
     * EventBus delivers EventUtil posts here on the main thread by the onEventMainThread naming
     * rule, between the register in initializeData and the unregister in onDestroy. The label is
     * replaced by the message only when the label is non-empty and is not "申请退款", and the message
     * is exactly "倒计时结束". Any other message is only logged.
     */
    public void onEventMainThread(EventUtil event) {
        String msg = event.getMsg();
        Log.e("OrderMegActivity", "onEventMainThread ==>>>" + msg);
        String s = tvIssue.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            if (!s.equals("申请退款")) {
                if (msg.equals("倒计时结束")) {
                    tvIssue.setText(msg);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The timeout check looks only at the minute and second views reading "00". With no
            // timer (tag set), the user always goes on to payment with the order number as orderID
            // and Tag "0".
            case R.id.go_to_pay3:
                if (timeCount != null && timeCount.getTv_min().getText().equals("00") && timeCount.getTv_sec().getText().equals("00")) {
                    showDialog();
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("Tag", "0");
                    bundle.putString("orderID", tradeWaterNo);
                    gotoActivity(WXPayEntryActivity.class, false, bundle);
                }
                break;
            // The map screen receives the stored coordinates. The key is spelled "longtitude", and
            // any reader of this bundle has to use that exact spelling.
            case R.id.imageView_baidu:
                // Declared inside this case but scoped to the whole switch, which is why the
                // tv_issue case can assign to bundle without declaring it.
                Bundle bundle = new Bundle();
                bundle.putString("tag", "orderbox");
                bundle.putString("latitude", latitude);
                bundle.putString("longtitude", longitude);
                gotoActivity(CabinetMapActivity.class, false, bundle);
                break;
            case R.id.tv_service:
            case R.id.tv_call_to:
                // Both service views open the same confirmation dialog. ACTION_DIAL only opens the
                // dialer with the number filled in, so no call permission is needed. The negative
                // button does nothing beyond the dialog's own dismissal.
                new AlertDialog.Builder(this)
                        .setMessage("4000-123-456")
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000123456"));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
                break;

            // Refund progress wins when a refund number exists or the label reads "进度查询".
            // Otherwise the after-sale form gets type "3" for "N" orders and "0" for the rest,
            // along with the whole order object.
            case R.id.tv_issue:
                bundle = new Bundle();
                if (!TextUtils.isEmpty(refundTradeWaterNo) || "进度查询".equals(tvIssue.getText())) {
                    bundle.putString("orderId", tradeWaterNo);
                    bundle.putString("orderType", "0");
                    bundle.putString("remainDay", remainDay);
                    gotoActivity(AfterSaleProgressActivity.class, false, bundle);
                } else {
                    if ("N".equals(tradeWaterNo.substring(tradeWaterNo.length() - 4, tradeWaterNo.length() - 3))) {
                        bundle.putString("type", "3");
                    } else {
                        bundle.putString("type", "0");
                    }
                    bundle.putSerializable("orderbox", orderBox);
                    bundle.putString("orderId", tradeWaterNo);
                    gotoActivity(AfterSaleActivity.class, false, bundle);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initializeData, so events stop reaching this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Timeout dialog with a single button, which sends the user to the pay result screen with
     * payState "0". Dismissing the dialog any other way leaves the user on this screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("订单超时，支付关闭");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("tradewaterno", tradeWaterNo);
                bundle.putString("payState", "0");
                gotoActivity(PayResultActivity.class, false, bundle);
            }
        });
        builder.show();
    }

    /**
     * Fallback layout only. Prices are shown as received, and each size row is hidden when its
     * count is exactly "0". Counts are compared as strings, so "00" would still show the row.
     */
    private void setOrderPrice(OrderBox orderbox) {
        msgPrice1.setText("￥" + orderbox.hugeBoxPrice + "/个");
        msgPrice2.setText("￥" + orderbox.bigBoxPrice + "/个");
        msgPrice3.setText("￥" + orderbox.middleBoxPrice + "/个");
        msgPrice4.setText("￥" + orderbox.smallBoxPrice + "/个");
        msgPrice5.setText("￥" + orderbox.miniBoxPrice + "/个");
        if (!orderbox.hugeBoxCount.equals("0")) {
            linearMsg1.setVisibility(View.VISIBLE);
            msgNmb1.setText("x" + orderbox.hugeBoxCount);
        } else {
            linearMsg1.setVisibility(View.GONE);
        }

        if (!orderbox.bigBoxCount.equals("0")) {
            linearMsg2.setVisibility(View.VISIBLE);
            msgNmb2.setText("x" + orderbox.bigBoxCount);
        } else {
            linearMsg2.setVisibility(View.GONE);
        }

        if (!orderbox.middleBoxCount.equals("0")) {
            linearMsg3.setVisibility(View.VISIBLE);
            msgNmb3.setText("x" + orderbox.middleBoxCount);
        } else {
            linearMsg3.setVisibility(View.GONE);
        }

        if (!orderbox.smallBoxCount.equals("0")) {
            linearMsg4.setVisibility(View.VISIBLE);
            msgNmb4.setText("x" + orderbox.smallBoxCount);

        } else {
            linearMsg4.setVisibility(View.GONE);
        }

        if (!orderbox.miniBoxCount.equals("0")) {
            linearMsg5.setVisibility(View.VISIBLE);
            msgNmb5.setText("x" + orderbox.miniBoxCount);
        } else {
            linearMsg5.setVisibility(View.GONE);
        }

    }


    /**
     * Working state shared by setboxlistPrice and setList. setList appends to BoxChildList, so
     * setboxlistPrice must give each period a new list before calling it.
     */
    private List<ArmBoxList> Boxlist;
    private List<ArmBoxChildList> BoxChildList;
    private ArmBoxList armBoxList;
    private ArmBoxChildList armBoxChildList;
    ArmBoxChildList armBoxChildList1;

    /**
     * Turns each period of an "N" order into one ArmBoxList holding a time label, a start-to-end
     * date range and the box rows from setList. The whole list is then handed to the adapter at
     * once.
     */
    private void setboxlistPrice(List<PreNewBranchDate> list) {
        Log.d("OrderMeg", "setboxlistPrice =list.size()=>>>" + list.size());
        Boxlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Log.d("OrderMeg", "setboxlistPrice() == >>>" + list.get(i).timeLevel);
            armBoxList = new ArmBoxList();
            // Each period needs its own list; reusing one would put every period's rows into every
            // group.
            BoxChildList = new ArrayList<>();
            BoxChildList.clear();
            armBoxList.time = list.get(i).timeLevel;
            // orderStartDate and orderEndDate are millisecond timestamps as text. Long.valueOf
            // here sits outside the try below, so a non-numeric value is not caught by it.
            armBoxList.cycle = com.galdarix.cabinet.postman.utils.DateUtils.getlongToString(Long.valueOf(list.get(i).orderStartDate)) + "—" + com.galdarix.cabinet.postman.utils.DateUtils.getlongToString(Long.valueOf(list.get(i).orderEndDate));

            // The five calls run from size index 0 to 4, so rows appear in that order. If any
            // count or price is not numeric, the remaining sizes of that period are skipped, but
            // the period is still added with the rows built so far.
            try {
                setList(Integer.valueOf(list.get(i).hugeBoxCount), Double.valueOf(list.get(i).hugeBoxPrice), 0, list.get(i).hugeCouponCount, list.get(i).hugeCouponDiscount, list.get(i).hugeBoxCount);
                setList(Integer.valueOf(list.get(i).bigBoxCount), Double.valueOf(list.get(i).bigBoxPrice), 1, list.get(i).bigCouponCount, list.get(i).bigCouponDiscount, list.get(i).bigBoxCount);
                setList(Integer.valueOf(list.get(i).middleBoxCount), Double.valueOf(list.get(i).middleBoxPrice), 2, list.get(i).middleCouponCount, list.get(i).middleCouponDiscount, list.get(i).middleBoxCount);
                setList(Integer.valueOf(list.get(i).smallBoxCount), Double.valueOf(list.get(i).smallBoxPrice), 3, list.get(i).smallCouponCount, list.get(i).smallCouponDiscount, list.get(i).smallBoxCount);
                setList(Integer.valueOf(list.get(i).miniBoxCount), Double.valueOf(list.get(i).miniBoxPrice), 4, list.get(i).miniCouponCount, list.get(i).miniCouponDiscount, list.get(i).miniBoxCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            armBoxList.boxList = BoxChildList;
            Boxlist.add(armBoxList);
        }
        armBoxListAdapter.setData(Boxlist);
    }

    /**
     * flag is the box count, i the unit price, p the size index, and allCount the same count as
     * text. A zero count adds nothing. Otherwise two rows are built, armBoxChildList for
     * coupon-priced boxes and armBoxChildList1 for boxes left at full price, and only rows with a
     * non-zero num are appended to BoxChildList.
     */
    private void setList(int flag, double i, int p, int couponCount, String couponDiscount, String allCount) {
        Log.d("OrderMeg", "flag == >>> " + flag + "<< == i ==> >" + i + "<< == p ==>>>" + p);
        if (flag != 0) {
            armBoxChildList = new ArmBoxChildList();
            armBoxChildList.boxSize = p + "";
            armBoxChildList.num = flag + "";
            armBoxChildList.unitprice = i + "";
            // Starting values assume no coupon: every box is at full price, so 3 boxes at 10.0
            // give 30.0 rounded to two places.
            armBoxChildList.price = MathExtend.round((flag * i) + "", 2);
            //添加一个新的和之前一个type 不同的对象
            armBoxChildList1 = new ArmBoxChildList();
            armBoxChildList1.boxSize = p + "";
            armBoxChildList1.num = "0";
            armBoxChildList1.unitprice = i + "";
            armBoxChildList1.price = MathExtend.round(((flag * i) + ""), 2);
            int total = Integer.valueOf(allCount);
            // The five size branches do the same arithmetic and differ only in which coupon fields
            // they fill.
            if (p == 0)//超大box
            {
                // More boxes than coupons means the boxes are split between the two rows. Example:
                // total 5, couponCount 2, unit price 10.0, discount "8" gives a first row of 2
                // boxes at 8.0 each, price 16.0, and a second row of 3 boxes at 10.0, price 30.0,
                // with discount "10" marking full price. With couponCount 0 nothing changes, and
                // only the full-price first row survives.
                if (total > couponCount) {
                    if (couponCount > 0) {
                        armBoxChildList.hugeCouponCount = couponCount;
                        armBoxChildList.hugeCouponDiscount = couponDiscount;
                        armBoxChildList.num = couponCount + "";
                        // The discount is in tenths, so multiplying by 0.1 turns "8" into 0.8. The
                        // unit price is rounded first, and the row price is computed from the
                        // rounded value.
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * couponCount), 2) + "");

                        armBoxChildList1.hugeCouponCount = total - couponCount;
                        armBoxChildList1.hugeCouponDiscount = "10";
                        armBoxChildList1.price = (MathExtend.round((((Double.valueOf(armBoxChildList1.unitprice)) * (total - couponCount))), 2) + "");
                        armBoxChildList1.num = (total - couponCount) + "";
                    }
                } else {
                    // Coupons cover every box, so the first row keeps all total boxes at the
                    // discounted unit price. Example: total 2, couponCount 3, unit price 10.0,
                    // discount "8" gives 2 × 8.0 = 16.0, and the second row stays at "0" and is
                    // dropped.
                    if (couponCount > 0) {
                        armBoxChildList.hugeCouponCount = couponCount;
                        armBoxChildList.hugeCouponDiscount = couponDiscount;
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * total), 2) + "");
                    }
                }

            } else if (p == 1)//大的box
            {
                // Same split as the size 0 branch, writing the big coupon fields.
                if (total > couponCount) {
                    if (couponCount > 0) {
                        armBoxChildList.bigCouponCount = couponCount;
                        armBoxChildList.bigCouponDiscount = couponDiscount;
                        armBoxChildList.num = couponCount + "";
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * couponCount), 2) + "");

                        armBoxChildList1.bigCouponCount = total - couponCount;
                        armBoxChildList1.bigCouponDiscount = "10";
                        armBoxChildList1.price = (MathExtend.round((((Double.valueOf(armBoxChildList1.unitprice)) * (total - couponCount))), 2) + "");
                        armBoxChildList1.num = (total - couponCount) + "";
                    }
                } else {
                    if (couponCount > 0) {
                        armBoxChildList.bigCouponCount = couponCount;
                        armBoxChildList.bigCouponDiscount = couponDiscount;
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * total), 2) + "");
                    }
                }

            } else if (p == 2)//中等的box
            {
                // Same split as the size 0 branch, writing the middle coupon fields.
                if (total > couponCount) {
                    if (couponCount > 0) {
                        armBoxChildList.middleCouponCount = couponCount;
                        armBoxChildList.middleCouponDiscount = couponDiscount;
                        armBoxChildList.num = couponCount + "";
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * couponCount), 2) + "");

                        armBoxChildList1.middleCouponCount = total - couponCount;
                        armBoxChildList1.middleCouponDiscount = "10";
                        armBoxChildList1.price = (MathExtend.round((((Double.valueOf(armBoxChildList1.unitprice)) * (total - couponCount))), 2) + "");
                        armBoxChildList1.num = (total - couponCount) + "";
                    }
                } else {
                    if (couponCount > 0) {
                        armBoxChildList.middleCouponCount = couponCount;
                        armBoxChildList.middleCouponDiscount = couponDiscount;
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * total), 2) + "");
                    }
                }

            } else if (p == 3)//小的box
            {
                // Same split as the size 0 branch, writing the small coupon fields.
                if (total > couponCount) {
                    if (couponCount > 0) {
                        armBoxChildList.smallCouponCount = couponCount;
                        armBoxChildList.smallCouponDiscount = couponDiscount;
                        armBoxChildList.num = couponCount + "";
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * couponCount), 2) + "");

                        armBoxChildList1.smallCouponCount = total - couponCount;
                        armBoxChildList1.smallCouponDiscount = "10";
                        armBoxChildList1.price = (MathExtend.round((((Double.valueOf(armBoxChildList1.unitprice)) * (total - couponCount))), 2) + "");
                        armBoxChildList1.num = (total - couponCount) + "";
                    }
                } else {
                    if (couponCount > 0) {
                        armBoxChildList.smallCouponCount = couponCount;
                        armBoxChildList.smallCouponDiscount = couponDiscount;
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * total), 2) + "");
                    }
                }

            } else if (p == 4)//最小的
            {
                // Same split as the size 0 branch, writing the mini coupon fields.
                if (total > couponCount) {
                    if (couponCount > 0) {
                        armBoxChildList.miniCouponCount = couponCount;
                        armBoxChildList.miniCouponDiscount = couponDiscount;
                        armBoxChildList.num = couponCount + "";
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * couponCount), 2) + "");

                        armBoxChildList1.miniCouponCount = total - couponCount;
                        armBoxChildList1.miniCouponDiscount = "10";
                        armBoxChildList1.price = (MathExtend.round((((Double.valueOf(armBoxChildList1.unitprice)) * (total - couponCount))), 2) + "");
                        armBoxChildList1.num = (total - couponCount) + "";
                    }
                } else {
                    if (couponCount > 0) {
                        armBoxChildList.miniCouponCount = couponCount;
                        armBoxChildList.miniCouponDiscount = couponDiscount;
                        armBoxChildList.unitprice = MathExtend.round(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(couponDiscount) * 0.1, 2) + "";
                        armBoxChildList.price = (MathExtend.round((Double.valueOf(armBoxChildList.unitprice) * total), 2) + "");
                    }
                }
            }

            // num is parsed as a number, so both "0" and "0.0" count as empty. The coupon row is
            // appended before the full-price row.
            if (armBoxChildList != null) {
                if (Double.valueOf(armBoxChildList.num) != 0) {
                    BoxChildList.add(armBoxChildList);
                }
            }
            if (armBoxChildList1 != null) {
                if (Double.valueOf(armBoxChildList1.num) != 0) {
                    BoxChildList.add(armBoxChildList1);
                }
            }
        }
    }


}
