/*
 * Runs the order payment screen and also receives WeChat Pay results. Order details come from
 * BoxMsgModle for Tag "0", from CabinetMsgModel for Tag "1", or straight from the intent extras
 * for Tag "2", and the wallet balance is then fetched through WXPayModel. Model callbacks post
 * messages to the handler, which fills the views, stores the amount, cabinet number and box
 * numbers in shared fields, and starts the countdown; that countdown step also builds the signing
 * map that balance payment needs. The pay button either launches WeChat Pay or runs the walletPay
 * task. WeChat returns its result through handleIntent to onResp, which opens a result screen
 * chosen by Tag and always finishes the activity.
 */
package com.galdarix.cabinet.postman.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.entity.PostSendOrderData;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.interfaces.OnBoxMsgListener;
import com.galdarix.cabinet.postman.interfaces.OnCabinetMsgListener;
import com.galdarix.cabinet.postman.interfaces.OnWXPayListener;
import com.galdarix.cabinet.postman.model.BoxMsgModle;
import com.galdarix.cabinet.postman.model.CabinetMsgModel;
import com.galdarix.cabinet.postman.model.WXPayModel;
import com.galdarix.cabinet.postman.ui.PayGoodesResultActivity;
import com.galdarix.cabinet.postman.ui.PayResultActivity;
import com.galdarix.cabinet.postman.ui.PostSendPayResultActivity;
import com.galdarix.cabinet.postman.ui.RechargeActivity;
import com.galdarix.cabinet.postman.ui.RechargeResultActivity;
import com.galdarix.cabinet.postman.utils.CreateSign;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.TimeCount;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.weixinpay.WeixinPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,
        BaseActivityInterface, OnBoxMsgListener, OnCabinetMsgListener, OnWXPayListener {


    /**
     * Message codes for the handler. GET_BOXDATA carries an OrderBox, GET_CABINETDATA carries a
     * NearbyAllBoxDetail, GET_FAILURE zeroes the amount, and GET_MONEY_DATE starts the balance
     * fetch.
     */
    private static final int GET_BOXDATA = 1001;
    private static final String TAG = "WXPayEntryActivit";
    private static final int GET_CABINETDATA = 1002;
    private static final int GET_FAILURE = 1003;
    private static final int GET_MONEY_DATE = 1004;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.order_no_text)
    TextView orderNoText;
    @BindView(R.id.hour)
    TextView hour;
    @BindView(R.id.minute)
    TextView minute;
    @BindView(R.id.second)
    TextView second;
    @BindView(R.id.weixin_checkbox)
    CheckBox weixinCheckbox;
    @BindView(R.id.weixin_pay_layout)
    RelativeLayout weixinPayLayout;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.box_location)
    TextView boxLocation;
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.sv_weixinpay)
    ScrollView svWeixinpay;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.activity_weixinpay)
    RelativeLayout activityWeixinpay;
    @BindView(R.id.ll_timecount)
    LinearLayout llTimecount;
    @BindView(R.id.title_box_location)
    TextView titleBoxLocation;
    @BindView(R.id.balance_checkbox)
    CheckBox balanceCheckbox;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so model
     * callbacks that post here have their view updates run on that thread. Each data case also
     * copies the amount, cabinet number and box numbers into the fields that onClick, timeCount
     * and walletPay read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_BOXDATA:
                    orderNoText.setText(orderID);
                    orderBox = (OrderBox) msg.obj;


                    if (orderBox.couponPreOrderFlag) {
                        weixinPayLayout.setVisibility(View.GONE);
                    }


                    // The fourth character from the end of the order ID picks where the values
                    // live: "N" means they are in preBoxNewMain. For example, "AB12N345" (length
                    // 8) gives substring(4,5) = "N". An order ID shorter than four characters
                    // throws here.
                    if ("N".equals(orderID.substring(orderID.length() - 4, orderID.length() - 3))) {
                        String s = MathExtend.round(orderBox.preBoxNewMain.prepareMoney, 2);
                        money.setText("￥" + s);
                        boxLocation.setText(orderBox.preBoxNewMain.guiziAddress);

                        payBtn.setText("确认支付￥" + MathExtend.round(orderBox.preBoxNewMain.prepareMoney, 2));
                        guiziNo = orderBox.preBoxNewMain.guiziNo;
                        prepareMoney = orderBox.preBoxNewMain.prepareMoney;
                        boxNos = orderBox.preBoxNewMain.boxNoS;
                        if (!TextUtils.isEmpty(orderBox.preBoxNewMain.remainingTime)) {
                            // remainingTime is whole seconds held as a string, and multiplying by
                            // 1000 gives milliseconds for TimeCount, so "90" becomes 90000. A
                            // non-numeric value throws NumberFormatException.
                            residueTime = Long.valueOf(orderBox.preBoxNewMain.remainingTime) * 1000;
                            timeCount(residueTime);
                        } else {
                            // Without a remaining time the button is greyed and unclickable, and
                            // timeCount is never created, so mapSign is never built either.
                            payBtn.setClickable(false);
                            payBtn.setBackgroundResource(R.color.text_gray3_color);
                            ToastUtils.show(WXPayEntryActivity.this, "获取剩余支付时间失败，请您重试");
                        }

                    } else {
                        money.setText("￥" + MathExtend.round(orderBox.prepareMoney, 2));
                        boxLocation.setText(orderBox.guiziAddress);
                        payBtn.setText("确认支付￥" + MathExtend.round(orderBox.prepareMoney, 2));
                        guiziNo = orderBox.guiziNo;
                        prepareMoney = orderBox.prepareMoney;
                        boxNos = orderBox.boxNo;
                        if (!TextUtils.isEmpty(orderBox.remainingTime)) {
                            residueTime = Long.valueOf(orderBox.remainingTime) * 1000;
                            timeCount(residueTime);
                        } else {
                            payBtn.setClickable(false);
                            payBtn.setBackgroundResource(R.color.text_gray3_color);
                            ToastUtils.show(WXPayEntryActivity.this, "获取剩余支付时间失败，请您重试");
                        }

                    }


                    // The balance reply can arrive before the order. When it does, onWalletByPhone
                    // sets balancePending, so the balance is fetched again here once prepareMoney
                    // is known and the amount comparison can run.
                    if (balancePending) {
                        balancePending = false;
                        sendEmptyMessage(GET_MONEY_DATE);
                    }
                    break;
                case GET_CABINETDATA:
                    nearbyAllBoxDetail = (NearbyAllBoxDetail) msg.obj;
                    money.setText("￥" + MathExtend.round(nearbyAllBoxDetail.orderMoney, 2));
                    orderNoText.setText(orderID);
                    boxLocation.setText(nearbyAllBoxDetail.goodesAddress);
                    payBtn.setText("确认支付￥" + MathExtend.round(nearbyAllBoxDetail.orderMoney, 2));
                    guiziNo = nearbyAllBoxDetail.guiziNo;
                    prepareMoney = nearbyAllBoxDetail.orderMoney;
                    boxNos = nearbyAllBoxDetail.guiziNoIndexs;
                    if (!TextUtils.isEmpty(nearbyAllBoxDetail.remainingtime)) {
                        residueTime = Long.valueOf(nearbyAllBoxDetail.remainingtime) * 1000;
                        timeCount(residueTime);
                    } else {
                        payBtn.setClickable(false);
                        payBtn.setBackgroundResource(R.color.text_gray3_color);
                        ToastUtils.show(WXPayEntryActivity.this, "获取剩余支付时间失败，请您重试");
                    }
                    break;
                // After a load failure the amount shows zero and the button is disabled; nothing
                // in this class enables it again.
                case GET_FAILURE:
                    money.setText("￥" + "0");
                    payBtn.setText("确认支付￥" + "0");
                    payBtn.setEnabled(false);
                    payBtn.setClickable(false);
                    break;
                case GET_MONEY_DATE:
                    // The wallet lookup runs as WXPayModel's inner AsyncTask, and its result comes
                    // back through onWalletByPhone.
                    wxPayModel.new getWalletByPhone().execute();//获取用户余额
                    break;
            }
        }

    };
    /**
     * This instance is created with the app ID, and it is the one that initView and onNewIntent
     * use to hand WeChat intents to onResp.
     */
    private IWXAPI api;
    private String orderID;
    /**
     * Selects the flow: "0" is a parcel store/pick-up order, "1" is a goods pick-up, "2" is parcel
     * sending, and an empty or missing value is a recharge result. initData, onClick, onResp,
     * onWalletByPhone and the countdown-end handler all branch on it.
     */
    private String Tag;
    private OrderBox orderBox;
    private NearbyAllBoxDetail nearbyAllBoxDetail;
    private TimeCount timeCount;
    /**
     * guiziNo, prepareMoney and boxNos are set only by the handler's data cases. prepareMoney is
     * the decimal amount string shown after "￥".
     */
    private String guiziNo;
    private String prepareMoney;
    private String boxNos;
    private String name;
    private SPUtil spUtil;
    private WXPayModel wxPayModel;
    /**
     * Remaining payment time in milliseconds.
     */
    private Long residueTime;
    private String outTraderNo;
    private String payFee;
    private String payOutTime;
    /**
     * Built only in timeCount, and only when time remains. The TreeMap keeps its keys in sorted
     * order for CreateSign. walletPay reads it, so balance payment depends on the countdown having
     * started with time left.
     */
    private SortedMap<String, String> mapSign;
    String couponList;

    private BoxMsgModle modleBox;
    private CabinetMsgModel modleCabinet;
    private Map<String, String> mapBalance;
    @BindView(R.id.balance_pay_layout)
    RelativeLayout balancePayLayout;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    private DakBean mDakBean;


    /**
     * Uses a separate IWXAPI, registered on each call, only to learn whether WeChat is installed
     * and supports the API. The pay button takes the WeChat route only when this returns true.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");

        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;
    }

    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind so the bound views exist. initView must
        // run before initData because initData calls the models that initView creates.
        setContentView(R.layout.pay_result);
        spUtil = new SPUtil(this);
        name = spUtil.getString("name", null);
        String dakBeanJson = getIntent().getStringExtra("DAK_BEAN_JSON");
        mDakBean = JSON.parseObject(dakBeanJson, DakBean.class);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    @Override
    public void initView() {
        // A missing network only produces a warning; loading still goes ahead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.checkout_network));
        }
        titleText.setText("支付订单");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // When WeChat launched this activity with a payment result, this dispatches it to onResp.
        api.handleIntent(getIntent(), this);
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
        // The models receive this activity as their listener, along with the spinner and scroll
        // view they toggle while loading.
        modleBox = new BoxMsgModle(this, this, spinKit, svWeixinpay);
        modleCabinet = new CabinetMsgModel(this, this, spinKit, svWeixinpay);
        wxPayModel = new WXPayModel(this, this);


    }

    @Override
    public void initData() {
        // The extras are read without a null check. outTraderNo is used only by the Tag "2" prepay
        // request.
        Bundle bundle = getIntent().getExtras();
        Tag = bundle.getString("Tag");
        orderID = bundle.getString("orderID");
        outTraderNo = bundle.getString("outTraderNo");
        if ("0".equals(Tag)) {

            modleBox.getOrderBoxMsg(orderID);
        }
        if ("1".equals(Tag)) {
            balancePayLayout.setVisibility(View.GONE);
            weixinCheckbox.setChecked(true);
            modleCabinet.getGoodesDetailByGoodesNo(orderID);
        }
        // Tag "2" needs no network load: the amount, deadline and address arrive in the extras, no
        // countdown runs, and payment goes through WeChat only.
        if ("2".equals(Tag)) {
            payFee = bundle.getString("payFee");
            payOutTime = bundle.getString("payOutTime");
            String address = bundle.getString("address");

            tvHint.setText("请在" + payOutTime + "前支付");
            llTimecount.setVisibility(View.GONE);
            money.setText("￥" + MathExtend.round(payFee, 2));
            orderNoText.setText(orderID);
            titleBoxLocation.setText("投递位置：");
            boxLocation.setText(address);
            spinKit.setVisibility(View.GONE);
            balancePayLayout.setVisibility(View.GONE);
            weixinCheckbox.setChecked(true);


        }
        // The balance fetch is delayed 200 ms for every Tag. For Tag "0" the order may not be
        // loaded yet, a case that balancePending covers; for other tags onWalletByPhone just
        // forces WeChat.
        handler.sendEmptyMessageDelayed(GET_MONEY_DATE, 200);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * errCode follows the SDK's BaseResp codes: 0 is success, -1 a general error, -2 a user
     * cancel.
     */
    @Override
    public void onResp(BaseResp baseResp) {

        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);

        switch (baseResp.errCode) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("tradewaterno", orderID);
                // payState "1" marks a WeChat payment for the result screens; walletPay sends "2"
                // and showDialog sends "0".
                bundle.putString("payState", "1");
                if ("0".equals(Tag)) {
                    Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                if ("1".equals(Tag)) {
                    Intent intent = new Intent(WXPayEntryActivity.this, PayGoodesResultActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                if ("2".equals(Tag)) {
                    // Tag "2" passes the DakBean that arrived as DAK_BEAN_JSON on to the result
                    // screen, serialized again.
                    bundle.putString("DAK_BEAN_JSON", JSON.toJSONString(mDakBean));
                    Intent intent = new Intent(WXPayEntryActivity.this, PostSendPayResultActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                // An empty Tag is a recharge. The content is hidden and the window background made
                // transparent before finishing, any live RechargeActivity is closed, and
                // RechargeResultActivity opens with payType 1.
                if (TextUtils.isEmpty(Tag)) {//充值

                    activityWeixinpay.setVisibility(View.GONE);
                    getWindow().getDecorView().setBackgroundColor(0);

                    if (RechargeActivity.instance != null) {
                        RechargeActivity.instance.finish();
                    }


                    finish();
                    Intent intent = new Intent(WXPayEntryActivity.this, RechargeResultActivity.class);
                    intent.putExtra("payType", 1);
                    startActivity(intent);

                }
                break;
            case -1:
                ToastUtils.show(this.getApplicationContext(), "请勿重复预约");
                break;
            case -2:
                onRestart();
                ToastUtils.show(this, "取消支付");
                break;
        }
        // Every result code ends this activity, a cancel included.
        finish();
    }

    /**
     * The two payment layouts act as radio buttons: tapping one checks its box and clears the
     * other.
     */
    @OnClick({R.id.back_img, R.id.pay_btn, R.id.weixin_pay_layout, R.id.balance_pay_layout})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.balance_pay_layout:

                // For a coupon pre-order, balance can be selected only after onWalletByPhone has
                // set isCanPay. Otherwise both boxes are cleared, and the pay button then falls
                // through to the recharge prompt.
                if(orderBox != null){
                    if(orderBox.couponPreOrderFlag && !isCanPay){
                        balanceCheckbox.setChecked(false);
                        weixinCheckbox.setChecked(false);
                    }else{
                        balanceCheckbox.setChecked(true);
                        weixinCheckbox.setChecked(false);
                    }
                }else{

                    balanceCheckbox.setChecked(true);
                    weixinCheckbox.setChecked(false);
                }
                break;
            case R.id.weixin_pay_layout:
                balanceCheckbox.setChecked(false);
                weixinCheckbox.setChecked(true);
                break;
            case R.id.pay_btn:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, "当前已无网络连接，请检查您的网络设置");
                    return;
                }

                // The WeChat route needs WeChat to be usable and its box checked. Otherwise the
                // balance box is tried, and failing both a prompt is shown.
                if (isWXAppInstalledAndSupported() && weixinCheckbox.isChecked()) {

                    switch (Tag) {
                        case "0"://存取件
                            // Expiry is detected by reading the countdown's minute and second
                            // views for "00", not from a clock.
                            if (timeCount.getTv_min().getText().equals("00") && timeCount.getTv_sec().getText().equals("00")) {
                                showDialog();
                                ToastUtils.show(getApplication(), "您预约的订单已超期关闭，请重新预约");
                            } else {
                                // Worked example of the fee: prepareMoney "12.34" gives 12340.0,
                                // rounded to "12340", and 12340 / 10 = 1234, which is the amount
                                // in hundredths. MathExtend.round(…, 0) must return digits only,
                                // or Integer.valueOf throws.
                                WeixinPay weixinPay = new WeixinPay(
                                        this, "" + Integer.valueOf(MathExtend.round(""
                                        + Double.valueOf(prepareMoney) * 1000, 0)) / 10, orderID, boxNos, guiziNo);
                                weixinPay.weiXinLaunch();

                            }
                            break;
                        case "1"://取货
                            if (timeCount.getTv_min().getText().equals("00") && timeCount.getTv_sec().getText().equals("00")) {
                                showDialogTimeout();
                                ToastUtils.show(getApplication(), "您预约的订单已超期关闭，请重新预约");
                            } else {
                                WeixinPay weixinPay = new WeixinPay(
                                        this, "" + Integer.valueOf(MathExtend.round(""
                                        + Double.valueOf(prepareMoney) * 1000, 0)) / 10, orderID, boxNos, guiziNo);
                                weixinPay.weiXinLaunch();
                            }
                            break;
                        case "2"://寄件
                            // Tag "2" first asks the server for a prepay ID, using the same
                            // hundredths conversion of payFee plus outTraderNo. WeChat is then
                            // launched in onGetPrepayidSucceed.
                            wxPayModel.getPrepayid("" + Integer.valueOf(MathExtend.round(""
                            + Double.valueOf(payFee) * 1000, 0)) / 10, outTraderNo);
                            break;
                    }
                } else if (balanceCheckbox.isChecked()) {//使用余额支付
                    if (timeCount.getTv_min().getText().equals("00") && timeCount.getTv_sec().getText().equals("00")) {
                        showDialog();
                        ToastUtils.show(getApplication(), "您预约的订单已超期关闭，请重新预约");
                    } else {//加载框
                        // The spinner covers the form until walletPay's onPostExecute restores it
                        // or leaves the screen.
                        svWeixinpay.setVisibility(View.GONE);//隐藏界面
                        spinKit.setVisibility(View.VISIBLE);


                        //开启一个异步任务调用接口
                        final Timer timer = new Timer();
                        // After 500 ms the Timer's thread starts walletPay; the spinner stays up
                        // during the wait.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                new walletPay().execute();
                            }
                        }, 500);
                    }
                } else {
                    // When neither box is usable, coupon orders get a recharge prompt and all
                    // other orders an install-WeChat prompt.
                    if (orderBox != null && orderBox.couponPreOrderFlag) {
                        ToastUtils.show(this, "请前往充值界面充值后方可支付该订单");
                    } else {
                        ToastUtils.show(this, "您还没有安装微信，请您安装微信后再进行支付");
                    }

                }
                break;
        }
    }

    /**
     * A zero or negative time still starts a zero-length TimeCount, so the views show zeros and
     * the "00" checks in onClick treat the order as expired.
     */
    private void timeCount(Long residueTime) {
        if (residueTime <= 0) {
            timeCount = new TimeCount(0L, 1000, hour, minute, second);
            timeCount.start();
            payBtn.setClickable(false);
            payBtn.setBackgroundResource(R.color.text_gray3_color);
            ToastUtils.show(this, "您预约的订单已超期关闭，请重新预约");
        } else {
            timeCount = new TimeCount(residueTime, 1000, hour, minute, second);
            timeCount.start();
            payBtn.setClickable(true);


            // The signing map holds the same four keys and values as the first four form fields in
            // walletPay, so the sign covers them. It is built here because guiziNo, prepareMoney
            // and name are all set by this point.
            mapSign = new TreeMap<>();
            mapSign.put("guiziNo", guiziNo);
            mapSign.put("tradewaterNo", orderID);
            mapSign.put("phone", name);
            mapSign.put("fee", "" + Integer.valueOf(MathExtend.round(""
            + Double.valueOf(prepareMoney) * 1000, 0)) / 10);

        }

    }

    /**
     * Posts the balance payment synchronously on the AsyncTask background thread, using a new
     * OkHttpClient per task. The result stays null on any IOException or non-2xx status, and
     * onPostExecute treats null as a failure.
     */
    public class walletPay extends AsyncTask<RequestBody, Void, String> {
        OkHttpClient client = new OkHttpClient();
        String result = null;

        @Override
        protected String doInBackground(RequestBody... params) {

            // String.format with no arguments returns the URL unchanged unless it contains %
            // sequences.
            String walletPay = String.format(ContactValues.URL_WALLET_PAY);

            RequestBody body = new FormBody.Builder()
                    .add("guiziNo", guiziNo)
                    .add("tradewaterNo", orderID)
                    .add("phone", name)
                    .add("fee", "" + Integer.valueOf(MathExtend.round(""
                    + Double.valueOf(prepareMoney) * 1000, 0)) / 10)
                    .add("sign", CreateSign.createSign(ContactValues.BALANCE_PAID_SIGN, mapSign))
                    .add("token", AppApplication.getToken())
                    .add("userCityCode", UserUtil.getUserCityCode())
                    .add("appVersion", "4.17.1")
                    .add("userMobile", new SPUtil(AppApplication.getContext()).getString("name", ""))
                    .build();


            //构建请求Request
            final Request request = new Request.Builder().url(walletPay).post(body).build();

            try {
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // JsonUtils.getWalletByPhone parses the reply into a map. A reply without infoCode
                // makes the equals call throw.
                mapBalance = JsonUtils.getWalletByPhone(result);
                if (mapBalance.get("infoCode").equals("200")) {

                    // Broadcasts EventUtil "2" to other subscribers; this activity's own handler
                    // reacts only to the countdown-end text.
                    EventBus.getDefault().post(new EventUtil("2"));


                    ToastUtils.show(WXPayEntryActivity.this, "支付成功");
                    spinKit.setVisibility(View.GONE);


                    Bundle bundle = new Bundle();
                    bundle.putString("tradewaterno", orderID);
                    bundle.putString("payState", "2");
                    // Only Tags "0" and "1" navigate and finish here, with payState "2".
                    if ("0".equals(Tag)) {
                        Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    if ("1".equals(Tag)) {
                        Intent intent = new Intent(WXPayEntryActivity.this, PayGoodesResultActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();

                    }


                } else if (mapBalance.get("infoCode").equals("503")) {
                    // On infoCode 503 the form is shown again so the user can choose another
                    // method.
                    Toast.makeText(WXPayEntryActivity.this, "优惠券数额不足", Toast.LENGTH_SHORT).show();
                    svWeixinpay.setVisibility(View.VISIBLE);
                    spinKit.setVisibility(View.GONE);
                } else {//支付失败
                    ToastUtils.show(WXPayEntryActivity.this, "支付失败，请选择其他支付方式");
                    svWeixinpay.setVisibility(View.VISIBLE);
                    spinKit.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.show(WXPayEntryActivity.this, "支付失败，请选择其他支付方式");
                svWeixinpay.setVisibility(View.VISIBLE);
                spinKit.setVisibility(View.GONE);
            }
        }
    }


    boolean isCanPay = false;
    boolean balancePending = false;

    /**
     * EventBus calls onEventMainThread on the main thread for every posted EventUtil, but only the
     * countdown-finished text is acted on. The button is disabled; Tags "0" and "1" show a dialog
     * that leads to a result screen, and Tag "2" only gets the toast.
     */
    public void onEventMainThread(EventUtil event) {
        if (event.getMsg().equals("倒计时结束")) {
            payBtn.setClickable(false);
            payBtn.setBackgroundResource(R.color.text_gray3_color);
            switch (Tag) {
                case "0":
                    showDialog();
                    break;
                case "1":
                    showDialogTimeout();
                    break;
                case "2":

                    break;
            }

            ToastUtils.show(this, "您预约的订单已超期关闭，请重新预约");


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initializeData, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. handleIntent then dispatches a
        // WeChat result when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onBoxMsg(OrderBox orderbox) {
        // The model callbacks only forward their data to the handler, so view work happens in
        // handleMessage.
        handler.obtainMessage(GET_BOXDATA, orderbox).sendToTarget();
    }

    @Override
    public void onOrderBoxFailure() {
        handler.sendEmptyMessage(GET_FAILURE);
        ToastUtils.show(this, "加载失败请重试！");
    }

    @Override
    public void onCabinetMsg(NearbyAllBoxDetail cbinet) {
        handler.obtainMessage(GET_CABINETDATA, cbinet).sendToTarget();
    }

    @Override
    public void onOrderCountFailure() {
        handler.sendEmptyMessage(GET_FAILURE);
        ToastUtils.show(this, "加载失败请重试！");
    }

    /**
     * Balance decisions apply only to Tag "0"; every other tag forces WeChat and disables the
     * balance layout.
     */
    @Override
    public void onWalletByPhone(String result) {

        Log.d(TAG, "result == >>>" + result);
        mapBalance = JsonUtils.getWalletByPhone(result);
        if ("0".equals(Tag)) {
            if (mapBalance.get("infoCode").equals("200")) {
                tvBalance.setText(getResources().getString(R.string.rest_balance) + MathExtend.round(mapBalance.get("amount"), 2));
                if (!TextUtils.isEmpty(prepareMoney)) {
                    balanceCheckbox.setChecked(true);
                    // Both sides are scaled by 1000 before comparing, so 12.34 against 10.00
                    // becomes 12340 > 10000, meaning the balance is short. There are four
                    // outcomes. Short on a coupon order: nothing is selected and balance is
                    // disabled. Short on a normal order: WeChat is selected. Enough on a coupon
                    // order: WeChat is disabled and balance selected. Enough on a normal order:
                    // WeChat is preselected and balance stays enabled.
                    if (Double.valueOf(prepareMoney) * 1000 > Double.valueOf(mapBalance.get("amount")) * 1000) {
                        // For Tag "0", prepareMoney is set only by GET_BOXDATA, so orderBox is
                        // non-null here.
                        if (orderBox.couponPreOrderFlag){
                            ToastUtils.show(this,"请在充值后使用余额支付功能");
                            balanceCheckbox.setChecked(false);
                            balancePayLayout.setEnabled(false);
                            Log.d(TAG, "step === 111 === >>> ");
                        }else {
                            isCanPay = true;
                            weixinCheckbox.setChecked(true);
                            balanceCheckbox.setChecked(false);
                            balancePayLayout.setEnabled(false);
                            Log.d(TAG, "step === 222 === >>> ");
                        }
                    } else {
                        if (orderBox.couponPreOrderFlag){
                            isCanPay = true;
                            weixinPayLayout.setEnabled(false);
                            weixinCheckbox.setChecked(false);
                            balanceCheckbox.setChecked(true);
                            balancePayLayout.setEnabled(true);
                            Log.d(TAG, "step === 333 === >>> ");
                        }else {
                            isCanPay = true;
                            weixinPayLayout.setEnabled(true);
                            weixinCheckbox.setChecked(true);
                            balanceCheckbox.setChecked(false);
                            balancePayLayout.setEnabled(true);
                            Log.d(TAG, "step === 4444 === >>> ");
                        }

                    }

                } else if (orderBox == null) {
                    balancePending = true;
                } else {
                    ToastUtils.show(this, "网络状况不佳，获取余额失败，请稍后重试");
                    balanceCheckbox.setChecked(false);
                    balancePayLayout.setEnabled(false);
                    tvBalance.setText("剩余：￥0.00");
                }

            } else if (mapBalance.get("infoCode").equals("201")) {
                ToastUtils.show(this, "请在充值后使用余额支付功能");
                weixinCheckbox.setChecked(true);
                balanceCheckbox.setChecked(false);
                balancePayLayout.setEnabled(false);
                tvBalance.setText("剩余：￥0.00");
            } else {
                ToastUtils.show(this, "网络状况不佳，获取余额失败，请稍后重试");
                weixinCheckbox.setChecked(true);
                balanceCheckbox.setChecked(false);
                balancePayLayout.setEnabled(false);
                tvBalance.setText("剩余：￥0.00");
            }
            

        } else {
            Log.d(TAG, "step === 555 === >>> ");
            weixinCheckbox.setChecked(true);
            balanceCheckbox.setChecked(false);
            balancePayLayout.setEnabled(false);
        }
    }

    @Override
    public void onGetPrepayidSucceed(PostSendOrderData result) {
        // The server's prepay ID goes to a WeixinPay built with "1"; the outcome returns through
        // onResp.
        WeixinPay weixinPay = new WeixinPay(
                WXPayEntryActivity.this, "1", result.prepayid);
        weixinPay.weiXinLaunch();
    }

    @Override
    public void onGetPrepayidFailure() {
        handler.sendEmptyMessage(GET_FAILURE);
        ToastUtils.show(this, "加载失败请重试！");
    }

    /**
     * Tapping the button opens PayResultActivity with payState "0" through
     * BaseActivity.gotoActivity.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("订单超时，支付关闭");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("tradewaterno", orderID);
                bundle.putString("payState", "0");
                gotoActivity(PayResultActivity.class, false, bundle);

            }
        });
        builder.show();

    }

    /**
     * Finishes first, then opens PayGoodesResultActivity with only the order number and no
     * payState.
     */
    private void showDialogTimeout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("订单超时，支付关闭");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("tradewaterno", orderID);
                finish();
                gotoActivity(PayGoodesResultActivity.class, false, bundle);

            }
        });
        builder.show();

    }

}
