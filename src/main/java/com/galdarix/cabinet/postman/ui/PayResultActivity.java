/*
 * Shows the outcome of a storage-box order payment and the order's line items. The trade number
 * and pay state come from the launching intent. The trade number's shape picks one of two loaders.
 * An "N" fourth from the end goes through BoxMsgModle, which calls back into onBoxMsg and fills
 * the recycler view with per-period groups built by setboxlistPrice and setList. Any other number
 * goes through HttpHelper, whose result reaches the Handler as a GET_DATA message and fills five
 * fixed per-size rows. Click handlers then open the dialer, the order list or the main screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.ArmBoxChildList;
import com.galdarix.cabinet.postman.entity.ArmBoxList;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.entity.PayResult;
import com.galdarix.cabinet.postman.entity.PreNewBranchDate;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.interfaces.OnBoxMsgListener;
import com.galdarix.cabinet.postman.model.BoxMsgModle;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class PayResultActivity extends BaseActivity implements View.OnClickListener, BaseActivityInterface, OnBoxMsgListener {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.right_img)
    TextView rightImg;
    @BindView(R.id.sv_payresult)
    ScrollView svPayresult;
    @BindView(R.id.result_img)
    ImageView resultImg;
    @BindView(R.id.msg_state)
    TextView msgState;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.pay_way)
    TextView payWay;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.msg_number)
    TextView msgNumber;
    @BindView(R.id.msg_allboxs)
    TextView msgAllboxs;
    @BindView(R.id.all_pay)
    TextView allPay;
    @BindView(R.id.msg_endtime)
    TextView msgEndtime;
    @BindView(R.id.msg_adress)
    TextView msgAdress;
    @BindView(R.id.msg_Nmb1)
    TextView msgNmb1;
    @BindView(R.id.msg_price1)
    TextView msgPrice1;
    @BindView(R.id.msg_Nmb2)
    TextView msgNmb2;
    @BindView(R.id.msg_price2)
    TextView msgPrice2;
    @BindView(R.id.msg_Nmb3)
    TextView msgNmb3;
    @BindView(R.id.msg_price3)
    TextView msgPrice3;
    @BindView(R.id.msg_Nmb4)
    TextView msgNmb4;
    @BindView(R.id.msg_price4)
    TextView msgPrice4;
    @BindView(R.id.msg_Nmb5)
    TextView msgNmb5;
    @BindView(R.id.msg_price5)
    TextView msgPrice5;
    @BindView(R.id.msg_allpay)
    TextView msgAllpay;
    @BindView(R.id.call_to)
    TextView callTo;
    @BindView(R.id.all_payed_button)
    Button allPayedButton;
    @BindView(R.id.more_boxes)
    Button moreBoxes;
    @BindView(R.id.linear_msg1)
    LinearLayout linearMsg1;
    @BindView(R.id.linear_msg2)
    LinearLayout linearMsg2;
    @BindView(R.id.linear_msg3)
    LinearLayout linearMsg3;
    @BindView(R.id.linear_msg4)
    LinearLayout linearMsg4;
    @BindView(R.id.linear_msg5)
    LinearLayout linearMsg5;
    @BindView(R.id.rv_armpurchasebox)
    CustomerRecyclerView rvArmpurchasebox;
    @BindView(R.id.tv_hugecoupondiscount)
    TextView tvHugeDiscount;
    @BindView(R.id.tv_bigcoupondiscount)
    TextView tvBigDiscount;
    @BindView(R.id.tv_middlecoupondiscount)
    TextView tvMiddleDiscount;
    @BindView(R.id.tv_smallcoupondiscount)
    TextView tvSmallDiscount;
    @BindView(R.id.tv_minicoupondiscount)
    TextView tvMiniDiscount;
    /**
     * Trade number from the intent extra "tradewaterno"; it is shown as-is and also decides which
     * loader initData uses.
     */
    private String tradewaterno;
    /**
     * Pay state from the intent extra "payState": "1" and "2" give the two success layouts, and
     * any other value, null included, gives the closed layout.
     */
    private String payState;
    /**
     * Last order details that the Handler received; the handler path reads it, and the model path
     * never sets it.
     */
    private PayResult payResult;
    /**
     * Groups handed to the adapter: one ArmBoxList per period in the model result, rebuilt from
     * scratch on each setboxlistPrice call.
     */
    private List<ArmBoxList> Boxlist;
    /**
     * Child list of the group currently being built; setList appends to it, so it must be assigned
     * before the setList calls for that group.
     */
    private List<ArmBoxChildList> BoxChildList;
    /**
     * Message.what code that getOrdermessage uses to pass a PayResult to the Handler.
     */
    private static final int GET_DATA = 1001;
    private BoxMsgModle modle;
    /**
     * Scratch full-price entry, overwritten on every setList call with a nonzero count.
     */
    ArmBoxChildList armBoxChildList1;
    /**
     * Scratch discounted entry, overwritten on every setList call with a nonzero count.
     */
    private ArmBoxChildList armBoxChildList;
    private ArmBoxListAdapter armBoxListAdapter;
    /**
     * Group currently being filled inside the loop of setboxlistPrice.
     */
    private ArmBoxList armBoxList;


    /**
     * setContentView has to run before ButterKnife.bind, because the bound fields are looked up in
     * the inflated layout. initView has to run before initData, because initData uses the model
     * and adapter that initView creates.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_pay_result);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        Bundle extras = this.getIntent().getExtras();
        tradewaterno = extras.getString("tradewaterno");
        payState = extras.getString("payState");

        initView();
        initData();
    }

    @Override
    public void initView() {
        // The spinner gets a Circle animation. The model receives the spinner and the scroll view
        // so that it can switch between loading and content itself.
        Circle wave = new Circle();
        spinKit.setIndeterminateDrawable(wave);
        modle = new BoxMsgModle(this, this, spinKit, svPayresult);
        armBoxListAdapter = new ArmBoxListAdapter(this);
        rvArmpurchasebox.setLayoutManager(new FullyLinearLayoutManager(this));
        rvArmpurchasebox.setAdapter(armBoxListAdapter);

    }

    /**
     * Both loaders start before the status texts are set. Their results arrive later through
     * callbacks, so the status block below is filled in first either way.
     */
    @Override
    public void initData() {

        msgNumber.setText(tradewaterno);

        // Trade numbers with an "N" fourth from the end are loaded through the box message model
        if (TextUtils.isEmpty(tradewaterno) || tradewaterno.length() < 4) {
            getOrdermessage();
        } else if ("N".equals(tradewaterno.substring(tradewaterno.length() - 4, tradewaterno.length() - 3))) {
            modle.getOrderBoxMsg(tradewaterno);
        } else {
            getOrdermessage();
        }

        // States "1" and "2" share the success icon and texts and differ only in the pay-method
        // label. Any other state switches to the failed icon, turns the pay-method line into a
        // close reason and relabels the more_boxes button.
        if ("1".equals(payState)) {
            resultImg.setImageResource(R.mipmap.icon_paysucceed);
            msgState.setText("交易成功");
            payWay.setText("微信支付");
            titleText.setText("支付成功");
        } else if ("2".equals(payState)) {
            resultImg.setImageResource(R.mipmap.icon_paysucceed);
            msgState.setText("交易成功");
            payWay.setText("余额支付");
            titleText.setText("支付成功");
        } else {
            resultImg.setImageResource(R.mipmap.icon_payfailed);
            msgState.setText("交易关闭");
            textView2.setText("关闭原因:");
            payWay.setText("超时未支付");
            moreBoxes.setText("重新下单");
            titleText.setText("超时关闭");
        }

        // Title-bar route to MainActivity; it differs from the more_boxes route only in the
        // boolean passed to gotoActivity.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(MainActivity.class, true);
            }
        });

        callTo.setOnClickListener(this);
        allPayedButton.setOnClickListener(this);
        moreBoxes.setOnClickListener(this);
    }

    /**
     * A fresh Bundle is made on every click, though only the order-list branch fills it. Clicks on
     * views other than the three registered ones fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.call_to:
                // Shows a confirm dialog titled with the service number. Confirming sends an
                // ACTION_DIAL intent, which opens the dialer with the number filled in and does
                // not place the call itself.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("4000-123-456");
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
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + "4000123456"));
                        startActivity(intent);
                    }
                });
                builder.show();
                break;

            case R.id.all_payed_button:
                //查看订单
                bundle.putString("style", "0");
                // Opens the order list with style "0".
                gotoActivity(AllOrderNewActivity.class, false, bundle);
                break;

            case R.id.more_boxes:
                //返回主页
                gotoActivity(MainActivity.class, false);
                break;
        }
    }

    /**
     * Loads order details for tradewaterno over HTTP. The spinner is shown while the request runs,
     * and a non-null result is forwarded to the Handler as GET_DATA. All four error callbacks only
     * hide the spinner and show the same retry toast, so the scroll view stays hidden as
     * onRequestStart left it.
     */
    private void getOrdermessage() {
        new HttpHelper().getOrdermessage(this, tradewaterno, new JsonHandler<PayResult>() {
            @Override
            public void onRequestStart() {
                spinKit.setVisibility(View.VISIBLE);
                svPayresult.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(PayResult payResult, String msg) {
                spinKit.setVisibility(View.GONE);
                svPayresult.setVisibility(View.VISIBLE);
                if (null != payResult) {
                    // The result goes through the Handler, so the rendering code runs on the
                    // Looper the Handler was created on, which is the activity's main thread
                    // because the field is set when the activity is constructed.
                    handler.obtainMessage(GET_DATA, payResult).sendToTarget();
                }
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestException(String errorInfo, Throwable t) {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestTokenTimeout() {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayResultActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(PayResultActivity.this, "加载失败请重试！");
            }
        });
    }

    /**
     * Handles GET_DATA only: it renders the PayResult into the five fixed size rows and hides the
     * recycler view, which the model path uses instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    payResult = (PayResult) msg.obj;

                    if (payResult != null) {
                        spinKit.setVisibility(View.GONE);
                        svPayresult.setVisibility(View.VISIBLE);
                        rvArmpurchasebox.setVisibility(View.GONE);
                        // The end date is shown as sent, unlike onBoxMsg, which parses its end
                        // date as a long and formats it through DateUtils.
                        msgEndtime.setText("到期时间：" + payResult.orderEndDate);
                        msgAdress.setText("柜子地址：" + payResult.guiziAddress);
                        // Each size row uses the same rule. A count of "0" hides the row.
                        // Otherwise it shows unit price and count, and when the coupon count is
                        // positive the discount string picks the label: 0 gives the free-coupon
                        // text, values between 0 and 10 show as tenths (for example "8.5" shows
                        // "8.5折"), and anything else hides the label.
                        if (payResult.hugeBoxCount.equals("0")) {
                            linearMsg1.setVisibility(View.GONE);
                        } else {
                            linearMsg1.setVisibility(View.VISIBLE);
                            msgPrice1.setText("￥" + payResult.hugeBoxPrice + "/个");
                            msgNmb1.setText("X" + payResult.hugeBoxCount);
                            if (payResult.hugeCouponCount > 0) {
                                if (Double.valueOf(payResult.hugeCouponDiscount) == 0) {
                                    tvHugeDiscount.setText("免费券");
                                } else if (Double.valueOf(payResult.hugeCouponDiscount) > 0 && Double.valueOf(payResult.hugeCouponDiscount) < 10) {
                                    tvHugeDiscount.setText(payResult.hugeCouponDiscount + "折");
                                } else {
                                    tvHugeDiscount.setVisibility(View.GONE);
                                }

                            }
                        }

                        // Big row, same rule as the huge row above.
                        if (payResult.bigBoxCount.equals("0")) {
                            linearMsg2.setVisibility(View.GONE);
                        } else {
                            linearMsg2.setVisibility(View.VISIBLE);
                            msgPrice2.setText("￥" + payResult.bigBoxPrice + "/个");
                            msgNmb2.setText("X" + payResult.bigBoxCount);
                            if (payResult.bigCouponCount > 0) {
                                if (Double.valueOf(payResult.bigCouponDiscount) == 0) {
                                    tvBigDiscount.setText("免费券");
                                } else if (Double.valueOf(payResult.bigCouponDiscount) > 0 && Double.valueOf(payResult.bigCouponDiscount) < 10) {
                                    tvBigDiscount.setText(payResult.bigCouponDiscount + "折");
                                } else {
                                    tvBigDiscount.setVisibility(View.GONE);
                                }

                            }
                        }
                        // Middle row, same rule.
                        if (payResult.middleBoxCount.equals("0")) {
                            linearMsg3.setVisibility(View.GONE);
                        } else {
                            linearMsg3.setVisibility(View.VISIBLE);
                            msgPrice3.setText("￥" + payResult.middleBoxPrice + "/个");
                            msgNmb3.setText("X" + payResult.middleBoxCount);
                            if (payResult.middleCouponCount > 0) {
                                if (Double.valueOf(payResult.middleCouponDiscount) == 0) {
                                    tvMiddleDiscount.setText("免费券");
                                } else if (Double.valueOf(payResult.middleCouponDiscount) > 0 && Double.valueOf(payResult.middleCouponDiscount) < 10) {
                                    tvMiddleDiscount.setText(payResult.middleCouponDiscount + "折");
                                } else {
                                    tvMiddleDiscount.setVisibility(View.GONE);
                                }

                            }
                        }
                        // Small row, same rule.
                        if (payResult.smallBoxCount.equals("0")) {
                            linearMsg4.setVisibility(View.GONE);
                        } else {
                            linearMsg4.setVisibility(View.VISIBLE);
                            msgPrice4.setText("￥" + payResult.smallBoxPrice + "/个");
                            msgNmb4.setText("X" + payResult.smallBoxCount);
                            if (payResult.smallCouponCount > 0) {
                                if (Double.valueOf(payResult.smallCouponDiscount) == 0) {
                                    tvSmallDiscount.setText("免费券");
                                } else if (Double.valueOf(payResult.smallCouponDiscount) > 0 && Double.valueOf(payResult.smallCouponDiscount) < 10) {
                                    tvSmallDiscount.setText(payResult.smallCouponDiscount + "折");
                                } else {
                                    tvSmallDiscount.setVisibility(View.GONE);
                                }

                            }
                        }
                        // Mini row, same rule.
                        if (payResult.miniBoxCount.equals("0")) {
                            linearMsg5.setVisibility(View.GONE);
                        } else {
                            linearMsg5.setVisibility(View.VISIBLE);
                            msgPrice5.setText("￥" + payResult.miniBoxPrice + "/个");
                            msgNmb5.setText("X" + payResult.miniBoxCount);
                            if (payResult.miniCouponCount > 0) {
                                if (Double.valueOf(payResult.miniCouponDiscount) == 0) {
                                    tvMiniDiscount.setText("免费券");
                                } else if (Double.valueOf(payResult.miniCouponDiscount) > 0 && Double.valueOf(payResult.miniCouponDiscount) < 10) {
                                    tvMiniDiscount.setText(payResult.miniCouponDiscount + "折");
                                } else {
                                    tvMiniDiscount.setVisibility(View.GONE);
                                }

                            }
                        }

                        // preBoxNum gives the box count, and prepareMoney is shown twice, in the
                        // header total and the footer total, both through ToolUtils.formatDouble3.
                        msgAllboxs.setText("共计" + payResult.preBoxNum + "个箱格" + "  合计：");
                        allPay.setText("￥" + ToolUtils.formatDouble3(Double.valueOf(payResult.prepareMoney)));
                        msgAllpay.setText("￥" + ToolUtils.formatDouble3(Double.valueOf(payResult.prepareMoney)));
                    }
                    break;
            }
        }
    };

    /**
     * The back key is consumed and does nothing, so the screen is left through the title-bar image
     * or the buttons. Other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Callback from BoxMsgModle for the model path. It fills the header from preBoxNewMain. The
     * box-count text is made INVISIBLE, which keeps its space in the layout, and the footer total
     * carries its own label instead. It then shows the recycler view and builds its groups from
     * preNewBranchDate.
     */
    @Override
    public void onBoxMsg(OrderBox orderbox) {
        msgEndtime.setText("到期时间：" + DateUtils.getlongToString(Long.valueOf(orderbox.preBoxNewMain.orderEndDate)));
        msgAdress.setText("柜子地址：" + orderbox.preBoxNewMain.guiziAddress);
        allPay.setText("￥" + ToolUtils.formatDouble3(Double.valueOf(orderbox.preBoxNewMain.prepareMoney)));
        msgAllboxs.setVisibility(View.INVISIBLE);
        msgAllpay.setText("合计：￥" + ToolUtils.formatDouble3(Double.valueOf(orderbox.preBoxNewMain.prepareMoney)));
        rvArmpurchasebox.setVisibility(View.VISIBLE);
        setboxlistPrice(orderbox.preNewBranchDate);

    }

    /**
     * Model failure callback: it hides the spinner and shows the same retry toast as the HTTP
     * path.
     */
    @Override
    public void onOrderBoxFailure() {
        spinKit.setVisibility(View.GONE);
        ToastUtils.show(PayResultActivity.this, "加载失败请重试！");
    }
    /**
     * Builds one ArmBoxList per period. time comes from timeLevel, and cycle joins the formatted
     * start and end dates with a dash. Within each group, setList is called for size codes 0 to 4
     * in the order huge, big, middle, small, mini. If a count or price string is not a number,
     * parsing stops at that size. Entries added before it stay, and the group is still added to
     * the list.
     */
    private void setboxlistPrice(List<PreNewBranchDate> preNewBranchDate) {
        Boxlist = new ArrayList<>();
        for (int i = 0; i < preNewBranchDate.size(); i++) {
            armBoxList = new ArmBoxList();
            BoxChildList = new ArrayList<>();
            BoxChildList.clear();
            armBoxList.time = (preNewBranchDate.get(i).timeLevel);
            armBoxList.cycle = (DateUtils.getlongToString(Long.valueOf(preNewBranchDate.get(i).orderStartDate))) +
                    "—" +
                    (DateUtils.getlongToString(Long.valueOf(preNewBranchDate.get(i).orderEndDate)));

            try {
                // The size code passed here (0 huge, 1 big, 2 middle, 3 small, 4 mini) picks which
                // coupon fields setList fills on the entry.
                setList(Integer.valueOf(preNewBranchDate.get(i).hugeBoxCount),
                        Double.valueOf(preNewBranchDate.get(i).hugeBoxPrice),
                        0, preNewBranchDate.get(i).hugeCouponDiscount, preNewBranchDate.get(i).hugeCouponCount);
                setList(Integer.valueOf(preNewBranchDate.get(i).bigBoxCount),
                        Double.valueOf(preNewBranchDate.get(i).bigBoxPrice),
                        1, preNewBranchDate.get(i).bigCouponDiscount, preNewBranchDate.get(i).bigCouponCount);
                setList(Integer.valueOf(preNewBranchDate.get(i).middleBoxCount),
                        Double.valueOf(preNewBranchDate.get(i).middleBoxPrice),
                        2, preNewBranchDate.get(i).middleCouponDiscount, preNewBranchDate.get(i).middleCouponCount);
                setList(Integer.valueOf(preNewBranchDate.get(i).smallBoxCount),
                        Double.valueOf(preNewBranchDate.get(i).smallBoxPrice),
                        3, preNewBranchDate.get(i).smallCouponDiscount, preNewBranchDate.get(i).smallCouponCount);
                setList(Integer.valueOf(preNewBranchDate.get(i).miniBoxCount),
                        Double.valueOf(preNewBranchDate.get(i).miniBoxPrice),
                        4, preNewBranchDate.get(i).miniCouponDiscount, preNewBranchDate.get(i).miniCouponCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            armBoxList.boxList = (BoxChildList);
            Boxlist.add(armBoxList);
        }
        // The adapter gets the whole rebuilt list at once, replacing whatever the previous call
        // produced.
        armBoxListAdapter.setData(Boxlist);

    }

    // Splits one box size into a discounted entry (armBoxChildList) and a full-price entry (armBoxChildList1)
    private void setList(int num, double pricl, int boxsize, String v, int couponCount) {
        // A count of zero adds nothing. Otherwise both entries start with the full-price total,
        // rounded to 2 places by MathExtend.round, and the full-price entry starts with count 0,
        // so only the coupon logic below can make it visible.
        if (num != 0) {
            armBoxChildList = new ArmBoxChildList();
            armBoxChildList.boxSize = "" + boxsize;
            armBoxChildList.num = "" + num;
            armBoxChildList.unitprice = "" + pricl;
            armBoxChildList.price = MathExtend.round("" + (num * pricl), 2);

            armBoxChildList1 = new ArmBoxChildList();
            armBoxChildList1.boxSize = "" + boxsize;
            armBoxChildList1.num = "" + 0;
            armBoxChildList1.unitprice = "" + pricl;
            armBoxChildList1.price = MathExtend.round("" + (num * pricl), 2);


            // The five cases differ only in which size-specific coupon fields they set. The
            // discount v is in tenths, so the unit price is multiplied by v × 0.1.
            Integer n = Integer.valueOf(num);

            switch (boxsize) {
                case 0:
                    // More boxes than coupons: the coupons cover part of the order. Example: num
                    // 5, unit price 20, couponCount 2, v "8". The discounted entry gets count 2,
                    // unit price 20 × 8 × 0.1, about 16, and price about 32. The full-price entry
                    // gets count 3 and price 60, with discount "10" meaning no reduction.
                    if (n > couponCount) {
                        if (couponCount > 0) {
                            armBoxChildList.hugeCouponCount = couponCount;
                            armBoxChildList.hugeCouponDiscount = v;
                            armBoxChildList.num = couponCount + "";
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * couponCount);

                            armBoxChildList1.hugeCouponDiscount = "10";
                            armBoxChildList1.price = String.valueOf(Double.valueOf(armBoxChildList1.unitprice) * (n - couponCount));
                            armBoxChildList1.num = String.valueOf(n - couponCount);
                        }
                    } else {
                        if (couponCount > 0) {
                            armBoxChildList.hugeCouponCount = couponCount;
                            armBoxChildList.hugeCouponDiscount = v;
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * num);
                        }
                    }
                    break;
                case 1:
                    if (n > couponCount) {
                        if (couponCount > 0) {
                            armBoxChildList.bigCouponCount = couponCount;
                            armBoxChildList.bigCouponDiscount = v;
                            armBoxChildList.num = couponCount + "";
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * couponCount);

                            armBoxChildList1.bigCouponDiscount = "10";
                            armBoxChildList1.price = String.valueOf(Double.valueOf(armBoxChildList1.unitprice) * (n - couponCount));
                            armBoxChildList1.num = String.valueOf(n - couponCount);
                        }
                    } else {
                        if (couponCount > 0) {
                            armBoxChildList.bigCouponCount = couponCount;
                            armBoxChildList.bigCouponDiscount = v;
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * num);
                        }

                    }
                    break;
                case 2:
                    if (n > couponCount) {
                        if (couponCount > 0) {
                            armBoxChildList.middleCouponCount = couponCount;
                            armBoxChildList.middleCouponDiscount = v;
                            armBoxChildList.num = couponCount + "";
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * couponCount);

                            armBoxChildList1.middleCouponDiscount = "10";
                            armBoxChildList1.price = String.valueOf(Double.valueOf(armBoxChildList1.unitprice) * (n - couponCount));
                            armBoxChildList1.num = String.valueOf(n - couponCount);
                        }
                    } else {
                        if (couponCount > 0) {
                            armBoxChildList.middleCouponCount = couponCount;
                            armBoxChildList.middleCouponDiscount = v;
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * num);
                        }
                    }
                    break;
                case 3:
                    if (n > couponCount) {
                        if (couponCount > 0) {
                            armBoxChildList.smallCouponCount = couponCount;
                            armBoxChildList.smallCouponDiscount = v;
                            armBoxChildList.num = couponCount + "";
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * couponCount);

                            armBoxChildList1.smallCouponDiscount = "10";
                            armBoxChildList1.price = String.valueOf(Double.valueOf(armBoxChildList1.unitprice) * (n - couponCount));
                            armBoxChildList1.num = String.valueOf(n - couponCount);
                        }
                    } else {
                        if (couponCount > 0) {
                            armBoxChildList.smallCouponCount = couponCount;
                            armBoxChildList.smallCouponDiscount = v;
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * num);
                        }
                    }
                    break;
                case 4:
                    if (n > couponCount) {
                        if (couponCount > 0) {
                            armBoxChildList.miniCouponCount = couponCount;
                            armBoxChildList.miniCouponDiscount = v;
                            armBoxChildList.num = couponCount + "";
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * couponCount);

                            armBoxChildList1.miniCouponDiscount = "10";
                            armBoxChildList1.price = String.valueOf(Double.valueOf(armBoxChildList1.unitprice) * (n - couponCount));
                            armBoxChildList1.num = String.valueOf(n - couponCount);
                        }
                    } else {
                        if (couponCount > 0) {
                            armBoxChildList.miniCouponCount = couponCount;
                            armBoxChildList.miniCouponDiscount = v;
                            armBoxChildList.unitprice = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * Double.valueOf(v) * 0.1);
                            armBoxChildList.price = String.valueOf(Double.valueOf(armBoxChildList.unitprice) * num);
                        }
                    }
                    break;
            }
            // Only entries with a nonzero count are added to the current group, so a size yields
            // one entry, or two when coupons cover only part of it.
            if (armBoxChildList != null && Double.valueOf(armBoxChildList.num) != 0) {
                BoxChildList.add(armBoxChildList);
            }
            if (armBoxChildList1 != null && Double.valueOf(armBoxChildList1.num) != 0) {
                BoxChildList.add(armBoxChildList1);
            }

        }

    }

}
