/*
 * Shows one cabinet's details and lets the courier reserve it for a number of months, using plus
 * and minus buttons that stop at 3 and at 1. After the reservation order is created, the order
 * number goes to payment within a 10-minute countdown. The detail request feeds the handler's
 * GET_DATA case, which fills the views and the fields that the order task later posts: afterDate,
 * goodesPrice and guiziNo. The order task's response returns through GET_ORDER, which fills mapNo,
 * switches the screen to pay mode and starts the countdown. A pay tap depends on a successful
 * order first, since timeCount and mapNo's "orderNo" are only set there.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.TimeCount;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ToolUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 预约柜子页面
 */

public class AllBoxDetailsActivity extends BaseActivity implements BaseActivityInterface {

    /**
     * Handler message codes: FOCUS_DOWN starts the order task, GET_DATA carries the detail model,
     * and GET_ORDER carries the raw order response text.
     */
    private static final int FOCUS_DOWN = 10001;
    private static final int GET_DATA = 10002;
    private static final int GET_ORDER = 10003;

    @BindView(R.id.title_bar_allboxdetails)
    TitleBar titleBarAllboxdetails;
    @BindView(R.id.iv_allboxdetails)
    ImageView ivAllboxdetails;
    @BindView(R.id.tv_allboxname)
    TextView tvAllboxname;
    @BindView(R.id.tv_allboxprice)
    TextView tvAllboxprice;
    @BindView(R.id.tv_orderdate)
    TextView tvOrderdate;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.tv_boxname)
    TextView tvBoxname;
    @BindView(R.id.tv_boxlist)
    TextView tvBoxlist;
    @BindView(R.id.tv_boxno)
    TextView tvBoxno;
    @BindView(R.id.tv_boxnum)
    TextView tvBoxnum;
    @BindView(R.id.tv_allboxaddress)
    TextView tvAllboxaddress;
    @BindView(R.id.go_to_pay1)
    TextView goToPay1;
    @BindView(R.id.sv_details)
    ScrollView svDetails;
    @BindView(R.id.rl_pay)
    RelativeLayout rlPay;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.text_ing)
    TextView textIng;
    @BindView(R.id.tv_minus)
    TextView tvMinus;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.ll_usedate)
    LinearLayout llUsedate;
    @BindView(R.id.all_pay_text)
    TextView allPayText;
    @BindView(R.id.hour)
    TextView hour;
    @BindView(R.id.minute)
    TextView minute;
    @BindView(R.id.second)
    TextView second;
    @BindView(R.id.ll_timecountdown)
    LinearLayout llTimecountdown;
    @BindView(R.id.go_to_pay2)
    TextView goToPay2;
    @BindView(R.id.tv_order_explain)
    TextView tv_order_explain;

    private NearbyAllBoxDetail nearbyAllBoxDetail;
    private String goodesNo;
    private String courierPhone;
    private String guiziNo;
    private SPUtil spUtil;
    /**
     * Order total, equal to months times the monthly price. It is posted as orderMoney when the
     * order is created.
     */
    private Double allGoodesPrice;
    //一个月多少钱
    private Double goodesPrice;
    /**
     * Parsed order response, and an empty map until an order succeeds. Its "orderNo" entry is read
     * by the pay button and the timeout dialog.
     */
    private Map<String, String> mapNo;
    private JsonUtils jsonUtils;
    /**
     * End of the usage period from DateUtils, shown on screen and cut from index 11 to form
     * expireDate. It is only set in GET_DATA and in the plus and minus taps.
     */
    private String afterDate;
    /**
     * Month count as text, posted as leaseDuration. Every place that changes orderMonth also
     * updates it.
     */
    private String leaseDuration;
    /**
     * Months chosen, always reparsed from etNum before it is changed.
     */
    private int orderMonth;

    private TimeCount timeCount;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and results from background work can update views here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    nearbyAllBoxDetail = (NearbyAllBoxDetail) msg.obj;
                    // Image address is the base URL plus attPath, "/" and attFileName. The
                    // placeholder shows until Glide loads the image.
                    String imageUrl = ContactValues.URL_IMAGE + nearbyAllBoxDetail.attPath + "/" + nearbyAllBoxDetail.attFileName;
                    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_cabinet_img);
                    Glide.with(AllBoxDetailsActivity.this).load(imageUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(ivAllboxdetails);
                    tvAllboxname.setText(nearbyAllBoxDetail.goodesName);
                    tvAllboxprice.setText("￥ " + nearbyAllBoxDetail.goodesPrice + "/月");
                    if (nearbyAllBoxDetail.isDeadLine) {
                        tv_order_explain.setText("预售商品在原订单到期后即时生效");
                    } else {
                        tv_order_explain.setText("提交预约后36小时即可进行使用");
                    }

                    //预约开始时间加预约月数
                    afterDate = DateUtils.getDateAfterForMonth(nearbyAllBoxDetail.orderBeginTime, orderMonth);
                    // afterDate here uses the orderMonth read from etNum in initData.
                    tvOrderdate.setText("柜子使用时间：" + afterDate);
                    tvBoxno.setText(nearbyAllBoxDetail.guiziNo);
                    guiziNo = nearbyAllBoxDetail.guiziNo;
                    tvBoxname.setText(nearbyAllBoxDetail.guiziName);
                    tvBoxlist.setText(nearbyAllBoxDetail.goodesList);
                    tvBoxnum.setText(nearbyAllBoxDetail.boxNum);
                    tvAllboxaddress.setText(nearbyAllBoxDetail.goodesAddress);
                    //点击预约的价格是一个月的价格，点击加1商品的价格+该商品的单价
                    goodesPrice = Double.parseDouble(nearbyAllBoxDetail.goodesPrice);
                    // The total is reset to one month's price without multiplying by orderMonth; a
                    // price of "30" shows 30.0. A non-numeric price throws NumberFormatException
                    // here.
                    allGoodesPrice = Double.parseDouble(nearbyAllBoxDetail.goodesPrice);
                    allPayText.setText("总费用：￥" + String.valueOf(allGoodesPrice));
                    break;
                case FOCUS_DOWN:
                    // This case only starts the order task. execute() passes no RequestBody, and
                    // doInBackground ignores its parameters.
                    OrderAsynkTask orderAsynkTask = new OrderAsynkTask();
                    orderAsynkTask.execute();
                    break;
                case GET_ORDER:
                    String json = (String) msg.obj;
                    //判断是否可以预约
                    Map<String, String> map = jsonUtils.getGoodesOrder(json);
                    // A null map leaves the screen unchanged and shows no dialog.
                    if (map != null) {
                        // Only an infoCode of "200" counts as success; any other code shows the
                        // failure dialog.
                        if (map.get("infoCode").equals("200")) {
                            // Parsed again and kept, so mapNo holds the orderNo used for payment
                            // and the timeout result.
                            mapNo = jsonUtils.getGoodesOrder(json);
                            titleBarAllboxdetails.setTitle("整柜预约");
                            // Switches from choosing mode to pay mode: the steppers are hidden,
                            // the period is shown as fixed, and goToPay1 gives way to goToPay2 and
                            // the countdown.
                            llAdd.setVisibility(View.GONE);
                            llDate.setVisibility(View.VISIBLE);
                            llUsedate.setVisibility(View.GONE);
                            tvTime.setText("使用周期");
                            tvDate.setText(afterDate);
                            ToastUtils.show(AllBoxDetailsActivity.this, "订单创建成功");
                            goToPay1.setVisibility(View.GONE);
                            llTimecountdown.setVisibility(View.VISIBLE);
                            goToPay2.setVisibility(View.VISIBLE);
                            //倒计时
                            timeCount = new TimeCount(hour, minute, second, 10 * 60 * 1000, 1000);
                            // 10 * 60 * 1000 gives 600,000 ms in total, ticking every 1,000 ms,
                            // and it writes into the hour, minute and second views.
                            timeCount.start();

                            // 关键代码，将ScrollView滚动到底
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted rather than called directly, so it runs after this
                                    // message returns and the newly visible views have been laid
                                    // out.
                                    svDetails.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });

                        } else {
                            //弹出对话框
                            showDialog();
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_all_box_details);
        // Views must be bound before initView and initData touch them. EventBus registration here
        // is paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Product number from the launching intent. It is sent in both the detail request and the
        // order form.
        goodesNo = getIntent().getStringExtra("goodesNo");
        // Disabled so the month count changes only through the plus and minus buttons, which keeps
        // its text a parsable integer.
        etNum.setEnabled(false);
        etNum.clearFocus();
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
    }

    @Override
    public void initData() {
        titleBarAllboxdetails.getTitleView().setTextSize(18);
        titleBarAllboxdetails.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarAllboxdetails.getRightButton().setVisibility(View.VISIBLE);
        titleBarAllboxdetails.getRightButton().setText("购买须知");
        titleBarAllboxdetails.getRightButton().setTextColor(getResources().getColor(R.color.text_black1_color));
        titleBarAllboxdetails.getRightButton().setTextSize(15);
        titleBarAllboxdetails.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(PurchaseNoticeActivity.class, false);
            }
        });

        // mapNo and jsonUtils must exist before any GET_ORDER message is handled.
        mapNo = new HashMap<>();
        jsonUtils = new JsonUtils();
        spUtil = new SPUtil(this);
        // Courier phone stored under "name". It is null if absent, and the order form then sends
        // it as an empty string.
        courierPhone = spUtil.getString("name", null);

        Editable etext = etNum.getText();
        Selection.setSelection(etext, etext.length());
        // Integer.valueOf throws if etNum's initial text is not an integer.
        orderMonth = Integer.valueOf(etNum.getText().toString());
        leaseDuration = etNum.getText().toString();
        // The detail request comes last, after every field that its result handling relies on has
        // been set.
        getGoodesDetailByGoodesNo();
    }

    @OnClick({R.id.go_to_pay1, R.id.rl_address, R.id.tv_minus, R.id.tv_add, R.id.go_to_pay2})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.rl_address:
                bundle = new Bundle();
                // nearbyAllBoxDetail is null until GET_DATA has run.
                bundle.putSerializable("cabinet", nearbyAllBoxDetail);
                gotoActivity(CabinetMapActivity.class, false, bundle);
                break;
            case R.id.go_to_pay1: //整租预约
                if (NetworkUtils.isNetworkAvailable(this)) {
                    //创建订单
                    handler.sendEmptyMessage(FOCUS_DOWN);
                } else {
                    ToastUtils.show(this, R.string.check_network);
                }
                break;
            case R.id.go_to_pay2: //支付
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Payment stays allowed until the minute and second views both read "00"; the
                    // hour view is not checked. At 00:00 the timeout dialog opens instead of
                    // payment.
                    if (timeCount.getTv_min().getText().equals("00") && timeCount.getTv_sec().getText().equals("00")) {
                        showDialogTimeout();
                    } else {
                        bundle = new Bundle();
                        bundle.putString("Tag", "1");
                        // The order number comes from the GET_ORDER response stored in mapNo.
                        bundle.putString("orderID", mapNo.get("orderNo"));
                        gotoActivity(WXPayEntryActivity.class, true, bundle);
                    }
                } else {
                    ToastUtils.show(this, R.string.check_network);
                }
                break;
            case R.id.tv_minus://减号
                // Taps that ToolUtils treats as too fast are ignored.
                if (ToolUtils.isFastClick()) {
                    return;
                }
                orderMonth = Integer.valueOf(etNum.getText().toString());
                // The lower bound is 1: from 2 the count drops to 1, but at 1 only the toast
                // appears.
                if (orderMonth > 1) {
                    --orderMonth;
                    leaseDuration = orderMonth + "";
                    etNum.setText(orderMonth + "");
                    Editable etext = etNum.getText();
                    Selection.setSelection(etext, etext.length());
                    //预约开始时间加预约月数
                    afterDate = DateUtils.getDateAfterForMonth(nearbyAllBoxDetail.orderBeginTime, orderMonth);
                    tvOrderdate.setText("柜子使用时间：" + afterDate);
                    // Both factors are turned into decimal strings before multiplying, so 2 months
                    // at 19.9 multiply "2" by "19.9" and give 39.8.
                    allGoodesPrice = new BigDecimal(orderMonth + "").multiply
                            (new BigDecimal(goodesPrice + "")).doubleValue();
                    allPayText.setText("总费用：￥" + allGoodesPrice);
                } else {
                    ToastUtils.show(this, "预约周期至少为1个月");
                }
                break;
            case R.id.tv_add://加号
                if (ToolUtils.isFastClick()) {
                    return;
                }
                //限制最多三个月
                if (etNum.getText().toString().equals("3")) {
                    ToastUtils.show(this, "最大可预约周期为3个月");
                    return;
                }
                // The cap works by comparing the text with "3" above: from 2 the count rises to 3,
                // and from 3 no increment happens.
                orderMonth = Integer.valueOf(etNum.getText().toString());
                ++orderMonth;
                leaseDuration = orderMonth + "";
                etNum.setText(orderMonth + "");
                Editable etext = etNum.getText();
                Selection.setSelection(etext, etext.length());
                //预约开始时间加预约月数
                afterDate = DateUtils.getDateAfterForMonth(nearbyAllBoxDetail.orderBeginTime, orderMonth);
                tvOrderdate.setText("柜子使用时间：" + afterDate);
                // Same BigDecimal total as in the minus case, so 3 months at 20.0 gives 60.0.
                allGoodesPrice = new BigDecimal(orderMonth + "").multiply
                        (new BigDecimal(goodesPrice + "")).doubleValue();
                allPayText.setText("总费用：￥" + allGoodesPrice);
                break;
        }
    }

    /**
     * Fetches the cabinet details for goodesNo. The spinner shows when the request starts and is
     * hidden on every outcome.
     */
    private void getGoodesDetailByGoodesNo() {
        HttpHelper mHttpHelper = new HttpHelper();
        mHttpHelper.getGoodesDetailByGoodesNo(this, goodesNo, new JsonHandler<NearbyAllBoxDetail>() {
            @Override
            public void onRequestStart() {
                spinKit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(NearbyAllBoxDetail model, String msg) {
                spinKit.setVisibility(View.GONE);
                // A null model leaves the detail and pay areas hidden.
                if (model != null) {
                    svDetails.setVisibility(View.VISIBLE);
                    rlPay.setVisibility(View.VISIBLE);
                    // The model travels to the handler's GET_DATA case, which fills the views.
                    handler.obtainMessage(GET_DATA, model).sendToTarget();
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                spinKit.setVisibility(View.GONE);
                // Failure, exception, token timeout and login-elsewhere callbacks all behave
                // alike: the spinner hides, the retry toast shows, and the detail and pay areas
                // stay hidden.
                ToastUtils.show(AllBoxDetailsActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestException(String message, Throwable e) {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(AllBoxDetailsActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestTokenTimeout() {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(AllBoxDetailsActivity.this, "加载失败请重试！");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                spinKit.setVisibility(View.GONE);
                ToastUtils.show(AllBoxDetailsActivity.this, "加载失败请重试！");
            }
        });

    }

    /**
     * Posts the order form synchronously on a background thread and returns the response body, or
     * null on any failure. It reads activity fields that GET_DATA and the stepper set.
     */
    private class OrderAsynkTask extends AsyncTask<RequestBody, Void, String> {
        OkHttpClient client = new OkHttpClient();
        String result = null;

        @Override
        protected String doInBackground(RequestBody... params) {
            // expireDate is afterDate from index 11 onward, so afterDate must be set and at least
            // 11 characters long, or substring throws.
            String expireDate = afterDate.substring(11);
            String url = ContactValues.URL_CREATE_GUIZIGOODES_ORDER;
            Log.d("AllBoxDetailsActivity", "url===>>>" + url);
            RequestBody fromBody = new FormBody.Builder()
                    .add("goodesNo", goodesNo)
                    .add("orderMoney", allGoodesPrice + "")
                    .add("guiziNo", guiziNo)
                    .add("courierPhone", courierPhone == null ? "" : courierPhone)
                    .add("expireDate", expireDate)
                    .add("leaseDuration", leaseDuration)
                    .add("token", AppApplication.getToken())
                    .add("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==")
                    .add("userCityCode", UserUtil.getUserCityCode())
                    .add("appVersion", "4.17.1")
                    .add("userMobile", new SPUtil(AppApplication.getContext()).getString("name", ""))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(fromBody)
                    .build();

            Response response;
            try {
                response = client.newCall(request).execute();
                // A non-success status throws IOException, which the catch below swallows, so
                // result stays null just as it does on a network error.
                if (response.isSuccessful()) {
                    result = response.body().string();
                } else {
                    throw new IOException("Unexpected code " + response);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. A null result shows the failure dialog at once; text goes to
            // GET_ORDER, which checks infoCode.
            if (result != null) {
                handler.obtainMessage(GET_ORDER, result).sendToTarget();
            } else {
                //弹出对话框
                showDialog();
            }
        }
    }

    /**
     * Failure dialog shared by a null response and a non-200 infoCode. Its button only dismisses
     * it.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("预约失败：");
        builder.setMessage("您预约的箱格被别人抢走或者网络不佳都会导致预约失败,请重新预约");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Timeout dialog. Its button opens the result screen, passing the stored orderNo as
     * "tradewaterno".
     */
    private void showDialogTimeout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("订单超时，支付关闭");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("tradewaterno", mapNo.get("orderNo"));
                gotoActivity(PayGoodesResultActivity.class, false, bundle);
            }
        });
        builder.show();
    }

    /**
     * EventBus calls this on the main thread for each posted EventUtil. Only the countdown-end
     * message acts: it disables and greys the pay button and shows the timeout dialog.
     */
    public void onEventMainThread(EventUtil event) {
        if (event.getMsg().equals("倒计时结束")) {
            goToPay2.setClickable(false);
            goToPay2.setBackground(ContextCompat.getDrawable(AllBoxDetailsActivity.this, R.color.text_gray0_color));
            showDialogTimeout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity and pairs with the
        // register in initializeData.
        EventBus.getDefault().unregister(this);
    }

}
