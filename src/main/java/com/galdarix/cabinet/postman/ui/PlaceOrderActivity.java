/*
 * Shows the booking screen for one locker cabinet. getBoxMsg loads the box types into
 * OrderPlaceAdapter, which reports the chosen counts and the unit price back through SetNum and
 * SetPrice; the day stepper then multiplies that price into lastprice. The first tap on go_to_pay1
 * posts the order form through PostAsynkTask on a background thread, and a successful reply shows
 * the order summary, the end date and a payment countdown. The field s makes the next tap open the
 * payment screen instead, or a timeout dialog once the countdown reads 00:00. The stick button
 * toggles the cabinet's pinned state on the server through UpNearbyCell and DownNearbyCell.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.OrderPlaceAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.BoxList;
import com.galdarix.cabinet.postman.entity.BoxsInfo;
import com.galdarix.cabinet.postman.entity.Info;
import com.galdarix.cabinet.postman.entity.SetPrice;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.TimeCount;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description:首页点击完成预约后生成订单界面
 **/
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener, SetPrice {

    private LinearLayoutManager linearLayoutManager;
    private OrderPlaceAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout_order;
    private RelativeLayout goto_pay;
    private CustomerRecyclerView rvOrder;
    private TextView go_to_pay1;
    private LinearLayout goto_pay_linear,buttons,title_one,ll_usedate,order_title,order_message;
    /**
     * box_number_order to box_number_order5 show the counts stored under keys "1" to "5" in
     * SetNum; the box_pay_order views are only handed to the adapter here.
     */
    private TextView hour, minute,second,all_pay_text,box_number_order,box_number_order2,box_number_order3,box_number_order4,box_number_order5,box_pay_order,box_pay_order2,box_pay_order3,box_pay_order4,box_pay_order5,
            tv_orderdate,tv_minus,tv_add,tv_celladdress,tv_adress,im_stick,end_date;
    private EditText et_num;
    /**
     * lastprice is the total for all days, formatted with two decimals and sent as prepareMoney;
     * it stays "0.0" until a price arrives.
     */
    private String lastprice = "0.0",guiziNo;
    /**
     * Unit price last reported through SetPrice; it is null until then, and ordering is refused
     * while it is null or exactly "0.00".
     */
    private String newPrice;
    private Bundle bundle;
    private ImageView image_wating,tv_appointment;
    private Long startTime;
    /**
     * 1 while no order has been sent; it becomes 2 when the order request goes out, so the next
     * tap on go_to_pay1 leads to payment instead of ordering again, and it is set back to 1 when
     * the payment screen opens.
     */
    private int s = 1;
    /**
     * Main-thread handler; message 0 stops the refresh spinner and reloads the box list.
     */
    private Handler handler;
    private TextView booked_number,booked_location;
    private TitleBar titleBar;
    /**
     * The five box-type counts are strings taken from the map given to SetNum; they stay null
     * until SetNum runs.
     */
    private String hugeBoxCount;
    private String bigBoxCount;
    private String middleBoxCount;
    private String smallBoxCount;
    private String miniBoxCount;
    /**
     * liner1 to liner5 are the per-type summary rows, hidden at ordering when their count is empty
     * or "0"; order_ok is shown only after a successful order reply.
     */
    private RelativeLayout liner1, liner2, liner3, liner4, liner5,order_ok;
    private Map<String, String> map;
    /**
     * Holds the order reply parsed by JsonUtils.getWaterNo; its "tradewaterno" entry identifies
     * the order for the payment and timeout screens.
     */
    private Map<String, String > mapNo;
    /**
     * Created only after a successful order reply; it counts down the remaining payment time into
     * the hour, minute and second views.
     */
    private TimeCount timeCount;
    /**
     * isTopFlag, status and guiziName are read only when the extras carry no "boxinfo" object.
     */
    private String adress,isTopFlag,status,guiziName;
    /**
     * Mirrors the pinned state shown on im_stick and decides which request the stick button sends.
     */
    private boolean isTop;
    private List<Map<String,String>>  maps;
    private ScrollView scrollView;

    /**
     * The findViewById lookups in initCtrl need this layout to be the content view already.
     */
    @Override
    protected void initializeData() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 解决软键盘弹出的解决办法
        setContentView(R.layout.activity_place_order);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCtrl must run first, because everything below writes into the views it looks up.
        initCtrl();
        maps = new ArrayList<>();
        map = new HashMap<>();
        bundle = getIntent().getExtras();
        // The intent must carry extras, or bundle.get throws. With a BoxsInfo object only the
        // number and address are set; isTopFlag, status and guiziName stay null, so the screen
        // falls into the bookable, unpinned state and tv_celladdress gets no name.
        BoxsInfo  boxsInfo= (BoxsInfo) bundle.get("boxinfo");
        if(boxsInfo!=null){
            guiziNo = boxsInfo.getGuiziNo();
            adress = boxsInfo.getAddress();
            booked_number.setText("柜子编号：" + guiziNo);
            booked_location.setText(adress);
        }else{
            guiziNo = bundle.getString("guiziNo");
            adress =  bundle.getString("adress");
            isTopFlag = bundle.getString("isTopFlag");
            status = bundle.getString("status");
            guiziName = bundle.getString("guiziName");
        }
            tv_celladdress.setText(guiziName);
            tv_adress.setText(adress);
            booked_number.setText("柜子编号：" + guiziNo);

        // Status "0" disables ordering: the appointment image hides and go_to_pay1 turns gray and
        // unclickable. Any other value, null included, enables it.
        if ("0".equals(status)) {
            tv_appointment.setVisibility(View.GONE);
            go_to_pay1.setBackground(ContextCompat.getDrawable(this,R.color.text_gray0_color));
            go_to_pay1.setClickable(false);
        } else {
            tv_appointment.setVisibility(View.VISIBLE);
            go_to_pay1.setBackground(ContextCompat.getDrawable(this,R.color.allText_red_color));
            go_to_pay1.setClickable(true);
        }

        // Only the exact string "true" counts as pinned.
        if ("true".equals(isTopFlag)) {
            //显示置顶
            isTop = true;
            im_stick.setText("取消置顶");
            im_stick.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_yellow_round_cell));

            im_stick.setTextColor(getResources().getColor(R.color.color_white));

        }else {
            isTop = false;
            //置顶
            im_stick.setText("置顶");
            im_stick.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_yellow_round_false));
            im_stick.setTextColor(getResources().getColor(R.color.color_yellow_tv));

        }
        booked_location.setText(adress);

        // isTop is read at click time, so after a successful toggle the next click sends the
        // opposite request.
        im_stick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isTop){
                    DownNearbyCell(guiziNo);
                }else{
                    UpNearbyCell(guiziNo);
                }
            }
        });

        swipeRefreshLayout_order = (SwipeRefreshLayout)findViewById(R.id.mSwipeRefreshLayout_order);
        rvOrder = (CustomerRecyclerView)findViewById(R.id.rv_order);
        linearLayoutManager = new LinearLayoutManager(PlaceOrderActivity.this);
        rvOrder.setLayoutManager(linearLayoutManager);
        rvOrder.setHasFixedSize(true);
        // The activity is passed twice, once as context and once as the SetPrice receiver for the
        // adapter's count and price callbacks.
        adapter = new OrderPlaceAdapter(PlaceOrderActivity.this,PlaceOrderActivity.this,box_pay_order,box_pay_order2,box_pay_order3,box_pay_order4,box_pay_order5,ll_usedate);
        rvOrder.setAdapter(adapter);
        swipeRefreshLayout_order.setProgressViewOffset(false,0, AppUtils.dip2px(PlaceOrderActivity.this,24));
        swipeRefreshLayout_order.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_green_light);
        // A pull reloads the box list through message 0 after one second. handler is assigned a
        // few lines below, before any pull can be delivered, because listener callbacks only
        // arrive after onCreate returns.
        swipeRefreshLayout_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(0,1000);
            }
        });
        // The spinner shows as soon as the screen opens. The first load runs through the same
        // message after 500 ms, which clears the spinner and calls getBoxMsg.
        swipeRefreshLayout_order.setRefreshing(true);
        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so handleMessage may touch views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    swipeRefreshLayout_order.setRefreshing(false);
                    getBoxMsg(guiziNo);
                }
            }
        };
        handler.sendEmptyMessageDelayed(0,500);
    }

    /**
     * Looks up every view and wires the title bar and the day stepper. It needs the content view
     * set in initializeData.
     */
    private void initCtrl() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.getTitleView().setTextSize(18);
        titleBar.setTitleBarClick(this);
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("购买须知");
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.text_black1_color));
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(PurchaseNoticeActivity.class, false);
            }
        });
        hour = (TextView) findViewById(R.id.hour);
        minute = (TextView) findViewById(R.id.minute);
        second = (TextView) findViewById(R.id.second);
        all_pay_text = (TextView) findViewById(R.id.all_pay_text);
        image_wating = (ImageView)findViewById(R.id.image_wating);
        goto_pay_linear = (LinearLayout) findViewById(R.id.goto_pay_linear);
        go_to_pay1 = (TextView) findViewById(R.id.go_to_pay1);
        go_to_pay1.setOnClickListener(this);
        box_number_order = (TextView) findViewById(R.id.box_number_order);
        box_number_order2 = (TextView) findViewById(R.id.box_number_order2);
        box_number_order3 = (TextView) findViewById(R.id.box_number_order3);
        box_number_order4 = (TextView) findViewById(R.id.box_number_order4);
        box_number_order5 = (TextView) findViewById(R.id.box_number_order5);
        box_pay_order = (TextView) findViewById(R.id.box_pay_order);
        box_pay_order2 = (TextView) findViewById(R.id.box_pay_order2);
        box_pay_order3 = (TextView) findViewById(R.id.box_pay_order3);
        box_pay_order4 = (TextView) findViewById(R.id.box_pay_order4);
        box_pay_order5 = (TextView) findViewById(R.id.box_pay_order5);
        liner1 = (RelativeLayout) findViewById(R.id.liner1);
        liner2 = (RelativeLayout) findViewById(R.id.liner2);
        liner3 = (RelativeLayout) findViewById(R.id.liner3);
        liner4 = (RelativeLayout) findViewById(R.id.liner4);
        liner5 = (RelativeLayout) findViewById(R.id.liner5);
        booked_number = (TextView) findViewById(R.id.booked_number);
        booked_location = (TextView)findViewById(R.id.booked_location);
        mapNo = new HashMap<>();
        title_one = (LinearLayout) findViewById(R.id.title_one);
        buttons = (LinearLayout) findViewById(R.id.buttons);
        order_title= (LinearLayout) findViewById(R.id.order_title);
        ll_usedate= (LinearLayout) findViewById(R.id.ll_usedate);
        goto_pay = (RelativeLayout) findViewById(R.id.goto_pay);
        tv_orderdate = (TextView) ll_usedate.findViewById(R.id.tv_orderdate);
        tv_minus = (TextView) buttons.findViewById(R.id.tv_minus);
        tv_add = (TextView) buttons.findViewById(R.id.tv_add);
        et_num = (EditText) buttons.findViewById(R.id.et_num);
        order_ok = (RelativeLayout) findViewById(R.id.order_ok);
        tv_minus.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        // Moves the caret to the end of the day field and seeds the usage-date line from the
        // field's initial text. That text from the layout must be an integer, or Integer.valueOf
        // throws.
        Editable etable = et_num.getText();
        Selection.setSelection(etable, etable.length());
        String date = DateUtils.getDateAfter(5,Integer.valueOf(etable.toString()));
        tv_orderdate.setText("柜子使用时间：" + date);
        ll_usedate.setVisibility(View.VISIBLE);
        order_message = (LinearLayout) findViewById(R.id.order_message);
        tv_appointment = (ImageView) findViewById(R.id.tv_appointment);
        tv_celladdress = (TextView) findViewById(R.id.tv_celladdress);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        im_stick = (TextView) findViewById(R.id.im_stick);
        end_date = (TextView) findViewById(R.id.end_date);
        scrollView = findViewById(R.id.scrollView);
    }

    /**
     * 获取柜子中箱格数量
     */
    private void getBoxMsg(String guiziNo) {
        // Loads the box list for this cabinet number. The list fills the adapter, and adapter
        // entries 0 to 4 later supply the five box prices in the order form.
        new HttpHelper().getBoxMsg(this, guiziNo, new JsonHandler<List<BoxList>>() {
            @Override
            public void onRequestStart() {
                // Offline at request start, the list is cleared and a network toast is shown.
                if (!NetworkUtils.isNetworkAvailable(PlaceOrderActivity.this)) {
                    ToastUtils.show(PlaceOrderActivity.this,"请检查您的网络环境！");
                    adapter.getDataList().clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestSuccess(List<BoxList> result, String msg) {
                swipeRefreshLayout_order.setRefreshing(false);

                // A non-empty result replaces the adapter data. An empty one clears the list and
                // shows the network toast.
                if (result.size() != 0) {
                    adapter.setDataList(result);
                } else {
                    adapter.getDataList().clear();
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(PlaceOrderActivity.this,"请检查您的网络");

                }

            }

            @Override
            public void onRequestTokenTimeout() {
                ToastUtils.show(PlaceOrderActivity.this,"请检查您的网络环境！");
            }

            @Override
            public void onRequestException(String s, Throwable throwable) {
                ToastUtils.show(PlaceOrderActivity.this,"请检查您的网络环境！");

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // A failed request empties the list before showing the failure toast.
                adapter.getDataList().clear();
                adapter.notifyDataSetChanged();
                ToastUtils.show(PlaceOrderActivity.this,"对不起，请求数据失败！");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.go_to_pay1:
                // Offline taps only show a toast, whatever the value of s.
                if(NetworkUtils.isNetworkAvailable(this)) {
                // With s at 1 the tap places an order. No selected box shows a reminder dialog, a
                // usable price sends the order, and otherwise a dialog says this box type cannot
                // be booked yet.
                if (s == 1) {
                    if(adapter.getSelectCount() <= 0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("您尚未选择所要预约的箱格");
                            builder.setInverseBackgroundForced(true);
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                    }else if(!"0.00".equals(newPrice)&&newPrice!=null){
                        // s becomes 2 before the reply arrives, so another tap cannot resend the
                        // order. The button also stays unclickable until a successful reply
                        // enables it again.
                        s++;
                        startAnimation();
                        title_one.setVisibility(View.GONE);
                        order_title.setVisibility(View.VISIBLE);
                        swipeRefreshLayout_order.setVisibility(View.GONE);
                        goto_pay_linear.setVisibility(View.VISIBLE);
                        go_to_pay1.setClickable(false);
                        go_to_pay1.setBackground(getResources().getDrawable(R.color.text_gray2_color));
                        go_to_pay1.setText("去支付");
                        String date_time = et_num.getText().toString().trim();
                        List<BoxList> boxLists = adapter.getDataList();
                        // Customer and courier phone both come from the stored "name" value. The
                        // counts come from SetNum and the prices come from adapter positions 0 to
                        // 4 in huge-to-mini order, so the list must hold at least five entries.
                        // preCycle is the day count typed in et_num.
                        RequestBody body = new FormBody.Builder()
                                .add("token", AppApplication.getToken())
                                .add("gladEyeKey",  "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==")
                                .add("customerPhone", new SPUtil(this).getString("name",""))
                                .add("courierPhone", new SPUtil(this).getString("name",""))
                                .add("prepareMoney", lastprice)
                                .add("guiziNo", guiziNo)
                                .add("hugeBoxCount", hugeBoxCount)
                                .add("bigBoxCount", bigBoxCount)
                                .add("middleBoxCount", middleBoxCount)
                                .add("smallBoxCount", smallBoxCount)
                                .add("miniBoxCount", miniBoxCount)
                                .add("hugeBoxPrice",boxLists.get(0).getPrice())
                                .add("bigBoxPrice",boxLists.get(1).getPrice())
                                .add("middleBoxPrice",boxLists.get(2).getPrice())
                                .add("smallBoxPrice",boxLists.get(3).getPrice())
                                .add("miniBoxPrice",boxLists.get(4).getPrice())
                                .add("preCycle", date_time)
                                .add("version", "1")
                                .add("userCityCode", UserUtil.getUserCityCode())
                                .add("appVersion", "4.17.1")
                                .add("userMobile", new SPUtil(AppApplication.getContext()).getString("name", ""))
                                .build();
                        // SetNum made all five summary rows visible, so this hides each box type
                        // with an empty or zero count.
                        if (TextUtils.isEmpty(hugeBoxCount) || hugeBoxCount.equals("0")) {
                            liner1.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(bigBoxCount) || bigBoxCount.equals("0")){
                            liner2.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(middleBoxCount) || middleBoxCount.equals("0")) {
                            liner3.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(smallBoxCount) || smallBoxCount.equals("0")) {
                            liner4.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(miniBoxCount) || miniBoxCount.equals("0")) {
                            liner5.setVisibility(View.GONE);
                        }
                        // The network call runs off the main thread, and its reply is handled in
                        // onPostExecute.
                        PostAsynkTask postAsynkTask = new PostAsynkTask();
                        postAsynkTask.execute(body);
                    }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("");
                            builder.setMessage("此类型箱格暂未开通预约，请谅解");
                            builder.setInverseBackgroundForced(true);
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                    }
                } else {
                    // With s at 2, a countdown showing 00 minutes and 00 seconds opens the timeout
                    // dialog. Otherwise s returns to 1 and the payment screen opens with the order
                    // number from mapNo.
                    if (timeCount.getTv_min().getText().equals("00")&& timeCount.getTv_sec().getText().equals("00")) {
                        showDialog();
                    } else {
                        s = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("Tag", "0");
                        bundle.putString("orderID", mapNo.get("tradewaterno"));
                        gotoActivity(WXPayEntryActivity.class, true, bundle);
                    }
                }
                }else {
                    ToastUtils.show(this, "请检查您的网络环境！");
                }
                break;
            // An empty field is first set to 1. When the field reads "1" the button only shows the
            // one-day limit toast. Any other value goes up by one and the date line and total are
            // recomputed; for example, 2 days at 12.50 becomes 3 days and 37.50.
            case R.id.tv_add:
                if(et_num.getText().toString().equals("")){
                    et_num.setText("1");
                    ToastUtils.show(this, "预约天数默认为1天");
                    et_num.requestFocus();
                }
                if (et_num.getText().toString().equals("1")) {
                    ToastUtils.show(this, "最大可预约天数为1天");
                } else {
                    ll_usedate.setVisibility(View.VISIBLE);
                    int number = Integer.valueOf(et_num.getText().toString()) + 1;
                    et_num.setText(number + "");
                    Editable etable = et_num.getText();
                    Selection.setSelection(etable, etable.length());
                    String date = DateUtils.getDateAfter(5, number);
                    tv_orderdate.setText("柜子使用时间：" + date);
                    if (newPrice != null) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        lastprice = df.format(Double.valueOf(newPrice) * number).toString();
                        all_pay_text.setText("总费用: ￥" + lastprice);
                    }
                }
                break;
            case R.id.tv_minus:
                ll_usedate.setVisibility(View.VISIBLE);
                // An empty field counts as one day. A non-numeric field makes Integer.valueOf
                // throw.
                int numberTwo = et_num.getText().toString().equals("") ? 1 : Integer.valueOf(et_num.getText().toString());
                // The count goes down only while it is above 1; at 1 or below the button only
                // shows the minimum-day toast.
                if (numberTwo > 1) {
                    --numberTwo;
                    et_num.setText(numberTwo + "");
                    Editable etable = et_num.getText();
                    Selection.setSelection(etable, etable.length());
                    String date = DateUtils.getDateAfter(5, numberTwo);
                    tv_orderdate.setText("柜子使用时间：" + date);
                    // The end date is the text after the first "—" in the date range; without that
                    // separator, index 1 throws.
                    String endDate = date.split("—")[1];
                    end_date.setText("到期时间：" + endDate);
                    // The total is recomputed only once a price exists; for example, newPrice
                    // "8.00" going from 3 to 2 days gives 16.00.
                    if (newPrice != null) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        lastprice = df.format(Double.valueOf(newPrice) * numberTwo).toString();
                        all_pay_text.setText("总费用: ￥" + lastprice);
                    }
                } else {
                    ToastUtils.show(this, "预约天数至少为1天");
                }
                break;
        }
    }

    /**
     * Timeout dialog. Its button opens PayResultActivity with payState "0" and the order number
     * from mapNo.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("订单超时，支付关闭");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("tradewaterno", mapNo.get("tradewaterno"));
                bundle.putString("payState", "0");
                gotoActivity(PayResultActivity.class, false, bundle);
            }
        });
        builder.show();
    }
    /**
     * Failure dialog for a null reply or a reply lacking an order number or remaining time. It
     * cannot be cancelled, so the only way out is its button, which finishes this activity.
     */
    private void showDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("预约失败：");
        builder.setMessage("您预约的箱格被别人抢走或者网络不佳都会导致预约失败,请重新预约");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Spins image_wating once through a full turn around its own centre over two seconds; it is
     * started on each order tap.
     */
    private void startAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f,360.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(2000);
        animationSet.addAnimation(rotateAnimation);
        image_wating.startAnimation(animationSet);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void SetPrice(String price) {
        newPrice = price+"";
        DecimalFormat df = new DecimalFormat("0.00");
        int number;
        if (et_num.getText().toString().equals("")) {
            number = 1;
        } else {
            number = Integer.valueOf(et_num.getText().toString());
        }
        lastprice = df.format(Double.valueOf(newPrice) * number).toString();
        all_pay_text.setText("总费用: ￥" + lastprice);

    }

    @Override
    public void SetNum(Map<String, String> numbers) {
        box_number_order.setText("x" + numbers.get("1")+"");
        liner1.setVisibility(View.VISIBLE);
        hugeBoxCount = numbers.get("1");
        box_number_order2.setText("x" + numbers.get("2")+"");
        liner2.setVisibility(View.VISIBLE);
        bigBoxCount = numbers.get("2");
        box_number_order3.setText("x" + numbers.get("3")+"");
        liner3.setVisibility(View.VISIBLE);
        middleBoxCount = numbers.get("3");
        box_number_order4.setText("x" +numbers.get("4")+"");
        liner4.setVisibility(View.VISIBLE);
        smallBoxCount = numbers.get("4");
        box_number_order5.setText("x" + numbers.get("5")+"");
        liner5.setVisibility(View.VISIBLE);
        miniBoxCount = numbers.get("5");
    }

    //自定义AsyncTask的实现
    private class PostAsynkTask extends AsyncTask<RequestBody, Void, String> {
        OkHttpClient client = new OkHttpClient();
        String result = null;
        JsonUtils jsonUtils = new JsonUtils();

        /**
         * doInBackground(Params... params)
         * 后台任务,将要执行的耗时操作都在这个方式中执行
         */

        @Override
        protected String doInBackground(RequestBody... params) {
            // A blocking execute is acceptable because doInBackground runs off the main thread.
            // Non-2xx responses are thrown inside the try and caught like network errors, leaving
            // result null.
            RequestBody body = params[0];
            String url = ContactValues.URL_POST_ORDER_X86;
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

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

        /**
         * 下单成功时显示支付倒计时和到期时间，否则弹出预约失败对话框
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("PlaceOrderActivity", "result=>" + result);
            if (result != null) {
                // The reply is accepted only when tradewaterno is not the text "null" and the
                // remaining time is neither empty nor "null"; anything else shows the failure
                // dialog.
                if((!"null".equals(JsonUtils.getWaterNo(result).get("tradewaterno")))&&!TextUtils.isEmpty(JsonUtils.getRemainingTime(result))&&!"null".equals(JsonUtils.getRemainingTime(result))) {
                    mapNo = JsonUtils.getWaterNo(result);
                    go_to_pay1.setClickable(true);
                    go_to_pay1.setBackground(ContextCompat.getDrawable(PlaceOrderActivity.this,R.color.red_dark));
                    goto_pay.setVisibility(View.GONE);
                    order_ok.setVisibility(View.VISIBLE);
                    // The remaining time is in seconds; for example, 900 becomes 900000 ms, ticked
                    // every 1000 ms into the hour, minute and second views.
                    long remainingTime = Long.parseLong(JsonUtils.getRemainingTime(result));
                    timeCount = new TimeCount(hour, minute, second, remainingTime * 1000, 1000);
                    // et_num must hold an integer here, or Integer.valueOf throws.
                    String date = DateUtils.getDateAfter(5, Integer.valueOf(et_num.getText().toString()));
                    tv_orderdate.setText("柜子使用时间：" + date);
                    String endDate = date.split("—")[1];
                    end_date.setText("到期时间：" + endDate);
                    end_date.setVisibility(View.VISIBLE);
                    timeCount.start();
                    startTime = (new Date()).getTime();
                    // Queued on the main handler so the scroll runs after this callback returns,
                    // once the newly shown views can be laid out.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }else{
                    showDialog2();
                }
            } else {
                showDialog2();
            }
        }
    }

   /**
     *升至第1名（调到顶部）
     */
    public void UpNearbyCell(String guiziNo){
        // The msg argument, not result, is parsed as Info. Only infoCode "200" sets isTop and
        // restyles the button as pinned; other replies and every failure callback leave the button
        // unchanged.
        new HttpHelper().upNearbyCell(PlaceOrderActivity.this, guiziNo, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                Info info = new Gson().fromJson(msg, Info.class);
                if(info.infoCode.equals("200")){
                    isTop = true;
                    //取消置顶
                    im_stick.setText("取消置顶");
                    im_stick.setBackground(ContextCompat.getDrawable(PlaceOrderActivity.this,R.drawable.shape_yellow_round_cell));
                    im_stick.setTextColor(getResources().getColor(R.color.color_white));

                }
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestTokenTimeout() {
            }

            @Override
            public void onRequestException(String s, Throwable throwable) {
            }

            @Override
            public void onRequestFailure(String errorInfo) {
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
            }
        });
    }

    /**
     *降至最后一名（取消置顶）
     */
    public void DownNearbyCell(String guiziNo){
        // Mirror of UpNearbyCell. Only infoCode "200" clears isTop and restores the unpinned
        // style; every other outcome changes nothing.
        new HttpHelper().downNearbyCell(PlaceOrderActivity.this, guiziNo, new JsonHandler<String>() {

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                Info info = new Gson().fromJson(msg, Info.class);
                if(info.infoCode.equals("200")){
                    isTop = false;
                    //置顶
                    im_stick.setText("置顶");
                    im_stick.setBackground(ContextCompat.getDrawable(PlaceOrderActivity.this,R.drawable.shape_yellow_round_false));
                    im_stick.setTextColor(getResources().getColor(R.color.color_yellow_tv));
                }
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestTokenTimeout() {
            }

            @Override
            public void onRequestException(String s, Throwable throwable) {
            }

            @Override
            public void onRequestFailure(String errorInfo) {
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
            }
        });
    }

}
