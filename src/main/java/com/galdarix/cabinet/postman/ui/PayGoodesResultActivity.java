/*
 * Shows the result of a whole-cabinet order after payment. It reads an order number and a
 * payment-way flag from the launching intent, asks the server for the order detail, and fills the
 * screen from the returned record. The network callback only toggles the progress spinner and the
 * scroll view, then hands the record to a Handler, which chooses between the closed layout and the
 * paid layout by order status and sets the shared text fields. Click handlers move to other
 * screens, open the phone dialer, or pass the loaded record to the map screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.ToastUtils;

public class PayGoodesResultActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.right_img)
    TextView rightImg;
    @BindView(R.id.result_img)
    ImageView resultImg;
    @BindView(R.id.pay_way)
    TextView payWay;
    @BindView(R.id.all_pay)
    TextView allPay;
    @BindView(R.id.msg_adress)
    TextView msgAdress;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.tv_boxlist)
    TextView tvBoxlist;
    @BindView(R.id.tv_boxnum)
    TextView tvBoxnum;
    @BindView(R.id.tv_allboxaddress)
    TextView tvAllboxaddress;
    @BindView(R.id.call_to)
    TextView callTo;
    @BindView(R.id.more_boxes)
    Button moreBoxes;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.rl_date)
    RelativeLayout rlDate;
    @BindView(R.id.tv_orderno)
    TextView tvOrderno;
    /**
     * Order number taken from the intent and used both as the request key and in the order-number
     * label.
     */
    private String tradewaterno;
    /**
     * Compared only against "1"; any other value, once the order is in a paid status, shows the
     * balance-payment label.
     */
    private String payState;
    /**
     * Null until the Handler receives a successful result. The address click passes whatever it
     * holds at that moment, so an early click sends null to the map screen.
     */
    private NearbyAllBoxDetail nearbyAllBoxDetail;
    @BindView(R.id.tv_boxno)
    TextView tvBoxno;  //箱编号

    /**
     * Message code used to route loaded results through the Handler.
     */
    private static final int GET_DATA = 10001;
    @BindView(R.id.tv_boxname)
    TextView tvBoxname;
    @BindView(R.id.tv_date)
    TextView tvDate;   //取件日期
    @BindView(R.id.sv_paygoodesresult)
    ScrollView svPaygoodesresult;
    @BindView(R.id.all_payed_button)
    Button allPayedButton;


    /**
     * Layout, then binding, then views, then data: initView and initData use fields that
     * ButterKnife.bind fills from this layout.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_paygoodes_result);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * A single handler for five ids, dispatched by the clicked view's id.
     */
    @OnClick({R.id.all_payed_button, R.id.right_img, R.id.more_boxes, R.id.call_to,R.id.rl_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_payed_button:
                Bundle bun = new Bundle();
                bun.putString("style", "0");
                gotoActivity(AllOrderNewActivity.class, false, bun);
                break;
            case R.id.right_img:
                gotoActivity(MainActivity.class, true);
                break;
            case R.id.more_boxes:
                gotoActivity(MainActivity.class, false, null);//更多的点击
                break;
            case R.id.call_to:
                // Asks for confirmation before dialling; the title shows the service number and
                // the negative button only dismisses.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("400-000-0000");
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用intent启动拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }
                });
                builder.show();
                break;
            case R.id.rl_address:
                Bundle bundle = new Bundle();
                bundle.putSerializable("cabinet", nearbyAllBoxDetail);
                gotoActivity(CabinetMapActivity.class, false, bundle);
                break;
        }
    }


    @Override
    public void initView() {
        // The spinner gets a Circle drawable before any request can make it visible.
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
    }

    @Override
    public void initData() {
        // Requires the launching intent to carry extras with tradewaterno and payState;
        // getExtras() returns null when none were attached.
        Bundle extras = getIntent().getExtras();
        tradewaterno = extras.getString("tradewaterno");
        tvOrderno.setText("订单编号：" + tradewaterno);
        payState = extras.getString("payState");
        getGoodesDetailByGoodesNo();

    }

    /**
     * Built during activity construction, so its no-argument constructor ties it to the main
     * thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_DATA) {
                nearbyAllBoxDetail = (NearbyAllBoxDetail) msg.obj;
                // The two status checks do not overlap. Codes 1000 or 1002 give the failure icon,
                // the "closed on timeout" texts and a hidden date row. Codes 1001 or 1003 give the
                // paid layout. Any other status keeps the layout's default texts and changes only
                // the fields filled after these checks.
                if ("1000".equals(nearbyAllBoxDetail.orderStatus) || "1002".equals(nearbyAllBoxDetail.orderStatus)) {
                    resultImg.setImageResource(R.mipmap.icon_payfailed);
                    textView2.setText("关闭原因:");
                    payWay.setText("超时未支付");
                    titleText.setText("超时关闭");
                    moreBoxes.setText("重新下单");
                    rlDate.setVisibility(View.GONE);
                }
                if ("1001".equals(nearbyAllBoxDetail.orderStatus) || "1003".equals(nearbyAllBoxDetail.orderStatus)) {
                    resultImg.setImageResource(R.mipmap.icon_paysucceed);
                    rlDate.setVisibility(View.VISIBLE);
                    String starTime = nearbyAllBoxDetail.orderBeginTime;
                    String endTime = nearbyAllBoxDetail.expireDatetime;
                    // Takes the first ten characters of each time and joins them with a hyphen.
                    // For example, begin "2020-01-05 10:00" and expire "2020-01-08 10:00" give
                    // "2020-01-05-2020-01-08". Each string must be at least ten characters long.
                    tvDate.setText(starTime.substring(0, 10) + "-" + endTime.substring(0, 10));
                    titleText.setText("支付成功");
                    // payState is dereferenced here only, so a missing extra matters only when the
                    // order is in a paid status.
                    if (payState.equals("1")) {
                        payWay.setText("微信支付");
                    } else {
                        payWay.setText("余额支付");
                    }
                }
                // Filled for every status: the amount gets a "￥" prefix after
                // MathExtend.round(orderMoney, 2), and the remaining fields are copied from the
                // record as they are.
                allPay.setText("￥" + MathExtend.round(nearbyAllBoxDetail.orderMoney,2));
                msgAdress.setText(nearbyAllBoxDetail.goodesName);
                tvBoxno.setText(nearbyAllBoxDetail.guiziNo);
                tvBoxname.setText(nearbyAllBoxDetail.guiziName);
                tvBoxlist.setText(nearbyAllBoxDetail.goodesList);
                tvBoxnum.setText(nearbyAllBoxDetail.boxNum);
                tvAllboxaddress.setText(nearbyAllBoxDetail.goodesAddress);
            }
        }
    };

    /**
     * 根据订单号查询全柜订单详情
     */
    private void getGoodesDetailByGoodesNo() {
        HttpHelper httpHelper = new HttpHelper();
        // The order-number lookup is this screen's only data source; each callback below first
        // hides the spinner.
        httpHelper.getGoodesOrderDetailByOrderNo(this, tradewaterno, new JsonHandler<NearbyAllBoxDetail>() {
            @Override
            public void onRequestStart() {
                spinKit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(NearbyAllBoxDetail result, String msg) {
                // The scroll view is shown even when result is null, in which case nothing is
                // posted and the layout's default texts stay.
                spinKit.setVisibility(View.GONE);
                svPaygoodesresult.setVisibility(View.VISIBLE);
                if (result != null) {
                    handler.obtainMessage(GET_DATA, result).sendToTarget();
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // Failure, exception, token timeout and login on another device all end the same
                // way: the spinner is hidden and a retry toast appears.
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayGoodesResultActivity.this, "加载失败请重试！");

            }

            @Override
            public void onRequestException(String msg, Throwable errorInfo) {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayGoodesResultActivity.this, "加载失败请重试！");

            }

            @Override
            public void onRequestTokenTimeout() {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayGoodesResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayGoodesResultActivity.this, "加载失败请重试！");

            }
        });
    }
}
