/*
 * Shows the details of one bill. The order number and order type come from the launching intent's
 * extras, and the bill is requested through HttpHelper. A successful result is passed to a
 * main-thread Handler after a 500 ms Timer delay. The handler fills the labels according to the
 * bill's orderType and payType, then swaps the spinner for the scroll view. Any failure callback
 * shows a toast and closes the screen. The detail button opens one of three order screens, chosen
 * by the prefix of the order number.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.BillMsg;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BillMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that the Timer task sends and the handler matches to render a fetched bill.
     */
    private static final int GET_DATA = 10001;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.bill_pay_money)
    RelativeLayout billPayMoney; //交易金额、行级
    @BindView(R.id.bill_pay_way)
    RelativeLayout billPayWay; // 支付方式
    @BindView(R.id.bill_promotion_way)
    RelativeLayout billPromotionWay; //充值方式、行级
    @BindView(R.id.bill_order_type)
    RelativeLayout billOrderType;// 订单方式
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;//ProgressBar
    @BindView(R.id.sc_bill_msg)
    ScrollView scBillMsg;//scrollview， 全部详情信息
    @BindView(R.id.iv_bill_im)
    ImageView ivBillIm; //账单图标
    @BindView(R.id.tv_bill_name)
    TextView tvBillName; //账单名称
    @BindView(R.id.tv_bill_pay_money)
    TextView tvBillPayMoney; //交易金额
    @BindView(R.id.tv_bill_promotion)
    TextView tvBillPromotion; //充值方式
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum; //订单号码
    @BindView(R.id.tv_bill_create_time)
    TextView tvBillCreateTime; //创建时间
    @BindView(R.id.tv_pay_resoult)
    TextView tvPayResoult; // 支付结果
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney; //支付方式
    @BindView(R.id.tv_top_up)
    TextView tvTopUp; //充值方式
    @BindView(R.id.button_bill_msg)
    Button buttonBillMsg;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType; //订单方式
    @BindView(R.id.tv_paytype_tip)
    TextView tvPayTypeTip;

    /**
     * Holds the list from the most recent GET_DATA message; only its first element is ever
     * displayed.
     */
    private List<BillMsg> data;
    private BillMsg bill;
    /**
     * Kept from the extras so that onClick can route on its prefix.
     */
    private String orderNo;

    /**
     * Order matters: setContentView must run before ButterKnife.bind so the bound views exist. The
     * network request is started before initView, but its result reaches the views only through
     * the handler after a 500 ms delay. The intent must carry extras with "orderNo"; a missing
     * "orderType" reads as 0, which the handler treats as a top-up.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_bill_msg);
        ButterKnife.bind(this);
        data = new ArrayList<>();
        orderNo = getIntent().getExtras().getString("orderNo");
        int orderType = getIntent().getExtras().getInt("orderType");
        getBillMsg(orderNo, orderType);
        initView();
        initLisener();
    }

    private void initLisener() {
        backImg.setOnClickListener(this);
        buttonBillMsg.setOnClickListener(this);
    }

    private void initView() {
        rightImg.setVisibility(View.GONE);
        titleText.setText("账单详情");
        // The spinner gets a Circle drawable and stays visible until the handler or a failure
        // callback hides it.
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
        spinKit.setVisibility(View.VISIBLE);

    }

    /**
     * The back image closes the screen; the detail button forwards the same order data to a screen
     * picked by the order number.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img: //返回
                finish();
                break;
            case R.id.button_bill_msg: //查看详情
                // "waterNo" and "orderID" both carry the order number. "orderStatus" is the order
                // type as a string, e.g. 4 becomes "4", and "Tag" is always "0".
                Bundle bundle = new Bundle();
                bundle.putString("waterNo", getIntent().getExtras().getString("orderNo"));
                bundle.putString("orderID", getIntent().getExtras().getString("orderNo"));
                bundle.putString("orderStatus", getIntent().getExtras().getInt("orderType") + "");
                bundle.putString("Tag", "0");
                // Prefix routing: "C"/"c" or "EC"/"ec" opens CabinetOrderActivity, uppercase "Q"
                // only opens PostSendOrderDetailsActivity, and anything else opens
                // OrderMegActivity. For example, "EC2031" fails the one-letter test ("E") and
                // matches "EC". The trimmed number needs at least two characters unless it starts
                // with C or c, because substring(0, 2) is evaluated next.
                if ("C".equals(orderNo.trim().substring(0, 1)) || "c".equals(orderNo.trim().substring(0, 1))
                        || "EC".equals(orderNo.trim().substring(0, 2)) || "ec".equals(orderNo.trim().substring(0, 2))) {
                    gotoActivity(CabinetOrderActivity.class, true, bundle);
                } else if ("Q".equals(orderNo.trim().substring(0, 1))) {
                    gotoActivity(PostSendOrderDetailsActivity.class, true, bundle);
                } else {
                    gotoActivity(OrderMegActivity.class, false, bundle);
                }

                break;
        }
    }

    /**
     * Built with the no-argument Handler while the activity is created on the main thread, so
     * handleMessage runs there even though the Timer posts from a background thread.
     */
    private Handler handler = new Handler() {  //修改UI用的handler
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    // Unchecked cast of the list sent by onRequestSuccess; the list must be
                    // non-empty, because get(0) is read without a size check.
                    data = (List<BillMsg>) msg.obj;
                    bill = data.get(0);
                    // A positive amountBak turns the headline amount green; zero or negative shows
                    // it in black.
                    if (bill.amountBak > 0) {
                        tvBillPayMoney.setTextColor(getResources().getColor(R.color.text_green2_color));
                    } else {
                        tvBillPayMoney.setTextColor(getResources().getColor(R.color.text_black1_color));
                    }
                    // orderType picks the layout: 0 is a top-up, 1 to 4 and 20 are spending, 9 is
                    // a refund, and 10 and 11 are carry-overs. Any other value fills nothing, but
                    // the code after the switch still reveals the scroll view.
                    switch (bill.orderType) {
                        case 0: // 充值
                            ivBillIm.setImageResource(R.mipmap.bill_top_up);
                            // The headline is built from orderAmount, plus the gift after "赠" when
                            // orderAmountGift is positive. For example, an amount of 50 and a gift
                            // of 5 render roughly as "+50.00赠5.00", depending on MathExtend.round.
                            // The gift is turned into a string before rounding, whereas
                            // orderAmount is passed as it stands.
                            if (bill.orderAmountGift > 0) {
                                tvBillPayMoney.setText("+" + MathExtend.round(bill.orderAmount, 2) + "赠" + MathExtend.round(bill.orderAmountGift + "", 2));
                            } else {
                                tvBillPayMoney.setText("+" + MathExtend.round(bill.orderAmount, 2));
                            }
                            // For top-ups tvPayMoney shows the amount and tvPayTypeTip shows the
                            // channel; in the spending cases tvPayMoney shows the channel instead.
                            tvPayMoney.setText(MathExtend.round(bill.orderAmount, 2) + "元");

                            if (bill.orderAmountGift > 0) {
                                tvBillPromotion.setText("充" + MathExtend.round(bill.orderAmount, 2) + "赠" + MathExtend.round(bill.orderAmountGift + "", 2));
                            } else {
                                tvBillPromotion.setText("充" + MathExtend.round(bill.orderAmount, 2));
                            }
                            tvOrderNum.setText(bill.orderCode);
                            tvBillCreateTime.setText(bill.createTime);

                            tvPayResoult.setText("充值成功");
                            // Top-ups hide the detail button, so onClick routing is only reachable
                            // for the types that show it.
                            buttonBillMsg.setVisibility(View.GONE);
                            // payType 0 to 3 maps to balance, WeChat, Alipay and UnionPay; any
                            // other value leaves the tip's layout text unchanged.
                            switch (bill.payType) {
                                case 0: // 账户余额
                                    tvPayTypeTip.setText("账户余额");
                                    break;
                                case 1: //微信支付
                                    tvPayTypeTip.setText("微信支付");
                                    break;
                                case 2: // 支付宝
                                    tvPayTypeTip.setText("支付宝");
                                    break;
                                case 3: // 银联支付
                                    tvPayTypeTip.setText("银联支付");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1: // 预约箱格
                            ivBillIm.setImageResource(R.mipmap.bill_spending);
                            // Spending amounts come from amountBak, with no sign prefix and with
                            // "元" appended.
                            tvBillPayMoney.setText("" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvPayResoult.setText("消费成功");
                            tvBillName.setText("消费方式");
                            switch (bill.payType) {
                                case 0: // 账户余额
                                    tvPayMoney.setText("账户余额");
                                    break;
                                case 1: //微信支付
                                    tvPayMoney.setText("微信支付");
                                    break;
                                case 2: // 支付宝
                                    tvPayMoney.setText("支付宝");
                                    break;
                                case 3: // 银联支付
                                    tvPayMoney.setText("银联支付");
                                    break;
                                default:
                                    break;
                            }
                            // Spending rows do not use the promotion or pay-way lines, so both are
                            // hidden; the order-type row stays visible.
                            billPromotionWay.setVisibility(View.GONE);
                            billPayWay.setVisibility(View.GONE);
                            tvOrderType.setText("预约箱格");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillCreateTime.setText(bill.createTime);

                            buttonBillMsg.setVisibility(View.VISIBLE);
                            break;
                        // Same as case 1 except for the order-type label, and payType 3 has no
                        // label here.
                        case 2: // 租赁整柜
                            ivBillIm.setImageResource(R.mipmap.bill_spending);
                            tvBillPayMoney.setText("" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvPayResoult.setText("消费成功");
                            tvBillName.setText("消费方式");
                            switch (bill.payType) {
                                case 0: // 账户余额
                                    tvPayMoney.setText("账户余额");
                                    break;
                                case 1: //微信支付
                                    tvPayMoney.setText("微信支付");
                                    break;
                                case 2: // 支付宝
                                    tvPayMoney.setText("支付宝");
                                    break;
                                default:
                                    break;
                            }
                            billPromotionWay.setVisibility(View.GONE);
                            billPayWay.setVisibility(View.GONE);
                            tvOrderType.setText("租赁整柜");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillCreateTime.setText(bill.createTime);
                            buttonBillMsg.setVisibility(View.VISIBLE);
                            break;
                        // Unlike the other spending cases, payType 10 also swaps the icon, and
                        // this type hides the detail button.
                        case 3: // 普通投递
                            ivBillIm.setImageResource(R.mipmap.bill_spending);
                            tvBillPayMoney.setText("" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvPayResoult.setText("消费成功");
                            tvBillName.setText("消费方式");
                            switch (bill.payType) {
                                case 0: // 账户余额
                                    tvPayMoney.setText("账户余额");
                                    break;
                                case 1: //微信支付
                                    tvPayMoney.setText("微信支付");
                                    break;
                                case 2: // 支付宝
                                    tvPayMoney.setText("支付宝");
                                    break;
                                case 10: // 支付宝免密支付
                                    ivBillIm.setImageResource(R.mipmap.icon_pttd);
                                    tvPayMoney.setText("支付宝免密支付");
                                    break;
                                default:
                                    break;
                            }

                            billPromotionWay.setVisibility(View.GONE);
                            billPayWay.setVisibility(View.GONE);
                            tvOrderType.setText("普通投递");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillCreateTime.setText(bill.createTime);
                            buttonBillMsg.setVisibility(View.GONE);
                            break;
                        // Same layout as cases 1 and 2, labelled as a station delivery, with the
                        // detail button shown.
                        case 4:
                            ivBillIm.setImageResource(R.mipmap.bill_spending);
                            tvBillPayMoney.setText("" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvPayResoult.setText("消费成功");
                            tvBillName.setText("消费方式");
                            switch (bill.payType) {
                                case 0: // 账户余额
                                    tvPayMoney.setText("账户余额");
                                    break;
                                case 1: //微信支付
                                    tvPayMoney.setText("微信支付");
                                    break;
                                case 2: // 支付宝
                                    tvPayMoney.setText("支付宝");
                                    break;
                                default:
                                    break;
                            }
                            billPromotionWay.setVisibility(View.GONE);
                            billPayWay.setVisibility(View.GONE);
                            tvOrderType.setText("驿站投递");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillCreateTime.setText(bill.createTime);
                            buttonBillMsg.setVisibility(View.VISIBLE);
                            break;
                        case 9:

                            // Refunds also hide the order-type row, so only the amount, account,
                            // number and time remain.
                            ivBillIm.setImageResource(R.mipmap.bill_refund);
                            billPromotionWay.setVisibility(View.GONE);
                            billOrderType.setVisibility(View.GONE);
                            billPayWay.setVisibility(View.GONE);

                            // Refund amounts get a "+" prefix and use shorter channel names than
                            // the spending cases.
                            tvBillPayMoney.setText("+" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillCreateTime.setText(bill.createTime);

                            tvPayResoult.setText("退款成功");
                            tvBillName.setText("返回账户");
                            switch (bill.payType) {
                                case 0: // 账户余额
                                    tvPayMoney.setText("钱包");
                                    break;
                                case 1: //微信支付
                                    tvPayMoney.setText("微信");
                                    break;
                                case 2: // 支付宝
                                    tvPayMoney.setText("支付宝");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 10: //结转
                            // Incoming carry-over: the account string goes where the pay channel
                            // normally sits, and the amount gets a "+" prefix.
                            ivBillIm.setImageResource(R.mipmap.bill_income);
                            tvPayResoult.setText("结转成功");
                            tvBillName.setText("结转账户");
                            tvPayMoney.setText(bill.account);
                            tvOrderType.setText("余额结转");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillPayMoney.setText("+" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvBillCreateTime.setText(bill.createTime);
                            billPayWay.setVisibility(View.GONE);
                            billPromotionWay.setVisibility(View.GONE);
                            break;
                        case 11:
                            // Outgoing counterpart of case 10: spending icon, a receiving-account
                            // label and no sign prefix; the detail button's visibility is not set
                            // here.
                            ivBillIm.setImageResource(R.mipmap.bill_spending);
                            tvPayResoult.setText("结转成功");
                            tvBillName.setText("收款账户");
                            tvPayMoney.setText(bill.account);
                            tvOrderType.setText("余额结转");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillPayMoney.setText("" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvBillCreateTime.setText(bill.createTime);
                            billPayWay.setVisibility(View.GONE);
                            billPromotionWay.setVisibility(View.GONE);
                            break;

                        // Button visibility is not set here either, so it keeps whatever the
                        // layout gave it.
                        case 20: // 重发短信
                            ivBillIm.setImageResource(R.mipmap.bill_spending);
                            tvBillPayMoney.setText("" + MathExtend.round(bill.amountBak + "", 2) + "元");
                            tvPayResoult.setText("消费成功");
                            tvBillName.setText("消费方式");
                            switch (bill.payType) {
                                case 0: // 账户余额
                                    tvPayMoney.setText("账户余额");
                                    break;
                                case 1: //微信支付
                                    tvPayMoney.setText("微信支付");
                                    break;
                                case 2: // 支付宝
                                    tvPayMoney.setText("支付宝");
                                    break;
                                default:
                                    break;
                            }
                            billPromotionWay.setVisibility(View.GONE);
                            billPayWay.setVisibility(View.GONE);
                            tvOrderType.setText("重发短信");
                            tvOrderNum.setText(bill.orderCode);
                            tvBillCreateTime.setText(bill.createTime);
                            break;
                        default:
                            break;

                    }
                    // Reached for every orderType, including unmatched ones: loading ends and the
                    // details appear.
                    spinKit.setVisibility(View.GONE);
                    scBillMsg.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * A fresh HttpHelper is used per call; the anonymous JsonHandler reports each outcome of the
     * request through one of its callbacks.
     */
    private void getBillMsg(String orderNo, int orderType) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getBillOrderMsg(this, orderNo, orderType, new JsonHandler<List<BillMsg>>() {
            @Override
            public void onRequestStart() {
                // With no network, a toast is shown and the activity finishes as soon as the
                // request starts.
                if (!NetworkUtils.isNetworkAvailable(BillMsgActivity.this)) {
                    ToastUtils.show(BillMsgActivity.this, "当前无网络连接");
                    finish();
                }
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(final List<BillMsg> result, String result_msg) {
                // A null result is ignored, which leaves the spinner showing and the scroll view
                // hidden.
                if (result != null) {
                    // The Timer delays delivery by 500 ms on its own thread; obtainMessage plus
                    // sendToTarget hands the list to the main-thread handler, which is the only
                    // place views are touched after success.
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            handler.obtainMessage(GET_DATA, result).sendToTarget();
                        }
                    }, 500);
                }
            }

            @Override
            public void onRequestFailure(String result_msg) {
                // Plain server failure: hide the spinner, show a generic error toast and close the
                // screen.
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(BillMsgActivity.this, "服务器数据内部错误,请稍后再试!");
                finish();
            }

            @Override
            public void onRequestException(String err, Throwable e) {
                // An exception during the request is handled the same way as a failure, with the
                // same message.
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(BillMsgActivity.this, "服务器数据内部错误,请稍后再试!");
                finish();
            }

            @Override
            public void onRequestTokenTimeout() {
                // An expired token gets the same generic toast and closes the screen, without any
                // separate re-login step here.
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(BillMsgActivity.this, "服务器数据内部错误,请稍后再试!");
                finish();
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                // A login from another device is handled like every other error path: the spinner
                // is hidden and the activity finishes.
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(BillMsgActivity.this, "服务器数据内部错误,请稍后再试!");
                finish();
            }
        });
    }
}
