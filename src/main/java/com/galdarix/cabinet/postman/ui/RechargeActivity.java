/*
 * Runs the wallet top-up screen: it loads recharge tiers from the server, or a built-in list when
 * that fails, and lets the user pick a tier or type a custom amount. It then works out the
 * matching gift and submits a WeChat prepay order. Network callbacks post what-codes to the
 * main-thread handler, which fills the adapter and the summary label. A second chain, started by
 * getActiveConfig only when WeChat pay is enabled, loads promotion tiers into uion. Every
 * selection path sets payIn and payGIft, calls matchUppayAmount to refresh feeActivity, then
 * rebuilds the label and the pay button, so these fields are the state all paths share.
 * onActivityResult shows the outcome returned by the UnionPay payment control.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.RechargeAdapter;
import com.galdarix.cabinet.postman.engine.adapter.UPPayAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.PayTypeEntity;
import com.galdarix.cabinet.postman.entity.RechargeList;
import com.galdarix.cabinet.postman.entity.UPPayActiveBean;
import com.galdarix.cabinet.postman.entity.WXPay;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyGridLayoutManager;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.weixinpay.WeixinPay;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements BaseActivityInterface {
    private static final String TAG = RechargeActivity.class.getSimpleName();
    /**
     * Codes 1001 to 1004 drive loading and showing the recharge tier list; each is handled in the
     * handler below, and both failure codes lead to the same built-in fallback list.
     */
    private static final int GET_LIST_DATA = 1001;
    private static final int UPDATE_LIST = 1002;
    private static final int NO_LIST_DATA = 1003;
    private static final int GET_LIST_DATA_FAILURE = 1004;
    /**
     * Codes 1101 to 1103 drive the promotion-tier chain; 1103 is handled as a no-op, so a missing
     * promotion list just leaves uion as it was.
     */
    private static final int GET_UPPAY_LIST_DATA = 1101;
    private static final int UPDATE_UPPAY_LIST = 1102;
    private static final int NO_UPPAY_LIST_DATA = 1103;

    /**
     * Matches the starting value of payType, which getWalletRecharge sends as the pay method.
     */
    private static final int WEIXINPAY_TYPE = 1; //微信支付方式

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.weixin_checkbox)
    CheckBox weixinCheckbox;
    @BindView(R.id.rv_recharge)
    RecyclerView rvRecharge;
    @BindView(R.id.et_recharge)
    EditText etRecharge;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_rechargeamount)
    TextView tvRechargeamount;
    @BindView(R.id.tv_recharge_tip)
    TextView tvRechargeTip;
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.fl_recharge)
    FrameLayout flRecharge;
    @BindView(R.id.tv_getdata_failure)
    TextView tvGetdataFailure;
    @BindView(R.id.iv_other)
    ImageView ivOther;
    @BindView(R.id.rl_editrecharge)
    RelativeLayout rlEditrecharge;
    @BindView(R.id.rl_other)
    RelativeLayout rlOther;
    @BindView(R.id.item_weixinpay)
    RelativeLayout relWxPay;
    @BindView(R.id.sv_recharge)
    ScrollView svRecharge;

    private FullyGridLayoutManager gridLayoutManager;
    private RechargeAdapter mRechargeAdapter;
    /**
     * Current recharge tiers; replaced wholesale on UPDATE_LIST and appended to on the fallback
     * path. Index lookups assume it is ordered by amountIn ascending, because the first entry is
     * read as the minimum and the last as the maximum.
     */
    private List<RechargeList> data;

    private SPUtil spUtil;
    /**
     * Holds the most recently created activity; it is set in initializeData and never cleared
     * here.
     */
    public static RechargeActivity instance;
    private ProgressDialog dialog;

    /**
     * Index of the selected tier in data, or -1 when no tier is selected and the custom amount
     * field is in use. The text watcher and the clear button read it to decide whether the label
     * may be reset.
     */
    private int pos = -1;
    /**
     * Label prefixes loaded from resources in initData; the summary text and the pay button text
     * are built by appending amounts to them.
     */
    private String amountText;
    private String payAmountText;
    /**
     * Bounds of the tier list, refreshed from the first and last entries of data each time
     * matchGiftAmount runs.
     */
    private String maxAmountIn;
    private String minAmountIn;
    /**
     * Running sum of all tier gifts; when it ends up zero, the gift tip is hidden. It is never
     * reset, so it keeps accumulating across UPDATE_LIST and UPDATE_UPPAY_LIST.
     */
    private double totalPayGift = 0;
    /**
     * Held as BigDecimal strings, for example "100" or "12.5"; getWalletRecharge later converts
     * them to fen.
     */
    private String payIn;    //实际充值金额
    private String payGIft;  //实际赠送金额
    //充值方式 1：微信充值
    private int payType = 1;
    //匹配到的银联充值优惠金额:
    private int feeActivity = 0;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Promotion tiers copied from mUpPayList on UPDATE_UPPAY_LIST; matchUppayAmount sorts a copy
     * of this list, so the order stored here is not relied on.
     */
    public List<UPPayActiveBean.UPPayActiveCommonBean> uion = new ArrayList<>();
    private UPPayAdapter upPayAdapter;


    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind, and initView must run before initData
        // because initData registers a listener on the adapter that initView creates.
        setContentView(R.layout.activity_recharge);
        spUtil=new SPUtil(this);
        instance = this;
        ButterKnife.bind(this);
        initView();
        initData();
        // Starts the pay-type lookup; the promotion list is requested only from its success
        // callback.
        getActiveConfig();
    }

    @Override
    public void initView() {
        // Two-column grid; nested scrolling is turned off so the grid scrolls with the outer
        // ScrollView rather than on its own.
        gridLayoutManager = new FullyGridLayoutManager(this, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        rvRecharge.setLayoutManager(gridLayoutManager);
        rvRecharge.setNestedScrollingEnabled(false);

        mRechargeAdapter = new RechargeAdapter(this);
        rvRecharge.setAdapter(mRechargeAdapter);

        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);

    }

    @Override
    public void initData() {
        titleText.setText(R.string.wallet_recharge);
        // The WeChat box is checked and locked because it is the only pay method this screen
        // submits.
        weixinCheckbox.setChecked(true);
        weixinCheckbox.setClickable(false);

        // The tier list is loaded through the handler, so its callbacks and the UI updates all run
        // on the main thread.
        handler.sendEmptyMessage(GET_LIST_DATA);

        amountText = getResources().getString(R.string.amount_number);
        payAmountText = getResources().getString(R.string.pay_confirm);

        data = new ArrayList<>();

        mRechargeAdapter.setOnItemClickListener(new RechargeAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, RechargeList data, int position) {
                // pos is set before the custom field is cleared at the end of this listener. The
                // clear fires the text watcher with empty text, and because pos is no longer -1
                // the watcher leaves this tier's label in place.
                pos = position;

                // BigDecimal keeps the server string's scale, so "100" stays "100" and "12.50"
                // stays "12.50".
                payIn=new BigDecimal(data.amountIn).toString();
                payGIft=new BigDecimal(data.amountGift).toString();

                Log.d("matchUppayAmount","payGIft==>>>"+payGIft+"<<==payIn==>>>"+payIn);
                //看是否有符合的活动
                matchUppayAmount();

                Log.d("matchUppayAmount","<<==payGIft==>>>"+payGIft
                        +"<<==payType=>>>"+payType
                        +"<<==feeActivity==>>>"+feeActivity
                );

                // The label is the sum followed by the breakdown, for example prefix + 120 +
                // "(支付100.0+赠送20.0)" for tier 100/20, since Double.valueOf prints a trailing ".0".
                // Coupon counts are appended whenever they are positive.
                String str = amountText + (MathExtend.add(payIn,payGIft)) + "(支付"+ Double.valueOf(payIn) + "+赠送" + Double.valueOf(payGIft);

                if (Double.valueOf(payGIft) == 0) {
                    if (data.getCouponNum() > 0)
                        str += "+" + data.getCouponNum() + "张免费券";
                    if (data.getCouponzkNum() > 0)
                        str += "+" + data.getCouponzkNum() + "张" + data.getDiscountNum() + "折折扣券";
                } else {
                    if (data.getCouponNum() > 0)
                        str += "+" + data.getCouponNum() + "张免费券";
                    if (data.getCouponzkNum() > 0)
                        str += "+" + data.getCouponzkNum() + "张" + data.getDiscountNum() + "折折扣券";
                }

                str+=")";

                tvRechargeamount.setText(str);
                payBtn.setText(payAmountText + "：￥" + MathExtend.round(payIn, 2));
                payBtn.setEnabled(true);

                // Choosing a tier drops any typed custom amount so only one source sets payIn.
                if (!TextUtils.isEmpty(etRecharge.getText().toString())) {
                    etRecharge.setText("");
                }
            }
        });


        etRecharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("EditText", "onTextChanged==>>>" + s.toString());

                // Keeps at most two decimals: for "12.345" the index of "." is 2 and 6-1-2=3>2, so
                // the text becomes "12.34". setText runs this watcher again on the new text.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    etRecharge.setText(s);
                    etRecharge.setSelection(s.length());
                }

                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etRecharge.setText(s);
                    etRecharge.setSelection(2);
                }

                // A leading zero may only be followed by ".", so "05" is reset to "0". The return
                // stops this pass because setText has already re-entered the watcher with the new
                // text.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    etRecharge.setText(s.subSequence(0, 1));
                    etRecharge.setSelection(1);
                    return;
                }
                // "0.00" is cut back to "0.0", so the typed amount can never become zero with two
                // decimals.
                if (s.toString().startsWith("0.00")) {
                    etRecharge.setText(s.subSequence(0, 3));
                    etRecharge.setSelection(3);
                    return;
                }

                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                    // The label and button are reset only when no tier is selected; a tier click
                    // also clears this field and must keep its own label.
                    if (pos == -1) {
                        tvRechargeamount.setText(amountText);
                        payBtn.setText(payAmountText);
                        payBtn.setEnabled(false);
                    }
                } else {
                    // Typing a custom amount deselects every tier (-1) and recomputes the gift for
                    // the typed value.
                    pos = -1;
                    ivClear.setVisibility(View.VISIBLE);
                    mRechargeAdapter.setLayoutPosition(pos);
                    mRechargeAdapter.notifyDataSetChanged();
                    payBtn.setEnabled(true);
                    if (!TextUtils.isEmpty(s.toString())) {
                        matchGiftAmount(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("EditText", "afterTextChanged==>>>" + s.toString());
            }
        });
    }

    /**
     * 选择充值活动并设置相应的充值优惠
     */
    private void changeActiveType() {
        Log.d("payGift", "changeActiveType（）");
        if (pos == -1) {
            pos = 0;
        }
        // When nothing is selected it falls back to the first tier, so data must be non-empty or
        // get throws.
        RechargeList data1 = data.get(pos);
        mRechargeAdapter.setLayoutPosition(pos);
        mRechargeAdapter.notifyDataSetChanged();

        payIn=new BigDecimal(data1.amountIn).toString();
        payGIft=new BigDecimal(data1.amountGift).toString();
        //判断是否有符合的活动
        matchUppayAmount();

        String str = amountText + (MathExtend.add(payIn,payGIft)) + "(支付" + Double.valueOf(payIn) + "+赠送" + Double.valueOf(payGIft);

        if (Double.valueOf(payGIft) == 0) {
            if (data1.getCouponNum() > 0)
                str += "+" + data1.getCouponNum() + "张免费券";
            if (data1.getCouponzkNum() > 0)
                str += "+" + data1.getCouponzkNum() + "张" + data1.getDiscountNum() + "折折扣券";
        } else {
            if (data1.getCouponNum() > 0)
                str += "+" + data1.getCouponNum() + "张免费券";
            if (data1.getCouponzkNum() > 0)
                str += "+" + data1.getCouponzkNum() + "张" + data1.getDiscountNum() + "折折扣券";
        }

        str+=")";

        tvRechargeamount.setText(str);
        payBtn.setText(payAmountText + "：￥" + MathExtend.round(payIn, 2));
        payBtn.setEnabled(true);
        if (!TextUtils.isEmpty(etRecharge.getText().toString())) {
            etRecharge.setText("");
        }
    }

    /**
     * The listed ids all route into the switch below; an id with no case does nothing.
     */
    @OnClick({R.id.back_img, R.id.iv_clear, R.id.iv_other, R.id.rl_other, R.id.item_weixinpay, R.id.pay_btn, 2131298019})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.iv_clear:
                // pos is reset after the text is cleared, so the watcher triggered by the clear
                // still sees the old pos.
                if (!TextUtils.isEmpty(etRecharge.getText().toString())) {
                    etRecharge.setText("");
                    tvRechargeamount.setText(amountText);
                    payBtn.setText(payAmountText);
                    payBtn.setEnabled(false);
                    pos = -1;
                }
                break;
            case R.id.iv_other:
            case R.id.rl_other:
                // Shows the custom amount row, deselects all tiers and keeps the pay button off
                // until something is typed; focus is requested before the keyboard is shown so the
                // input lands in this field.
                rlEditrecharge.setVisibility(View.VISIBLE);
                ivOther.setVisibility(View.GONE);
                mRechargeAdapter.setLayoutPosition(-1);
                mRechargeAdapter.notifyDataSetChanged();
                tvRechargeamount.setText(amountText);
                payBtn.setText(payAmountText);
                payBtn.setEnabled(false);
                etRecharge.setFocusable(true);
                etRecharge.setFocusableInTouchMode(true);
                etRecharge.requestFocus();
                tvGetdataFailure.setVisibility(View.GONE);
                InputMethodManager inputManager = (InputMethodManager) etRecharge.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etRecharge, 0);
                break;
            case R.id.pay_btn:
                // Blocks submission for the zero spellings payIn can hold; the text watcher
                // already trims "0.00" to "0.0", which this check catches.
                if (!TextUtils.isEmpty(payIn)) {
                    if (payIn.equals("0.0") || payIn.equals("0.") || payIn.equals("0")) {
                        return;
                    }
                }
                // Checks the connection before the warning dialog, so no order is attempted while
                // offline.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    showDialog();
                } else {
                    ToastUtils.show(this, "当前已无网络连接，请检查您的网络设置");
                }
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RechargeActivity.this);

        builder.setTitle("请注意：");

        builder.setMessage("充值金额目前暂不支持整柜预约及提现");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        builder.setPositiveButton("继续充值", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The button is disabled after submitting to stop a second order; failure
                // callbacks and onResume enable it again.
                getWalletRecharge(payIn, payGIft);
                payBtn.setEnabled(false);
            }
        });
        builder.show();
    }

    /**
     * 匹配充值活动的金额
     */
    private void matchUppayAmount() {
        // Sorts a copy using the bean's natural ordering; the checks below treat index 0 as the
        // lowest threshold and the last index as the highest. If uion is empty, feeActivity keeps
        // its previous value.
        List<UPPayActiveBean.UPPayActiveCommonBean> list = new ArrayList<>();
        list.addAll(uion);
        Collections.sort(list);

        Log.d("matchUppayAmount()", "payIn==>>>>" + payIn);

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                Log.d("matchUppayAmount()", "getAmountIn=getAmountGift =>>>>" + i + "==>>>" + list.get(i).getAmountIn()
                        + "<<==getAmountGift==>>>" + list.get(i).getAmountGift()
                );

                // With thresholds 50 and 100 (gifts 5 and 10): payIn 30 is below the lowest, so
                // feeActivity is 0; payIn 120 reaches the highest, so it is 10. These two checks
                // compare against the ends of the list, so they settle the result on the first
                // pass.
                if (Double.valueOf(payIn) < Double.valueOf(list.get(0).getAmountIn())) { //30.0<50.0
                    feeActivity = 0;

                    Log.d("matchUppayAmount()", "feeActivity=111=>>>>" + feeActivity);

                    break;
                } else if (Double.valueOf(payIn) >= Double.valueOf(list.get(list.size() - 1).getAmountIn())) { //101>100.5

                    feeActivity = Double.valueOf(list.get(list.size() - 1).getAmountGift()).intValue();

                    Log.d("matchUppayAmount()", "feeActivity=222=>>>>" + feeActivity);

                    break;
                } else if (Double.valueOf(payIn) < Double.valueOf(list.get(i).getAmountIn())) {
                    if (i != 0) {
                        feeActivity = Double.valueOf(list.get(i - 1).getAmountGift()).intValue();

                        Log.d("matchUppayAmount()", "feeActivity=333=>>>>" + feeActivity);
                        break;
                    }
                } else if (Double.valueOf(payIn) == Double.valueOf(list.get(i).getAmountIn())) {

                    feeActivity = Double.valueOf(list.get(i).getAmountGift()).intValue();

                    Log.d("matchUppayAmount()", "feeActivity=444=>>>>" + feeActivity);

                    break;
                }
            }
        }
        Log.d("matchUppayAmount()", "feeActivity==>>>>" + feeActivity);
    }

    /**
     * 充值金额与充值活动的配对方法
     */
    private void matchGiftAmount(String s) {
        Log.d("payGift", "matchGiftAmount()==>>>" + s);

        int length = data.size();
        // Relies on data having held at least one tier, which sets minAmountIn and maxAmountIn;
        // both are used unconditionally below.
        payIn=new BigDecimal(s).toString();

        if (data.size() != 0) {
            minAmountIn=new BigDecimal(data.get(0).amountIn).toString();
            maxAmountIn=new BigDecimal(data.get(length - 1).amountIn).toString();
        }

        // Amounts are compared after scaling by 1000. With tiers 100/20, 200/50 and 300/100, a
        // typed 80 is below the minimum, so the gift is 0 and the label shows only the payment
        // part.
        if (Double.valueOf(payIn)*1000 < Double.valueOf(minAmountIn)*1000) {
            payGIft = "0";
            //判断是否有符合的活动
            matchUppayAmount();

            String str = Double.valueOf(payGIft) > 0 ? amountText + MathExtend.add(payIn,payGIft) + "(支付" + Double.valueOf(payIn) + "+赠送" + Double.valueOf(payGIft)  + ")"
                    : amountText + MathExtend.add(payIn,payGIft) + "(支付" + Double.valueOf(payIn) + ")";
            tvRechargeamount.setText(str);
        }
        // The first tier above the input selects the tier before it: for 250, passes 0 and 1 fail
        // and pass 2 sees 250<300, giving gift 50 and the coupons of the 200 tier. Index 0 never
        // triggers because the input is at least data[0].
        if ((Double.valueOf(payIn)*1000 >= Double.valueOf(minAmountIn)*1000) && (Double.valueOf(payIn)*1000 < Double.valueOf(maxAmountIn)*1000)) {
            for (int i = 0; i < length; i++) {
                RechargeList data1 = data.get(i);
                if (Double.valueOf(s)*1000 < Double.valueOf(data1.amountIn)*1000) {
                    payGIft = data.get(i - 1).amountGift;
                    //判断是否有符合的活动
                    matchUppayAmount();

                    String str = amountText + MathExtend.add(payIn,payGIft) + "(支付" + Double.valueOf(payIn) + "+赠送" + Double.valueOf(payGIft);

                    if (Double.valueOf(payGIft) == 0) {
                        if (data.get(i - 1).getCouponNum() > 0)
                            str += "+" + data.get(i - 1).getCouponNum() + "张免费券";
                        if (data.get(i - 1).getCouponzkNum() > 0)
                            str += "+" + data.get(i - 1).getCouponzkNum() + "张" + data.get(i - 1).getDiscountNum() + "折折扣券";
                    } else {
                        if (data.get(i - 1).getCouponNum() > 0)
                            str += "+" + data.get(i - 1).getCouponNum() + "张免费券";
                        if (data.get(i - 1).getCouponzkNum() > 0)
                            str += "+" + data.get(i - 1).getCouponzkNum() + "张" + data.get(i - 1).getDiscountNum() + "折折扣券";
                    }

                    str+=")";

                    tvRechargeamount.setText(str);
                    break;
                }
            }
        }

        // At or above the top tier (300 or more here) the top tier's gift applies; a zero gift is
        // printed as empty after "+赠送".
        if (Double.valueOf(payIn)*1000 >= Double.valueOf(maxAmountIn)*1000) {
            payGIft = data.get(data.size() - 1).amountGift;
            //判断是否有符合的活动
            matchUppayAmount();

            String str = amountText + MathExtend.add(payIn,payGIft)
                    + "(支付" + Double.valueOf(payIn) + "+赠送" + (Double.valueOf(payGIft)> 0 ? Double.valueOf(payGIft) : "");

            if (Double.valueOf(payGIft) == 0) {
                if (data.get(data.size() - 1).getCouponNum() > 0)
                    str += "+" + data.get(data.size() - 1).getCouponNum() + "张免费券";
                if (data.get(data.size() - 1).getCouponzkNum() > 0)
                    str += "+" + data.get(data.size() - 1).getCouponzkNum() + "张" + data.get(data.size() - 1).getDiscountNum() + "折折扣券";
            } else {
                if (data.get(data.size() - 1).getCouponNum() > 0)
                    str += "+" + data.get(data.size() - 1).getCouponNum() + "张免费券";
                if (data.get(data.size() - 1).getCouponzkNum() > 0)
                    str += "+" +data.get(data.size() - 1).getCouponzkNum() + "张" + data.get(data.size() - 1).getDiscountNum() + "折折扣券";
            }
            str+=")";

            tvRechargeamount.setText(str);
        }
        // The button shows the typed text rounded to two places, not payIn.
        payBtn.setText(payAmountText + "：￥" + MathExtend.round(s, 2));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables paying when the screen returns, for example after the payment app closes,
        // since submitting disabled the button.
        if (payBtn != null)
            payBtn.setEnabled(true);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LIST_DATA:
                    getPromotion();
                    break;
                case UPDATE_LIST:
                    tvGetdataFailure.setVisibility(View.GONE);
                    // Replaces the tier list with the server's and selects the first tier by
                    // default, so the label and button show a payable amount straight away.
                    data = (List<RechargeList>) msg.obj;
                    if (mRechargeAdapter.getItemCount() > 0) {
                        mRechargeAdapter.clear();
                    }
                    mRechargeAdapter.addAll(data);
                    mRechargeAdapter.notifyDataSetChanged();
                    pos = 0;
                    payIn=new BigDecimal(data.get(0).amountIn).toString();
                    payGIft=new BigDecimal(data.get(0).amountGift).toString();
                    //判断是否有符合的活动
                    matchUppayAmount();
                    String str = amountText + MathExtend.add(payIn,payGIft) + "(支付" + Double.valueOf(payIn) + "+赠送" + Double.valueOf(payGIft);

                    if (Double.valueOf(payGIft) == 0) {
                        if (data.get(0).getCouponNum() > 0)
                            str += "+" + data.get(0).getCouponNum() + "张免费券";
                        if (data.get(0).getCouponzkNum() > 0)
                            str += "+" + data.get(0).getCouponzkNum() + "张" + data.get(0).getDiscountNum() + "折折扣券";
                    } else {
                        if (data.get(0).getCouponNum() > 0)
                            str += "+" + data.get(0).getCouponNum() + "张免费券";
                        if (data.get(0).getCouponzkNum() > 0)
                            str += "+" + data.get(0).getCouponzkNum() + "张" + data.get(0).getDiscountNum() + "折折扣券";
                    }

                    str+=")";

                    tvRechargeamount.setText(str);

                    payBtn.setText(payAmountText + "：￥" + MathExtend.round(payIn, 2));
                    // Accumulates into the field, so totalPayGift stays zero only if every tier's
                    // gift is zero.
                    for (int i = 0; i < data.size(); i++) {
                        totalPayGift = totalPayGift + Double.valueOf(data.get(i).amountGift);
                    }
                    if (totalPayGift == 0) {
                        tvRechargeTip.setVisibility(View.GONE);
                    }
                    break;
                case NO_LIST_DATA:
                case GET_LIST_DATA_FAILURE:
                    //请求不到数据 自定义数据
                    RechargeList rechargeList = new RechargeList();
                    rechargeList.amountIn = "100";
                    rechargeList.amountGift = "20";
                    data.add(rechargeList);
                    RechargeList rechargeList1 = new RechargeList();
                    rechargeList1.amountIn = "200";
                    rechargeList1.amountGift = "50";
                    data.add(rechargeList1);
                    RechargeList rechargeList2 = new RechargeList();
                    rechargeList2.amountIn = "300";
                    rechargeList2.amountGift = "100";
                    data.add(rechargeList2);
                    RechargeList rechargeList3 = new RechargeList();
                    rechargeList3.amountIn = "500";
                    rechargeList3.amountGift = "200";
                    data.add(rechargeList3);
                    RechargeList rechargeList4 = new RechargeList();
                    rechargeList4.amountIn = "800";
                    rechargeList4.amountGift = "300";
                    data.add(rechargeList4);
                    RechargeList rechargeList5 = new RechargeList();
                    rechargeList5.amountIn = "1000";
                    rechargeList5.amountGift = "400";
                    data.add(rechargeList5);
                    if (mRechargeAdapter.getItemCount() > 0) {
                        mRechargeAdapter.clear();
                    }
                    mRechargeAdapter.addAll(data);
                    mRechargeAdapter.notifyDataSetChanged();
                    tvGetdataFailure.setVisibility(View.VISIBLE);
                    String str1 = amountText + "120(支付100+赠送20)";
                    tvRechargeamount.setText(str1);
                    payIn = "100";
                    payGIft = "20";

                    payBtn.setText(payAmountText + "：￥" + MathExtend.round("100", 2));
                    break;
                case GET_UPPAY_LIST_DATA:
                    getUpPayListData();

                    break;
                case UPDATE_UPPAY_LIST:
                    //有银联活动列表

                    if (null == mUpPayList) {
                        handler.sendEmptyMessage(NO_UPPAY_LIST_DATA);
                    } else {
                        if (mUpPayList.uion == null || mUpPayList.uion.size() == 0) {
                            handler.sendEmptyMessage(NO_UPPAY_LIST_DATA);
                        } else {

                            uion.clear();
                            uion.addAll(mUpPayList.uion);

                            if (upPayAdapter != null) {
                                if (upPayAdapter.getItemCount() > 0) {
                                    upPayAdapter.clear();
                                }
                                upPayAdapter.addAll(uion);
                                upPayAdapter.notifyDataSetChanged();
                            }
                            // Without a current amount or any tiers there is nothing to refresh;
                            // otherwise feeActivity is recomputed for the existing payIn. The
                            // coupon parts of the label come from the first tier.
                            if (TextUtils.isEmpty(payIn) || data.isEmpty()) {
                                break;
                            }

                            //判断是否有符合的活动
                            matchUppayAmount();
                            String str0 = amountText + MathExtend.add(payIn,payGIft)
                                    + "(支付" + Double.valueOf(payIn) + "+赠送" + Double.valueOf(payGIft);

                            if (Double.valueOf(payGIft) == 0) {
                                if (data.get(0).getCouponNum() > 0)
                                    str0 += "+" + data.get(0).getCouponNum() + "张免费券";
                                if (data.get(0).getCouponzkNum() > 0)
                                    str0 += "+" + data.get(0).getCouponzkNum() + "张" + data.get(0).getDiscountNum() + "折折扣券";
                            } else {
                                if (data.get(0).getCouponNum() > 0)
                                    str0 += "+" + data.get(0).getCouponNum() + "张免费券";
                                if (data.get(0).getCouponzkNum() > 0)
                                    str0 += "+" + data.get(0).getCouponzkNum() + "张" + data.get(0).getDiscountNum() + "折折扣券";
                            }

                            str0+=")";

                            tvRechargeamount.setText(str0);

                            payBtn.setText(payAmountText + "：￥" + MathExtend.round(payIn, 2));
                            for (int i = 0; i < data.size(); i++) {
                                totalPayGift = totalPayGift + Double.valueOf(data.get(i).amountGift);
                            }
                            if (totalPayGift == 0) {
                                tvRechargeTip.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case NO_UPPAY_LIST_DATA:
                    break;
            }
        }
    };


    private void getPromotion() {
        HttpHelper httpHelper = new HttpHelper();
        // The spinner covers the content while the request runs. A valid list goes to UPDATE_LIST
        // and an empty one or a failure goes to NO_LIST_DATA; an exception goes to
        // GET_LIST_DATA_FAILURE, which uses the same fallback.
        httpHelper.getPromotion(this, new JsonHandler<List<RechargeList>>() {
            @Override
            public void onRequestStart() {
                flRecharge.setVisibility(View.GONE);
                spinKit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestSuccess(List<RechargeList> data, String msg) {
                flRecharge.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                Log.d(TAG, "msg=>" + msg);
                if (ValidateUtils.validateConnection(data)) {
                    handler.obtainMessage(UPDATE_LIST, data).sendToTarget();
                } else {
                    handler.sendEmptyMessage(NO_LIST_DATA);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                flRecharge.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                handler.sendEmptyMessage(NO_LIST_DATA);
            }

            @Override
            public void onRequestException(String message, Throwable e) {
                flRecharge.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
                handler.sendEmptyMessage(GET_LIST_DATA_FAILURE);
            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestJson(String jsonData) {

            }
        });
    }

    /**
     * 获取银联充值活动
     */
    UPPayActiveBean mUpPayList;

    /**
     * Only a successful response is acted on; it is stored in mUpPayList and then handled on
     * UPDATE_UPPAY_LIST. Failures leave uion empty, so feeActivity stays 0.
     */
    public void getUpPayListData() {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getUPPayActivitiesList(this, new JsonHandler<UPPayActiveBean>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestFailure(String errorInfo) {
            }

            @Override
            public void onRequestSuccess(UPPayActiveBean data, String msg) {
                mUpPayList = data;
                handler.sendEmptyMessage(UPDATE_UPPAY_LIST);
            }

            @Override
            public void onRequestTokenTimeout() {
            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestException(String message, Throwable e) {

            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }

    /**
     * @param fee     充值金额
     * @param feeGift 的充值优惠金额
     */
    private void getWalletRecharge(String fee, String feeGift) {
        int amountFen;
        int giftAmountFen;
        // Converts yuan strings to integer fen. For "12.5", 12.5*1000=12500, which is rounded to a
        // whole number and divided by 10 to give 1250. A whole value such as "100" gives 10000
        // directly. Integer.valueOf throws if the rounded text is not a plain integer.
        if (fee.contains(".")) {
            amountFen = Integer.valueOf(MathExtend.round("" + Double.valueOf(fee) * 1000, 0)) / 10;
            giftAmountFen = Integer.valueOf(MathExtend.round("" + Double.valueOf(feeGift) * 1000, 0)) / 10;
        } else {
            amountFen = Integer.valueOf(fee) * 100;
            giftAmountFen = Integer.valueOf(feeGift) * 100;
        }
        HttpHelper httpHelper = new HttpHelper();
        // The progress dialog stays up until a callback dismisses it; touches outside it are
        // ignored.
        dialog = ProgressDialog.show(this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
        dialog.setCanceledOnTouchOutside(false);
        // feeActivity is in whole yuan, so it is multiplied by 100 to send it in fen like the
        // other two amounts.
        httpHelper.getWalletRecharge(this, "" + amountFen, "" + giftAmountFen, feeActivity * 100, payType, new JsonHandler<WXPay>() {
            @Override
            public void onRequestStart() {
                dialog.show();
            }

            @Override
            public void onRequestSuccess(WXPay data, String msg) {
                // Launches WeChat with the prepay id and stores the trade number in preferences
                // under "rechargeTradeWaterNo". A null body leaves the dialog showing and the
                // button disabled.
                if (data != null) {
                    //微信支付
                    new WeixinPay(RechargeActivity.this, "1", data.prepayid).weiXinLaunch();
                    //将tradewaterNo保存到SP中
                    spUtil.save("rechargeTradeWaterNo", data.tradewaterNo);
                    dialog.dismiss();
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // Every failure path shows the same toast, dismisses the dialog and re-enables the
                // pay button so the user can try again.
                ToastUtils.show(RechargeActivity.this, "提交订单失败");
                dialog.dismiss();
                payBtn.setEnabled(true);
            }

            @Override
            public void onRequestException(String message, Throwable e) {
                ToastUtils.show(RechargeActivity.this, "提交订单失败");
                dialog.dismiss();
                payBtn.setEnabled(true);
            }

            @Override
            public void onRequestTokenTimeout() {
                ToastUtils.show(RechargeActivity.this, "提交订单失败");
                dialog.dismiss();
                payBtn.setEnabled(true);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                ToastUtils.show(RechargeActivity.this, "提交订单失败");
                dialog.dismiss();
                payBtn.setEnabled(true);
            }

            @Override
            public void onRequestJson(String jsonData) {

            }
        });
    }

    /**
     * The positive button opens a download link in whatever app handles ACTION_VIEW; cancelling
     * dismisses the dialog and re-enables paying.
     */
    public void goToDownLoadYinLianApk() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_yinlianapk_download);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("http://wallet.95516.net/app/app/software/unionpay-wallet.apk"));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payBtn.setEnabled(true);
            }
        });
        builder.show();
    }


    /**
     * Passed unchanged both to UPPayAssistEx.startPay and to verify.
     */
    private String mMode = "00";

    private boolean checkIsUPPayInstalled() {
        boolean bInstalled = UPPayAssistEx.checkWalletInstalled(this);
        if (bInstalled) {
            return true;
        }
        return false;
    }

    /**
     * Starts the UnionPay control with trade number tn; its result comes back through
     * onActivityResult.
     */
    private void startUPPay(String tn) {
        UPPayAssistEx.startPay(this, null, null, tn, mMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 处理银联手机支付控件返回的支付结果
        if (data == null) {
            // Returns with no dialog when there is no result intent; getExtras is then read
            // without a null check.
            return;
        }

        String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");

        // On "success", ret is updated only when result_data is present and parses as JSON with
        // "sign" and "data"; otherwise ret keeps its previous value. The message is chosen from
        // the "pay_result" value, and it stays empty for any other value.
        if (str.equalsIgnoreCase("success")) {
            // 支付成功后，extra中如果存在result_data，取出校验
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    ret = verify(dataOrg, sign, mMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the result screen with payType 3 and finishes this one only when ret is
                // set; otherwise the user stays on the recharge screen.
                if (ret) {
                    Intent intent = new Intent(RechargeActivity.this, RechargeResultActivity.class);
                    intent.putExtra("payType", 3);
                    startActivity(intent);//跳转支付成功页面
                    finish();
                }
            }
        });
        builder.create().show();
    }


    /**
     * 获取充值类型方法，确定充值方式
     */
    private void getActiveConfig() {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getActiveConfig(this, new JsonHandler<PayTypeEntity>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(PayTypeEntity data, String msg) {

                Log.d("onRequestSuccess", "wxCode ==>>>" + data.getWxCode()
                        + "<<==zfbCode==>>" + data.getZfbCode() + "<<<==ylCode==>>>" + data.getYlCode());

                //wxCode为1时开启微信支付，否则隐藏微信支付
                if (!TextUtils.isEmpty(data.getWxCode()) && data.getWxCode().equals("1")) {
                    handler.sendEmptyMessage(GET_UPPAY_LIST_DATA);
                } else {
                    relWxPay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String message, Throwable e) {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestJson(String jsonData) {
            }
        });
    }

    private boolean isUpPaySelected = false;
    /**
     * Set by onActivityResult from verify and read when the result dialog is confirmed.
     */
    boolean ret = false;

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }


}
