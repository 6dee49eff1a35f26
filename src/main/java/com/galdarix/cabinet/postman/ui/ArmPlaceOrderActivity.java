/*
 * Screen where the user picks box sizes and a rental duration at one parcel cabinet, applies
 * discount coupons, places a reservation order and then moves on to payment. initializeData binds
 * the views and calls initView, which reads the cabinet from the intent extras and posts
 * GET_BOX_MSG so getBoxMsg can load the 25-entry price table and the cabinet list; coupons load
 * alongside through getCouponsByCourierPhone. The duration buttons and the SetPrice callback both
 * recompute the total from the shared count, prices, k and coupon state. The pay button works in
 * two phases: the first press submits the order through insertPreBoxLadderPriceOrder, whose
 * success starts the countdown and builds the result rows in setboxlistPrice, and the next press
 * opens the payment screen with the returned trade number. An EventBus countdown-finished event
 * greys out payment and shows a timeout dialog.
 */
package com.galdarix.cabinet.postman.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.gson.Gson;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.ArmBoxListAdapter;
import com.galdarix.cabinet.postman.engine.adapter.ArmDialogAdapter;
import com.galdarix.cabinet.postman.engine.adapter.ArmPalceBoxAdapter;
import com.galdarix.cabinet.postman.engine.adapter.NearbyAllboxAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.ArmBoxChildList;
import com.galdarix.cabinet.postman.entity.ArmBoxList;
import com.galdarix.cabinet.postman.entity.ArmLists;
import com.galdarix.cabinet.postman.entity.AvailebleCouponBean;
import com.galdarix.cabinet.postman.entity.BoxList;
import com.galdarix.cabinet.postman.entity.BoxPriceInfo;
import com.galdarix.cabinet.postman.entity.BoxsInfo;
import com.galdarix.cabinet.postman.entity.Info;
import com.galdarix.cabinet.postman.entity.LadderPriceOrderList;
import com.galdarix.cabinet.postman.entity.PriceOrdersList;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.OnArmPrice;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.TimeCount;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ToolUtils;
import com.galdarix.cabinet.postman.view.AvailebleCouponAdapter;
import com.galdarix.cabinet.postman.widget.CustomNewDialog;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.galdarix.cabinet.postman.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ArmPlaceOrderActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener, SwipeRefreshLayout.OnRefreshListener, OnArmPrice {

    @BindView(R.id.rc_cabinet_list)
    CustomerRecyclerView rcCabinetList;
    @BindView(R.id.iv_price_ditail)
    ImageView ivPriceDitail;
    @BindView(R.id.rv_box_list)
    CustomerRecyclerView rvBoxList;
    @BindView(R.id.tv_price_ditails)
    TextView tvPriceDitails;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.sr_order_swipe_view)
    SwipeRefreshLayout srOrderSwipeView;
    @BindView(R.id.hour)
    TextView hour;
    @BindView(R.id.minute)
    TextView minute;
    @BindView(R.id.second)
    TextView second;
    @BindView(R.id.ly_invoice_msg)
    LinearLayout lyInvoiceMsg;

    @BindView(R.id.rb_two_button)
    RadioButton rbTwoButton;
    @BindView(R.id.rb_four_button)
    RadioButton rbFourButton;
    @BindView(R.id.rb_six_button)
    RadioButton rbSixButton;
    @BindView(R.id.rb_eight_button)
    RadioButton rbEightButton;
    @BindView(R.id.rb_twelve_button)
    RadioButton rbTwelveButton;
    /**
     * Pin toggle drawn as text: its label and background mirror isTop, and a tap calls
     * UpNearbyCell or DownNearbyCell for the current guiziNo.
     */
    @BindView(R.id.im_stick)
    TextView imStick;
    @BindView(R.id.view_empty)
    View viewEmpty;
    @BindView(R.id.tv_go_to_pay)
    TextView tvGoToPay;
    @BindView(R.id.all_pay_text)
    TextView allPayText;
    @BindView(R.id.tv_invoice_msg)
    TextView tvInvoiceMsg;
    @BindView(R.id.tv_invoice_name)
    TextView tvInvoiceName;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    /**
     * Rotated once by startAnimation while the reservation request is in flight.
     */
    @BindView(R.id.image_wating)
    ImageView imageWating;
    @BindView(R.id.rv_armpurchasebox)
    CustomerRecyclerView rvArmpurchasebox;
    /**
     * Shown, with gotoPay hidden, only after insertPreBoxLadderPriceOrder succeeds.
     */
    @BindView(R.id.order_ok)
    RelativeLayout orderOk;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.tv_adress)
    TextView tvAdress;
    @BindView(R.id.end_date)
    TextView endDate;
    @BindView(R.id.goto_pay)
    RelativeLayout gotoPay;
    @BindView(R.id.textview4)
    TextView textview4;
    @BindView(R.id.text_wait)
    TextView textWait;
    @BindView(R.id.text_ing)
    TextView textIng;
    @BindView(R.id.title_one)
    LinearLayout titleOne;
    @BindView(R.id.tv_celladdress)
    TextView tvCelladdress;
    @BindView(R.id.tv_cabinet_nub)
    TextView tvCabinetNub;
    /**
     * Order panel that replaces lyChecked (the selection panel) when ifCheckdeBox submits an
     * order.
     */
    @BindView(R.id.ly_goto_pay)
    LinearLayout lyGotoPay;
    @BindView(R.id.rb_personal)
    RadioButton rbPersonal;
    @BindView(R.id.rb_company)
    RadioButton rbCompany;
    @BindView(R.id.ly_checked)
    LinearLayout lyChecked;
    /**
     * Main content; hidden while getBoxMsg loads and on every failure callback, shown once box
     * prices or the cabinet list arrive.
     */
    @BindView(R.id.fl_armplaceorder)
    FrameLayout flArmplaceorder;
    @BindView(R.id.include_cabinet_list)
    LinearLayout includeCabinetList;
    /**
     * Pin state; onClick flips it as soon as the request is sent, and the Up/Down success
     * callbacks set it again together with the button's look.
     */
    private boolean isTop =false;
    /**
     * Scratch entry rebuilt on each setList call; it holds the discounted (or only) part of one
     * box size before being appended to BoxChildList.
     */
    private ArmBoxChildList armBoxChildList;
    /**
     * Undiscounted total rounded to two places, written by setListPrice and SetPrice; null until a
     * price is computed, and ifCheckdeBox treats null or "0.00" as an unpriced selection unless a
     * coupon is chosen.
     */
    String prepareMoney;
    /**
     * Recreated on each showPopupWindow call over tmpCouponList.
     */
    private AvailebleCouponAdapter availebleCouponAdapter;
    /**
     * Cancel text inside the coupon popup; its click reaches onClick as R.id.tv_cancle.
     */
    private TextView tvCancel;

    /**
     * Setup order matters: the layout and ButterKnife bind must come before any view access,
     * sputil before initView reads the saved name, and the buttons list before setOnlyButton can
     * walk it.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_arm_place_order);
        // The static mContext is set before getCouponsByCourierPhone and initPopupWindow run,
        // since both pass it as their context.
        ArmPlaceOrderActivity.mContext = this;
        ButterKnife.bind(ArmPlaceOrderActivity.this);
        // Registration lets onEventMainThread receive the countdown event; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        sputil = new SPUtil(this);
        // The five duration buttons in ascending order, the same order as the price blocks
        // selected by k; setOnlyButton clears all of them before checking one.
        buttons = new ArrayList<>();
        buttons.add(rbTwoButton);
        buttons.add(rbFourButton);
        buttons.add(rbSixButton);
        buttons.add(rbEightButton);
        buttons.add(rbTwelveButton);
        initView();
        initListener();

        titleBar.getTitleView().setTextSize(18);
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("购买须知");
        titleBar.getRightButton().setTextColor(ArmPlaceOrderActivity.this.getResources().getColor(R.color.text_black1_color));
        // The title bar's right button gets its own listener that opens the purchase notice
        // screen.
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmPlaceOrderActivity.this.gotoActivity(PurchaseNoticeActivity.class, false);
            }
        });
    }

    /**
     * Reads the cabinet identity from the launch extras, applies the pin and pay-button states,
     * wires both lists and their adapters, starts the first box load, and prepares the coupon
     * popup and coupon data.
     */
    private void initView() {

        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
        name = sputil.getString("name", null);

        Bundle bundles = getIntent().getExtras();
        BoxsInfo info=(BoxsInfo)bundles.get("boxinfo");
        // Two launch forms: a BoxsInfo under "boxinfo" supplies only the cabinet number and
        // address, so guiziName, isTopFlag and status stay null; otherwise all five values come as
        // separate string extras.
        if (info!=null){
            //预约
            guiziNo = info.getGuiziNo();
          adress= info.getAddress();
        }else {
            //取件
            guiziNo = bundles.getString("guiziNo");
            adress = bundles.getString("adress");
            isTopFlag = bundles.getString("isTopFlag");
            status = bundles.getString("status");
            guiziName = bundles.getString("guiziName");
        }

        // In the boxinfo launch guiziName is null and the TextView shows empty text.
        tvCelladdress.setText(guiziName);
        tvCabinetNub.setText("快递柜编号: " + guiziNo);
        tvAdress.setText(adress);

        //TODO: 根据获取到的状态，来设置："置顶"按键状态
        if("true".equals(isTopFlag)){
            // Only the exact string "true" counts as pinned; a null isTopFlag from the boxinfo
            // launch gets the unpinned look in the else branch.
            isTop = true;
            imStick.setText("取消置顶");
            imStick.setBackground(ContextCompat.getDrawable(ArmPlaceOrderActivity.this,R.drawable.shape_yellow_round_cell));
            imStick.setTextColor(getResources().getColor(R.color.color_white));
        }else{
            isTop =false;
            imStick.setText("置顶");
            imStick.setBackground(ContextCompat.getDrawable(ArmPlaceOrderActivity.this,R.drawable.shape_yellow_round_false));
            imStick.setTextColor(getResources().getColor(R.color.color_yellow_tv));
        }

        // A status of "0" greys the pay button and marks it non-clickable; any other value,
        // including null, shows it red and clickable.
        if ("0".equals(status)){
            tvGoToPay.setBackground(ContextCompat.getDrawable(ArmPlaceOrderActivity.this, R.color.text_gray0_color));
            tvGoToPay.setClickable(false);
        }else {
            tvGoToPay.setBackground(ContextCompat.getDrawable(ArmPlaceOrderActivity.this, R.color.allText_red_color));
            tvGoToPay.setClickable(true);
        }

        // A plain LinearLayoutManager is kept in a local so the scroll listener below can ask it
        // for the first visible position.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ArmPlaceOrderActivity.this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        rvBoxList.setLayoutManager(linearLayoutManager);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        rcCabinetList.setLayoutManager(fullyLinearLayoutManager);
        // 下拉刷新距离顶部数值
        srOrderSwipeView.setProgressViewOffset(false, 0, AppUtils.dip2px(this, 24));
        // 设置下拉刷新圆圈的颜色
        srOrderSwipeView.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // 设置下拉刷新监听器
        srOrderSwipeView.setOnRefreshListener(this);
        // The screen starts in the refreshing state; every getBoxMsg outcome clears it.
        srOrderSwipeView.setRefreshing(true);
        rvBoxList.setHasFixedSize(true);
        rcCabinetList.setHasFixedSize(true);
        // The activity is passed twice; it is also the OnArmPrice implementation whose SetPrice
        // recomputes the total.
        boxAdapter = new ArmPalceBoxAdapter(this,this);

        cabinetAdapter = new NearbyAllboxAdapter(this);

        rvBoxList.setAdapter(boxAdapter);
        rcCabinetList.setAdapter(cabinetAdapter);
        // Pull-to-refresh is enabled only while the first box row is visible, so the swipe gesture
        // does not take over a scroll in the middle of the list.
        rvBoxList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 当第一个可视Item为索引第一个Item时
                srOrderSwipeView.setEnabled(linearLayoutManager.findFirstVisibleItemPosition() == 0);
            }
        });
        // The first load goes through the handler's GET_BOX_MSG branch, which shows the spinner
        // and calls getBoxMsg with guiziNo.
        handler.sendEmptyMessage(GET_BOX_MSG);
        // Zero-filled price table until getBoxMsg replaces it: five blocks of five, one block per
        // duration and one slot per size (0 huge to 4 mini), read as prices[k + size]; for 6 hours
        // and a middle box that is prices[10 + 2] = prices[12].
        prices = new double[25];
        //TODO: 初始化优惠券的点击跳转功能
        initPopupWindow();
        //请求所有的优惠券数据
        getCouponsByCourierPhone();

    }

    /**
     * 获取所有的优惠券
     *
     */
    private void getCouponsByCourierPhone() {
        // Loads the coupon groups once; a non-empty result becomes mCouponList, the per-discount
        // ceiling, and a field-by-field copy becomes tmpCouponList, the working counts that the
        // popup draws down.
        new HttpHelper().getCouponsByCourierPhone(mContext, new JsonHandler<List<AvailebleCouponBean>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(List<AvailebleCouponBean> result, String msg) {
                // A null or empty result leaves both lists as they were; every other callback does
                // nothing, so a failed request simply leaves no coupons to offer.
                if (result != null && result.size() > 0) {
                    tmpCouponList.clear();
                    for (int i = 0; i < result.size(); i++) {
                        Log.d("getCouponsByCour" , "onRequestSuccess"+result.get(i).getCouponDiscount());
                        // Fresh beans are built so decrements in tmpCouponList never change
                        // mCouponList; both lists keep the server's order, which
                        // updateTempCouponList relies on when it pairs them by index.
                        AvailebleCouponBean bean =new AvailebleCouponBean();
                        bean.setCouponDiscount(result.get(i).getCouponDiscount());
                        bean.setCouponCount(result.get(i).getCouponCount());
                        tmpCouponList.add(bean);
                    }
                    mCouponList = result;
                }else {
                    Log.d("getCouponsByCour" , "onRequestSuccess  == result == null");
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String s, Throwable throwable) {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestJson(String json) {

            }
        });

    }

    /**
     * All clicks go to this activity's onClick switch; title bar left and right taps go to
     * onLeftClick and onRightClick.
     */
    private void initListener() {
        rbTwoButton.setOnClickListener(this);
        rbFourButton.setOnClickListener(this);
        rbSixButton.setOnClickListener(this);
        rbEightButton.setOnClickListener(this);
        rbTwelveButton.setOnClickListener(this);
        titleBar.setTitleBarClick(this);
        tvPriceDitails.setOnClickListener(this);
        ivPriceDitail.setOnClickListener(this);
        tvInvoiceName.setOnClickListener(this);
        imStick.setOnClickListener(this);
        tvGoToPay.setOnClickListener(this);
    }

    /**
     * One handler for every tappable view, the two popups' buttons included; each duration case
     * keeps hours and k paired (2→0, 4→5, 6→10, 8→15, 12→20) so prices[k + size] reads that
     * duration's block.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The time label is stored for showFailureBoxLise, which puts it in front of the
            // failure message.
            case R.id.rb_two_button:
                hours = 2;
                k = 0;
                time = "2小时：";
                setListPrice(hours);
                setOnlyButton(rbTwoButton);
                break;
            case R.id.rb_four_button:
                hours = 4;
                k = 5;
                time = "4小时：";
                setListPrice(hours);
                setOnlyButton(rbFourButton);
                break;
            case R.id.rb_six_button:
                hours = 6;
                k = 10;
                time = "6小时：";
                setListPrice(hours);
                setOnlyButton(rbSixButton);
                break;
            case R.id.rb_eight_button:
                hours = 8;
                k = 15;
                time = "8小时：";
                setListPrice(hours);
                setOnlyButton(rbEightButton);
                break;
            case R.id.rb_twelve_button:
                hours = 12;
                k = 20;
                time = "12小时：";
                setListPrice(hours);
                setOnlyButton(rbTwelveButton);
                break;
            // Closes the price-detail popup; its dismiss listener restores the window alpha.
            case R.id.tv_dialog_ok:
                mWindow.dismiss();
                break;
            case R.id.tv_price_ditails:
              //价格明细对话框
                showPriceDitailsWindow();
                break;
            case R.id.iv_price_ditail:
                // Invoice details toggle; isFirst starts false, so the first tap opens the section
                // and switches the icon, the next one closes it.
                if (isFirst) {
                    ivPriceDitail.setImageResource(R.mipmap.invoice_icon_shut);
                    lyInvoiceMsg.setVisibility(View.GONE);
                    tvInvoiceMsg.setVisibility(View.GONE);
                    isFirst = false;
                } else {
                    ivPriceDitail.setImageResource(R.mipmap.invoice_icon_open);
                    lyInvoiceMsg.setVisibility(View.VISIBLE);
                    tvInvoiceMsg.setVisibility(View.VISIBLE);
                    isFirst = true;
                }
                break;
            case R.id.tv_invoice_name:
                //跳转编辑名字页面
                gotoActivity(EditNameActivity.class,false);
                break;
            // The pin request is sent and isTop flipped at once; the label and colours change only
            // in the request's success callback.
            case R.id.im_stick:
                //置顶
                if (isTop) {
                    //TODO: 接口取消置顶快递柜
                    DownNearbyCell(guiziNo);
                    isTop = false;

                } else {
                    //TODO: 接口置顶快递柜
                    UpNearbyCell(guiziNo);
                    isTop = true;
                }
                break;
            case R.id.tv_go_to_pay:
                // isGoToPay starts true, so the first press submits the order; ifCheckdeBox sets
                // it false, which sends the next press to checkedgotoPay, and checkedgotoPay sets
                // it true again on its way to payment.
                if (isGoToPay) {
                    //去支付，预约订单
                    ifCheckdeBox();
                } else {
                    checkedgotoPay();

                }
                break;
            // Dismisses the coupon popup and stops the slide-in animation on its content.
            case R.id.tv_cancle:
                //隐藏PopupWindow  的优惠券使用列表
                popupWindow.dismiss();
                linearLayout.clearAnimation();
                break;
        }
    }

    /**
     * Sends the user to payment unless the countdown has run out, in which case the timeout dialog
     * appears instead.
     */
    private void checkedgotoPay() {
        // Expiry is judged from the countdown's minute and second views both reading "00";
        // timeCount exists only after a successful order, which is also when this branch becomes
        // reachable.
        if (timeCount.getTv_min().getText().equals("00") &&
                timeCount.getTv_sec().getText().equals("00")) {
            showTimeOutDialog();
        } else {
            //去支付，支付订单
            isGoToPay = true;
            // The payment screen receives the trade number returned by the order request under
            // "orderID", with "Tag" set to "0".
            Bundle bundle = new Bundle();
            bundle.putString("Tag", "0");
            bundle.putString("orderID", tradewaterno);
            gotoActivity(WXPayEntryActivity.class, true, bundle);
        }

    }


    /**
     * Validates the selection and, if it passes, switches the screen into order mode and submits
     * the reservation.
     */
    private void ifCheckdeBox() {
        if (boxAdapter.getChoosedBoxNumber() > 0) {
            // With boxes chosen, the order still stops here when the undiscounted total is "0.00"
            // or not yet computed and no coupon is applied, shown to the user as a box type not
            // yet open for reservation.
            if (("0.00".equals(prepareMoney) || prepareMoney == null) && !boxAdapter.isChoosedCoupon()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("");
                alertDialog.setMessage("此类型箱格暂未开通预约，请谅解");
                alertDialog.setInverseBackgroundForced(true);
                alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                // From here on the screen is in order mode: selection panel hidden, order panel
                // shown, and an empty ArmBoxListAdapter installed that setboxlistPrice fills
                // later.
                lyChecked.setVisibility(View.GONE);
                lyGotoPay.setVisibility(View.VISIBLE);
                //创建订单的接口 获取订单相关数据，支付订单
                armBoxListAdapter = new ArmBoxListAdapter(this);

                armBoxListAdapter.notifyDataSetChanged();
                rvArmpurchasebox.setLayoutManager(new FullyLinearLayoutManager(ArmPlaceOrderActivity.this));
                rvArmpurchasebox.setAdapter(armBoxListAdapter);
                rvArmpurchasebox.setHasFixedSize(true);
                tvGoToPay.setText("去支付");
                isGoToPay = false;
                //TODO:隐藏置顶
                imStick.setVisibility(View.GONE);
                // The pay button stays grey and non-clickable until the order request succeeds and
                // re-enables it.
                tvGoToPay.setBackgroundColor(getResources().getColor(R.color.color_gray_tv));
                tvGoToPay.setClickable(false);
                startAnimation();
                // starttime must be set before the request, because the success path calls
                // setboxlistPrice, which unboxes it to build the time windows.
                starttime = System.currentTimeMillis();
                insertPreBoxLadderPriceOrder();
            }
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("您尚未选择所要预约的箱格");
            alertDialog.setInverseBackgroundForced(true);
            alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Builds a new bottom popup with the price-detail list each time it is opened, dimming the
     * activity to 30% until dismissal.
     */
    private void showPriceDitailsWindow() {
        //设置对话框弹出时候的动画
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_msg, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_ok);
        tvCancel.setOnClickListener(this);
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F5F5DC")));
        mWindow.setTouchable(true);
        // Dimming is undone by poponDismissListener, so every dismissal path, including the OK
        // button and outside taps, restores full opacity.
        backgroundAlpha(0.3f);
        mWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mWindow.showAtLocation(lyChecked, Gravity.BOTTOM, 0, 0);
        mWindow.setOnDismissListener(new poponDismissListener());
        recycler_view_dialog = (CustomerRecyclerView) view.findViewById(R.id.recycler_view_dialog);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        recycler_view_dialog.setLayoutManager(fullyLinearLayoutManager);
        // The detail adapter exists only after getBoxMsg succeeds; before that the popup opens
        // with an empty list.
        if(adapter!=null){
            recycler_view_dialog.setAdapter(adapter);
        }
    }

    /**
     * Restores the window alpha lowered by showPriceDitailsWindow.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Sets the whole activity window's alpha, used to dim the screen behind the price popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Per-size availability rows from the last successful load, in order huge, big, middle, small,
     * mini; insertPreBoxLadderPriceOrder reads indices 0 to 4 to work out remaining boxes.
     */
    private List<BoxList> boxlists = new ArrayList<>();

    /**
     * Recomputes the total for a newly chosen duration from the last counts received by SetPrice
     * and the adapter's current coupon list, and tells the adapter the new hours.
     */
    @SuppressLint("SetTextI18n")
    private void setListPrice(int hours) {
        boxAdapter.setHours(hours);
        double sum = 0.00;
        double sumPrepare = 0.00;
        //统计总价格
        for (int i = 0; i < count.length; i++) {
            // Three cases per size i, with discount read as tenths: every box covered by a coupon,
            // more boxes than coupons, or no coupons. Example: price 5, 3 boxes, 2 coupons at "8"
            // gives 2*5*0.8 + 1*5 = 13 against an undiscounted 15.
            if ((count[i] <= boxAdapter.getCouponBeanList().get(i).getCouponCount()) && boxAdapter.getCouponBeanList().get(i).getCouponCount()>0){
                sum += count[i] * (prices[k + i])*(Double.valueOf(boxAdapter.getCouponBeanList().get(i).getCouponDiscount())*0.1);
                Log.d("sum" , "sum === 1==>>>"+sum);
            }else if ((count[i] > boxAdapter.getCouponBeanList().get(i).getCouponCount()) &&boxAdapter.getCouponBeanList().get(i).getCouponCount()>0){
                //折扣box的前面box * 未折扣box的数量
                sum += boxAdapter.getCouponBeanList().get(i).getCouponCount() * (prices[k + i])*(Double.valueOf(boxAdapter.getCouponBeanList().get(i).getCouponDiscount())*0.1) +
                        (count[i]-boxAdapter.getCouponBeanList().get(i).getCouponCount())*(prices[k + i]);
                Log.d("sum" , "sum === 2==>>>"+sum);
            }else {
                sum += count[i] * prices[k + i];
                Log.d("sum" , "sum === 3==>>>"+sum);
            }
            // The undiscounted sum always counts every box at full price and becomes prepareMoney;
            // sum holds the discounted figure.
            sumPrepare += count[i] * prices[k + i];
            Log.d("sum" , "sumPrepare=>>>"+sumPrepare);
        }
        Log.d("sum" , "sum === 4==>>>"+sum);
        // newPrice carries the discounted total as a formatted string and is later sent with the
        // order.
        newPrice = ToolUtils.formatDouble3(sum);


        // prepareMoney is rounded to two places; with counts still all zero it comes from a total
        // of 0.
        prepareMoney =  MathExtend.round(sumPrepare+"",2);

        //TODO：显示优惠折扣价
        double discountPrice = sumPrepare-sum;
        // The saving is shown only when coupons actually lowered the total; each newPrice null
        // check guards just the setText after it.
        if (discountPrice>0){
            if (newPrice!=null)
                // 显示优惠券
            allPayText.setText("总费用: ￥" + ToolUtils.formatDouble3(Double.valueOf(newPrice))+"(已优惠: ￥"+ToolUtils.formatDouble3(discountPrice)+")");
        }else {
            if (newPrice!=null)
            allPayText.setText("总费用: ￥" + ToolUtils.formatDouble3(Double.valueOf(newPrice)));
        }
    }

    /**
     * Makes the five duration buttons act as one radio group: all are reset, then the chosen one
     * is checked, made non-clickable so a repeat tap does nothing, and drawn in white.
     */
    private void setOnlyButton(RadioButton btn) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(false);
            buttons.get(i).setClickable(true);
            buttons.get(i).setTextColor(getResources().getColor(R.color.allText_red_color));
        }
        btn.setChecked(true);
        btn.setClickable(false);
        btn.setTextColor(getResources().getColor(R.color.color_white));
    }

    @Override
    public void onLeftClick() {
        // The title bar's back action just closes the screen.
        ArmPlaceOrderActivity.this.finish();
    }

    @Override
    public void onRightClick() {
    }

    /**
     * Pulling to refresh only sends ONREFRESH_BOX_MSG, which stops the spinner; box data reloads
     * only through GET_BOX_MSG, which initView sends once.
     */
    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(ONREFRESH_BOX_MSG);
    }

    /**
     * Message codes for the handler below.
     */
    private static final int GET_BOX_MSG = 0;
    private static final int ONREFRESH_BOX_MSG = 1;

    /**
     * Created as a field initializer, so it is bound to the main thread's looper and can touch
     * views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_BOX_MSG:
                    //获取箱格信息
                    srOrderSwipeView.setRefreshing(true);
                    // Focus is taken from the refresh layout and both lists while data loads.
                    srOrderSwipeView.setFocusable(false);
                    rvBoxList.setFocusable(false);
                    rcCabinetList.setFocusable(false);
                    getBoxMsg(guiziNo);
                    break;
                case ONREFRESH_BOX_MSG:
                    srOrderSwipeView.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Time the order was submitted, set in ifCheckdeBox; null before that.
     */
    private Long starttime;

    /**
     * Turns the waiting image once about its centre over ten seconds; no repeat is set.
     */
    private void startAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000);
        animationSet.addAnimation(animation);
        imageWating.startAnimation(animationSet);
    }


    /**
     * Callback with the latest per-size counts and coupon assignments; uses the same three-case
     * pricing as setListPrice for the current k, saves the counts for later duration changes and
     * order building, and refreshes the total label.
     */
    @Override
    public void SetPrice(int[] counts,List<AvailebleCouponBean> couponBeanList) {
        double sum = 0.00;
        double sumPrepare = 0.00;
        //统计总价格
        for (int i = 0; i < counts.length; i++) {
            Log.d("SetPrice" , "SetPrice == >>>"+counts[i]);
            Log.d("SetPrice" , "SetPrice == getCouponCount >>>"+couponBeanList.get(i).getCouponCount());
            Log.d("SetPrice" , "SetPrice == getCouponDiscount ==>>>"+couponBeanList.get(i).getCouponDiscount());
            // Example of the covered case: 2 boxes at price 4 with 3 coupons at "5" add 2*4*0.5 =
            // 4; with no coupons the same boxes add 8.
            if ((counts[i] <= couponBeanList.get(i).getCouponCount()) && (couponBeanList.get(i).getCouponCount()>0)){
                sum += counts[i] * (prices[k + i])*(Double.valueOf(couponBeanList.get(i).getCouponDiscount())*0.1);
                Log.d("SetPrice" , "SetPrice =111= sum ==>>>"+sum);
            }else if ((counts[i] > couponBeanList.get(i).getCouponCount()) && (couponBeanList.get(i).getCouponCount()>0)){

                //折扣box的前面box * 未折扣box的数量
                sum += couponBeanList.get(i).getCouponCount() * (prices[k + i])*(Double.valueOf(couponBeanList.get(i).getCouponDiscount())*0.1) +
                        (counts[i]-couponBeanList.get(i).getCouponCount())*(prices[k + i]);
                Log.d("SetPrice" , "SetPrice =222= sum ==>>>"+sum);
            }else {
                sum += counts[i] * prices[k + i];
                Log.d("SetPrice" , "SetPrice =333= sum ==>>>"+sum);
            }
            sumPrepare += counts[i] * prices[k + i];
            Log.d("SetPrice" , "sumPrepare==>>>"+sumPrepare);
        }
        Log.d("SetPrice" , "SetPrice =444= sum ==>>>"+sum);
        // count now refers to the caller's array, so setListPrice and insertPreBoxLadderPriceOrder
        // read these counts later.
        count=counts;
        newPrice = ToolUtils.formatDouble3(sum);
        prepareMoney =  MathExtend.round(sumPrepare+"",2);
        //TODO：显示优惠折扣价
        double discountPrice = sumPrepare-sum;
        // Unlike setListPrice, newPrice is shown as already formatted, without parsing it again.
        if (discountPrice>0){
            // 显示优惠券
            allPayText.setText("总费用: ￥" + newPrice+"(已优惠: ￥"+ToolUtils.formatDouble3(discountPrice)+")");
        }else {
            allPayText.setText("总费用: ￥" + newPrice);
        }
    }

    /**
     * Five blocks of five prices (durations 2, 4, 6, 8, 12 hours; sizes huge to mini), indexed as
     * k + size.
     */
    private double[] prices ;
    /**
     * Ladder prices from the server, one entry per duration in block order; getBoxMsg reads the
     * first five.
     */
    private List<BoxPriceInfo> pricelists =  new ArrayList<>();

    /**
     * Per-duration rows shown after the order succeeds; built by setboxlistPrice and read again by
     * the success callback to total the price.
     */
    private List<ArmBoxList> Boxlist;
    private ArmBoxListAdapter armBoxListAdapter;
    private List<String> timeList;
    /**
     * For the chosen duration, requested minus granted boxes per size, five entries in size order.
     */
    private List<Integer> FailureList;
    /**
     * The five rows sent with the order, one per duration.
     */
    private List<LadderPriceOrderList> priceOrderList;
    private LadderPriceOrderList ladderPriceOrderList;
    /**
     * JSON text of priceOrderList as sent in the order request.
     */
    private String LadderPriceOrderList;
    private ArmBoxList armBoxList;
    private List<ArmBoxChildList> BoxChildList;

    /**
     * Turns the server's per-duration order rows into display rows with time windows and per-size
     * price entries, hands them to the order list, and reports boxes that could not be reserved.
     */
    private void setboxlistPrice(List<LadderPriceOrderList> priceOrderList) {
        timeList=new ArrayList<String>();
        // Each window runs from starttime to starttime plus N hours, N being 2, 4, 6, 8 and 12, in
        // ms: 2 hours is 2*60*60*1000 = 7,200,000.
        timeList.add(DateUtils.getlongToString(starttime)+"—"+DateUtils.getlongToString(starttime+2 * 60*60*1000));
        timeList.add(DateUtils.getlongToString(starttime)+"—"+DateUtils.getlongToString(starttime+4 * 60*60*1000));
        timeList.add(DateUtils.getlongToString(starttime)+"—"+DateUtils.getlongToString(starttime+6 * 60*60*1000));
        timeList.add(DateUtils.getlongToString(starttime)+"—"+DateUtils.getlongToString(starttime+8 * 60*60*1000));
        timeList.add(DateUtils.getlongToString(starttime)+"—"+DateUtils.getlongToString(starttime+12* 60*60*1000));
        // The server list is reversed in place and row i then takes cycle label i; timeList has
        // five entries, so a sixth row would throw.
        Collections.reverse(priceOrderList);
        Boxlist = new ArrayList<ArmBoxList>();
        FailureList=new ArrayList<Integer>();
        for (int i=0;i<priceOrderList.size();i++){
            armBoxList=new ArmBoxList();
            // A fresh child list per row is needed because setList appends to this field.
            BoxChildList=new ArrayList<ArmBoxChildList>();
            BoxChildList.clear();
            armBoxList.time =priceOrderList.get(i).time_level;
            armBoxList.cycle= timeList.get(i);
            // Every size is priced with the current k, the selected duration's block, whatever the
            // row's own time_level; a count that fails to parse skips the remaining sizes of that
            // row.
            try {
                setList(Integer.valueOf(priceOrderList.get(i).hugeBoxCount),0,k,priceOrderList.get(i).hugeCouponCount,priceOrderList.get(i).hugeCouponDiscount,priceOrderList.get(i).hugeBoxCount);
                setList(Integer.valueOf(priceOrderList.get(i).bigBoxCount),1,k,priceOrderList.get(i).bigCouponCount,priceOrderList.get(i).bigCouponDiscount,priceOrderList.get(i).bigBoxCount);
                setList(Integer.valueOf(priceOrderList.get(i).middleBoxCount),2,k,priceOrderList.get(i).middleCouponCount,priceOrderList.get(i).middleCouponDiscount,priceOrderList.get(i).middleBoxCount);
                setList(Integer.valueOf(priceOrderList.get(i).smallBoxCount),3,k,priceOrderList.get(i).smallCouponCount,priceOrderList.get(i).smallCouponDiscount,priceOrderList.get(i).smallBoxCount);
                setList(Integer.valueOf(priceOrderList.get(i).miniBoxCount),4,k,priceOrderList.get(i).miniCouponCount,priceOrderList.get(i).miniCouponDiscount,priceOrderList.get(i).miniBoxCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // 只要有一种箱格数量不为0，就加入列表
            if (!(("0".equals(priceOrderList.get(i).hugeBoxCount)) && (
                                 ("0".equals(priceOrderList.get(i).bigBoxCount)) &&
                                 ("0".equals(priceOrderList.get(i).middleBoxCount)) &&
                                 ("0".equals(priceOrderList.get(i).smallBoxCount)) &&
                                 ("0".equals(priceOrderList.get(i).miniBoxCount)))))
            {
                // A row is listed only if at least one of its five counts is not "0".
                armBoxList.boxList= BoxChildList;
                Boxlist.add(armBoxList);
            }

            // Only the row whose time_level equals the chosen hours fills FailureList;
            // showFailureBoxLise reads five entries, so such a row must be present.
            if (priceOrderList.get(i).time_level.equals(hours+"")){
                FailureList.add(count[0 + 0] - Integer.valueOf(priceOrderList.get(i).hugeBoxCount));
                FailureList.add(count[0 + 1] - Integer.valueOf(priceOrderList.get(i).bigBoxCount));
                FailureList.add(count[0 + 2] - Integer.valueOf(priceOrderList.get(i).middleBoxCount));
                FailureList.add(count[0 + 3] - Integer.valueOf(priceOrderList.get(i).smallBoxCount));
                FailureList.add(count[0 + 4] - Integer.valueOf(priceOrderList.get(i).miniBoxCount));
            }
        }
        // Display rows go to the order adapter before any failure dialog.
        armBoxListAdapter.setData(Boxlist);
        showFailureBoxLise();
    }

    /**
     * Second scratch entry from setList: the undiscounted remainder when coupons cover only part
     * of a size; left at num "0" otherwise, so it is not listed.
     */
    ArmBoxChildList armBoxChildList1;
    /**
     * Builds up to two price entries for one size and appends the non-empty ones to BoxChildList;
     * hugeCcount and hugeCdiscont carry the coupon count and discount of whatever size boxSize
     * names, and botalCount is the same box count as text.
     */
    private void setList(int boxNum, int boxSize, int k,int hugeCcount,String hugeCdiscont,String botalCount) {
        if (boxNum!=0){
            // Default entry: all boxes at the full price for this duration, rounded to two places;
            // coupon branches overwrite it.
            armBoxChildList = new ArmBoxChildList();
            armBoxChildList.boxSize=boxSize+"";
            armBoxChildList.num=boxNum+"";
            armBoxChildList.unitprice=prices[0+boxSize+k]+"";
            armBoxChildList.price= MathExtend.round(boxNum*(prices[0+boxSize+k])+"",2);

            //赋值折扣箱格,折扣箱格为0时，表示此类型箱格无折扣
            armBoxChildList1=new ArmBoxChildList();
            armBoxChildList1.boxSize=boxSize+"";
            armBoxChildList1.num="0";
            armBoxChildList1.unitprice=prices[0+boxSize+k]+"";
            armBoxChildList1.price= MathExtend.round(boxNum*(prices[0+boxSize+k])+"",2);

            //箱格数量
            int boxcount = Integer.valueOf(botalCount);
            if (boxSize == 0) {
                // Example with base 6, 5 boxes and 2 coupons at "5": the first entry becomes 2
                // boxes at unit 3.0, price 6.0, and the second gets 3 boxes at 6 each, price 18.0,
                // with discount "10". Coupon-branch prices are unrounded double strings.
                if (boxcount>hugeCcount){
                    //1、箱格数据大于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣hugeBox
                        armBoxChildList.hugeCouponCount=hugeCcount;
                        armBoxChildList.hugeCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * hugeBox 的数量与箱格数量相同
                        armBoxChildList.num = hugeCcount +"";
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*hugeCcount+"";

                        //未折扣hugeBox
                        armBoxChildList1.hugeCouponDiscount ="10";
                        armBoxChildList1.price=Double.valueOf(armBoxChildList1.unitprice)*(boxcount-hugeCcount)+"";
                        armBoxChildList1.num=(boxcount-hugeCcount)+"";
                    }

                }else {
                    //1、箱格数据小于等于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣hugeBox
                        armBoxChildList.hugeCouponCount=hugeCcount;
                        armBoxChildList.hugeCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * hugeBox 的数量与箱格数量相同
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*boxcount+"";
                    }
                }

            } if (boxSize == 1) {
                if (boxcount>hugeCcount){
                    //1、箱格数据大于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣bigBox
                        armBoxChildList.bigCouponCount=hugeCcount;
                        armBoxChildList.bigCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * bigBox 的数量与箱格数量相同
                        armBoxChildList.num = hugeCcount +"";
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*hugeCcount+"";

                        //未折扣bigBox
                        armBoxChildList1.bigCouponDiscount ="10";
                        armBoxChildList1.price=Double.valueOf(armBoxChildList1.unitprice)*(boxcount-hugeCcount)+"";
                        armBoxChildList1.num=(boxcount-hugeCcount)+"";
                    }

                }else {
                    //1、箱格数据小于等于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣bigBox
                        armBoxChildList.bigCouponCount=hugeCcount;
                        armBoxChildList.bigCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * bigBox 的数量与箱格数量相同
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*boxcount+"";
                    }
                }
            } if (boxSize == 2) {
                if (boxcount>hugeCcount){
                    //1、箱格数据大于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣middleBox
                        armBoxChildList.middleCouponCount=hugeCcount;
                        armBoxChildList.middleCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * middleBox 的数量与箱格数量相同
                        armBoxChildList.num = hugeCcount +"";
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*hugeCcount+"";

                        //未折扣middleBox
                        armBoxChildList1.middleCouponDiscount ="10";
                        armBoxChildList1.price=Double.valueOf(armBoxChildList1.unitprice)*(boxcount-hugeCcount)+"";
                        armBoxChildList1.num=(boxcount-hugeCcount)+"";
                    }

                }else {
                    //1、箱格数据小于等于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣middleBox
                        armBoxChildList.middleCouponCount=hugeCcount;
                        armBoxChildList.middleCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * middleBox 的数量与箱格数量相同
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*boxcount+"";
                    }
                }
            } if (boxSize == 3) {
                if (boxcount>hugeCcount){
                    //1、箱格数据大于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣smallBox
                        armBoxChildList.smallCouponCount=hugeCcount;
                        armBoxChildList.smallCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * smallBox 的数量与箱格数量相同
                        armBoxChildList.num = hugeCcount +"";
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*hugeCcount+"";

                        //未折扣smallBox
                        armBoxChildList1.smallCouponDiscount ="10";
                        armBoxChildList1.price=Double.valueOf(armBoxChildList1.unitprice)*(boxcount-hugeCcount)+"";
                        armBoxChildList1.num=(boxcount-hugeCcount)+"";
                    }

                }else {
                    //1、箱格数据小于等于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣smallBox
                        armBoxChildList.smallCouponCount=hugeCcount;
                        armBoxChildList.smallCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * smallBox 的数量与箱格数量相同
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*boxcount+"";
                    }
                }
            } if (boxSize == 4) {
                if (boxcount>hugeCcount){
                    //1、箱格数据大于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣miniBox
                        armBoxChildList.miniCouponCount=hugeCcount;
                        armBoxChildList.miniCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * miniBox 的数量与箱格数量相同
                        armBoxChildList.num = hugeCcount +"";
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*hugeCcount+"";

                        //未折扣miniBox
                        armBoxChildList1.miniCouponDiscount ="10";
                        armBoxChildList1.price=Double.valueOf(armBoxChildList1.unitprice)*(boxcount-hugeCcount)+"";
                        armBoxChildList1.num=(boxcount-hugeCcount)+"";
                    }

                }else {
                    //1、箱格数据小于等于折扣箱格数量
                    //2、折扣箱格数量 > 0 才进行如下赋值
                    if (hugeCcount>0){
                        //折扣miniBox
                        armBoxChildList.miniCouponCount=hugeCcount;
                        armBoxChildList.miniCouponDiscount=hugeCdiscont;
                        //折扣百分之10 * miniBox 的数量与箱格数量相同
                        armBoxChildList.unitprice = Double.valueOf(armBoxChildList.unitprice)*Double.valueOf(hugeCdiscont)*0.1+"";
                        armBoxChildList.price=Double.valueOf(armBoxChildList.unitprice)*boxcount+"";
                    }
                }
            }

            // Double.valueOf returns a value or throws, so what decides is num being non-zero;
            // zero-count entries, such as an unused remainder entry, are dropped.
            if ((armBoxChildList!=null) && Double.valueOf(armBoxChildList.num)!=null  ){
                if (Double.valueOf(armBoxChildList.num)!=0){
                    //add 折扣后确定的箱格列表
                    BoxChildList.add(armBoxChildList);
                }
            }

            if ((armBoxChildList1!=null) && Double.valueOf(armBoxChildList1.num)!=null){
                if (Double.valueOf(armBoxChildList1.num)!=0) {
                    //add 未折扣后确定的箱格列表
                    BoxChildList.add(armBoxChildList1);
                }
            }

        }
    }

    /**
     * Lists, per size, the difference between boxes asked for and boxes granted for the chosen
     * duration and shows it in a dialog when those differences do not add up to zero.
     */
    private void showFailureBoxLise() {
        ArrayAdapter mVehicleLeaseTypeAdapter = new ArrayAdapter(this, R.layout.item_down_list);
        // Example: 3 middle boxes asked for and 1 granted gives FailureList[2] = 2 and the text
        // "中箱格:2个.", prefixed with the duration label such as "2小时：".
        String msg =(FailureList.get(0 + 0) != 0 ? "超大箱格:" + FailureList.get(0 + 0) + "个." : "") +
                (FailureList.get(0 + 1) != 0 ? "大箱格:" + FailureList.get(0 + 1) + "个." : "") +
                (FailureList.get(0 + 2) != 0 ? "中箱格:" + FailureList.get(0 + 2) + "个." : "") +
                (FailureList.get(0 + 3) != 0 ? "小箱格:" + FailureList.get(0 + 3) + "个." : "") +
                (FailureList.get(0 + 4) != 0 ? "迷你箱格:" + FailureList.get(0 + 4) + "个." : "");

        // The adapter stays empty when every difference is zero.
        if (!TextUtils.isEmpty(msg)){
            mVehicleLeaseTypeAdapter.add(this.time + msg);
        }

        CustomNewDialog.Builder builder =new CustomNewDialog.Builder(this);
        builder.setAdapter(mVehicleLeaseTypeAdapter);
        builder.setTitle("预约失败箱格");
        // The dialog depends on the plain sum, so opposite differences such as +1 and -1 cancel
        // and no dialog appears.
        int sum =0;

        for (int i=0;i<FailureList.size();i++){
            sum +=FailureList.get(i);
        }
        if (sum!=0){
            builder.create().show();
        }

    }

    /**
     * Loads availability, prices and the nearby cabinet list for one cabinet and fills the box
     * list, the price table and the price-detail adapter.
     */
    private void getBoxMsg(String guiziNo) {
        new HttpHelper().getBoxAndCabinetMsg(this, guiziNo, new JsonHandler<ArmLists>() {
            @Override
            public void onRequestStart() {
                // Spinner on and content hidden until a callback decides what to show.
                spinKit.setVisibility(View.VISIBLE);
                flArmplaceorder.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(ArmLists info, String msg) {
                // Prices are set only when availableDateDtos is present; the response must carry
                // availableBoxPriceDateDao, which is dereferenced directly.
                srOrderSwipeView.setRefreshing(false);
                spinKit.setVisibility(View.GONE);
                //箱格信息
                if (info.availableBoxPriceDateDao.availableDateDtos != null) {
                    //TODO:如果获取到了价格梯度数据，就使用此价格
                    pricelists = info.availableBoxPriceDateDao.boxLadderPrices;
                    //有时候获取到的pricelist为空，做个判断，避免出现解析异常问题
                    if(pricelists!=null && pricelists.size()!=0){
                        //若获取到价格梯度数据，则使用价格梯度中相应时间长度的价格。
                        prices = new double[25];
                        // Ladder layout: entry i fills block i*5, so entry 1 (4 hours) fills
                        // prices[5] to prices[9].
                        for(int i=0;i<5;i++){
                            prices[i*5]=Double.valueOf(pricelists.get(i).superbox_price);//超大箱格
                            prices[i*5+1]=Double.valueOf(pricelists.get(i).largebox_price);//大箱格
                            prices[i*5+2]=Double.valueOf(pricelists.get(i).middlebox_price);//中箱格
                            prices[i*5+3]=Double.valueOf(pricelists.get(i).smallbox_price);//小箱格
                            prices[i*5+4]=Double.valueOf(pricelists.get(i).minibox_price); //迷你箱格
                        }
                    }else{
                        //若价格梯度数据为空，则使用默认的价格。
                        prices = new double[25];
                        // Without ladder prices, each duration block gets the same five prices,
                        // taken from availableDateDtos entries 0 to 4.
                        for(int i=0;i<5;i++){
                            prices[i*5]=Double.valueOf(info.availableBoxPriceDateDao.availableDateDtos.get(0).getPrice());//超大箱格
                            prices[i*5+1]=Double.valueOf(info.availableBoxPriceDateDao.availableDateDtos.get(1).getPrice());//大箱格
                            prices[i*5+2]=Double.valueOf(info.availableBoxPriceDateDao.availableDateDtos.get(2).getPrice());//中箱格
                            prices[i*5+3]=Double.valueOf(info.availableBoxPriceDateDao.availableDateDtos.get(3).getPrice());//小箱格
                            prices[i*5+4]=Double.valueOf(info.availableBoxPriceDateDao.availableDateDtos.get(4).getPrice()); //迷你箱格
                        }
                    }

                    // The adapter receives the newly built prices array together with the
                    // availability rows.
                    boxlists = info.availableBoxPriceDateDao.availableDateDtos;
                    boxAdapter.setDataList(boxlists, prices);

                    // 创建价格明细显示的数据
                    adapter = new ArmDialogAdapter(info.availableBoxPriceDateDao.availableDateDtos, info.availableBoxPriceDateDao.boxLadderPrices,ArmPlaceOrderActivity.this);
                    // The detail adapter keeps both the flat rows and the ladder rows for the
                    // price popup.
                    flArmplaceorder.setVisibility(View.VISIBLE);
                }
                //快递柜列表信息
                if (info.goodesDtoList != null && info.goodesDtoList.size() > 0) {
                    // The cabinet list is independent of the price data; an empty or missing list
                    // hides only that section.
                    cabinetAdapter.setList(info.goodesDtoList);
                    flArmplaceorder.setVisibility(View.VISIBLE);
                } else {
                    includeCabinetList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // Every failure path stops both spinners and hides the content; the screen stays
                // empty until the activity is opened again.
                srOrderSwipeView.setRefreshing(false);
                spinKit.setVisibility(View.GONE);
                flArmplaceorder.setVisibility(View.GONE);
            }

            @Override
            public void onRequestException(String s, Throwable throwable) {
                srOrderSwipeView.setRefreshing(false);
                spinKit.setVisibility(View.GONE);
                flArmplaceorder.setVisibility(View.GONE);
            }

            @Override
            public void onRequestTokenTimeout() {
                srOrderSwipeView.setRefreshing(false);
                spinKit.setVisibility(View.GONE);
                flArmplaceorder.setVisibility(View.GONE);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                srOrderSwipeView.setRefreshing(false);
                spinKit.setVisibility(View.GONE);
                flArmplaceorder.setVisibility(View.GONE);
            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }

    /**
     * Asks the server to pin this cabinet; the button changes only when the reply's msg parses to
     * an Info with infoCode "200", and other outcomes are silent.
     */
    public void UpNearbyCell(String guiziNo) {
        new HttpHelper().upNearbyCell(this, guiziNo, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                // The status is read from msg as JSON, not from result.
                if (new Gson().fromJson(msg, Info.class).infoCode.equals("200")) {
                    isTop = true;
                    imStick.setText("取消置顶");
                    imStick.setBackground(ContextCompat.getDrawable(ArmPlaceOrderActivity.this,R.drawable.shape_yellow_round_cell));
                    imStick.setTextColor(getResources().getColor(R.color.color_white));
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String s, Throwable throwable) {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }

    /**
     * Counterpart of UpNearbyCell that unpins the cabinet, with the same "200" check on the JSON
     * in msg.
     */
    public void DownNearbyCell(String guiziNo) {
        new HttpHelper().downNearbyCell(this, guiziNo, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                if (new Gson().fromJson(msg, Info.class).infoCode.equals("200")) {
                    isTop = false;
                    imStick.setText("置顶");
                    imStick.setBackground(ContextCompat.getDrawable(ArmPlaceOrderActivity.this,R.drawable.shape_yellow_round_false));
                    imStick.setTextColor(getResources().getColor(R.color.color_yellow_tv));
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String s, Throwable throwable) {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestJson(String json) {
            }
        });
    }

    //构建箱格信息
    private void insertPreBoxLadderPriceOrder() {

        // Builds the five duration rows and the remaining-box counts, submits the reservation, and
        // on success starts the countdown and totals the server-confirmed rows.
        List<AvailebleCouponBean> armBoxLists =  boxAdapter.getCouponBeanList();
        // The adapter's per-size coupon list is also sent as JSON; this local shadows the
        // armBoxList field.
        String armBoxList = new Gson().toJson(armBoxLists);
        priceOrderList = new ArrayList<>();
        // time_level goes 2, 4, 6, 8 for i 0 to 3 via (i+1)*2, and 12 for i = 4 via (4+2)*2,
        // matching the price blocks at i*5.
        for (int i=0;i<5;i++){
            ladderPriceOrderList =new LadderPriceOrderList();
            if (i==4){
                ladderPriceOrderList.time_level =(i+2)*2+"";
            }else {
                ladderPriceOrderList.time_level =(i+1)*2+"";
            }

            ladderPriceOrderList.hugeBoxPrice =prices[0+i*5]+"";
            ladderPriceOrderList.bigBoxPrice =prices[1+i*5]+"";
            ladderPriceOrderList.middleBoxPrice =prices[2+i*5]+"";
            ladderPriceOrderList.smallBoxPrice =prices[3+i*5]+"";
            ladderPriceOrderList.miniBoxPrice =prices[4+i*5]+"";
            // Only the row for the chosen duration carries the counts and coupon data; the other
            // rows send zero counts and zero coupon counts, with discount "10" for the first four
            // sizes and "0" for mini.
            if (ladderPriceOrderList.time_level.equals(hours+"")){
                //TODO: 获取箱格数量
                //箱格数量
                ladderPriceOrderList.hugeBoxCount=count[0+0]+"";
                ladderPriceOrderList.bigBoxCount=count[0+1]+"";
                ladderPriceOrderList.middleBoxCount=count[0+2]+"";
                ladderPriceOrderList.smallBoxCount=count[0+3]+"";
                ladderPriceOrderList.miniBoxCount=count[0+4]+"";
                //折扣箱格
                ladderPriceOrderList.hugeCouponCount = armBoxLists.get(0).getCouponCount();
                ladderPriceOrderList.hugeCouponDiscount = armBoxLists.get(0).getCouponDiscount()+"";

                ladderPriceOrderList.bigCouponDiscount = armBoxLists.get(1).getCouponDiscount()+"";
                ladderPriceOrderList.bigCouponCount = armBoxLists.get(1).getCouponCount();
                ladderPriceOrderList.middleCouponDiscount = armBoxLists.get(2).getCouponDiscount()+"";
                ladderPriceOrderList.middleCouponCount = armBoxLists.get(2).getCouponCount();
                ladderPriceOrderList.smallCouponDiscount = armBoxLists.get(3).getCouponDiscount()+"";
                ladderPriceOrderList.smallCouponCount = armBoxLists.get(3).getCouponCount();
                ladderPriceOrderList.miniCouponDiscount = armBoxLists.get(4).getCouponDiscount()+"";
                ladderPriceOrderList.miniCouponCount = armBoxLists.get(4).getCouponCount();

            }else {
                //设置无箱格数量,使此时间段预约失败数量为用户所需预约的数量
                ladderPriceOrderList.hugeBoxCount="0";
                ladderPriceOrderList.bigBoxCount="0";
                ladderPriceOrderList.middleBoxCount="0";
                ladderPriceOrderList.smallBoxCount="0";
                ladderPriceOrderList.miniBoxCount="0";
                //设置无折扣箱格
                ladderPriceOrderList.hugeCouponCount =0;
                ladderPriceOrderList.hugeCouponDiscount =10+"";
                ladderPriceOrderList.bigCouponDiscount =10+"";
                ladderPriceOrderList.bigCouponCount =0;
                ladderPriceOrderList.middleCouponDiscount =10+"";
                ladderPriceOrderList.middleCouponCount =0;
                ladderPriceOrderList.smallCouponDiscount =10+"";
                ladderPriceOrderList.smallCouponCount =0;
                ladderPriceOrderList.miniCouponDiscount =0+"";
                ladderPriceOrderList.miniCouponCount =0;
            }
            priceOrderList.add(ladderPriceOrderList);
        }

        // The row list is serialised once and sent as text.
        LadderPriceOrderList = new Gson().toJson(priceOrderList);


        //获取各种箱格数量
        int[] getTotalArray = boxAdapter.getAllreservableboxs();

        //TODO: 支付方式（个人还是公司），默认个人
        int paytype=1;
        String ladderlevelconst = "100";
        // The name is sent twice; each of the five remaining values is availability minus the
        // boxes chosen in the adapter, e.g. available "7" with 3 chosen gives "4".
        new HttpHelper().insertPreBoxLadderPriceOrder(this,
                prepareMoney,
                newPrice,
                hours,
                armBoxList,
                guiziNo,
                LadderPriceOrderList,
                name,
                name,
                ladderlevelconst,
                Integer.valueOf(boxlists.get(0).getAvailabNumber())-getTotalArray[0]+"",
                Integer.valueOf(boxlists.get(1).getAvailabNumber())-getTotalArray[1]+"",
                Integer.valueOf(boxlists.get(2).getAvailabNumber())-getTotalArray[2]+"",
                Integer.valueOf(boxlists.get(3).getAvailabNumber())-getTotalArray[3]+"",
                Integer.valueOf(boxlists.get(4).getAvailabNumber())-getTotalArray[4]+"",
                paytype,
                new JsonHandler<String>() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onRequestSuccess(String result, String msg) {
                        // The order reply is parsed from msg, not from result.
                        PriceOrdersList info = new Gson().fromJson(msg, PriceOrdersList.class);

                        Log.d("ArmPlaceOrderActivity", "versionCode = >" + AppUtils.getVersionCode(ArmPlaceOrderActivity.this));
                        Log.d("ArmPlaceOrderActivity", "info.remainingTime= >" + info.remainingTime);
                        // The trade number is kept for the payment screen and the timeout result.
                        tradewaterno = info.tradewaterno;
                        tvGoToPay.setClickable(true);
                        tvGoToPay.setBackgroundResource(R.color.red_dark);
                        gotoPay.setVisibility(View.GONE);
                        orderOk.setVisibility(View.VISIBLE);
                        // remainingTime is in seconds; times 1000 gives ms for a countdown that
                        // ticks every 1000 ms into the hour, minute and second views.
                        long timeCounts = info.remainingTime * 1000L;
                        timeCount = new TimeCount(hour, minute, second, timeCounts, 1000);
                        timeCount.start();
                        List<LadderPriceOrderList>  priceOrderList = info.boxLadderPriceOrdersList;
                        // Builds Boxlist from the server's rows, which the loop below needs.
                        setboxlistPrice (priceOrderList);
                        double sum = 0;

                        // Missing prices and discounts are replaced by "0.0" so the Double.valueOf
                        // calls below do not fail on null or empty text.
                        for(int i=0;i<Boxlist.size();i++){
                            for(int j=0;j<Boxlist.get(i).boxList.size();j++){
                                ArmBoxChildList mList = Boxlist.get(i).boxList.get(j);
                                if(TextUtils.isEmpty(mList.price)  || mList.price == null){
                                    mList.price = "0.0" ;
                                }
                                if(TextUtils.isEmpty(mList.hugeCouponDiscount)  || mList.hugeCouponDiscount == null){
                                    mList.hugeCouponDiscount = "0.0" ;
                                }
                                if(TextUtils.isEmpty(mList.bigCouponDiscount)  || mList.bigCouponDiscount == null){
                                    mList.bigCouponDiscount = "0.0" ;
                                }
                                if(TextUtils.isEmpty(mList.middleCouponDiscount)  || mList.middleCouponDiscount == null){
                                    mList.middleCouponDiscount = "0.0" ;
                                }
                                if(TextUtils.isEmpty(mList.smallCouponDiscount)  || mList.smallCouponDiscount == null){
                                    mList.smallCouponDiscount = "0.0" ;
                                }
                                if(TextUtils.isEmpty(mList.miniCouponDiscount)  || mList.miniCouponDiscount == null){
                                    mList.miniCouponDiscount = "0.0" ;
                                }
                                // For any non-negative num every branch adds the entry's price, so
                                // the total is the sum of all entry prices; the 6.0 and 18.0
                                // entries from the setList example give 24.0.
                                if(mList.boxSize.equals("0")){
                                    if(Double.valueOf(mList.num) >= Double.valueOf(mList.hugeCouponCount)){
                                        Log.d("CaculatePrice == 0 >>>","num = >"+mList.num+"<< == hugeCcount=>"+mList.hugeCouponCount+"<< ==hugeCdiscont == >> "+mList.hugeCouponDiscount +"<< == mList.unitprice == >>>"+mList.unitprice+"<==mList.price==>>"+mList.price);
                                        sum += Double.valueOf(mList.price);
                                    } else {
                                        if(mList.hugeCouponCount > 0){
                                            //如果本箱格有折扣
                                            sum += Double.valueOf(mList.price);
                                        }
                                    }
                                    Log.d("CaculatePrice == 0","sum == >>>"+sum);
                                }else if(mList.boxSize.equals("1")){
                                    if(Double.valueOf(mList.num) >= Double.valueOf(mList.bigCouponCount)){
                                        Log.d("CaculatePrice 1==>>","num = >"+mList.num+"<< == bigCcount=>"+mList.bigCouponCount+"<< ==bigCdiscont == >> "+mList.bigCouponDiscount +"<< == mList.unitprice == >>>"+mList.unitprice+"<==mList.price==>>"+mList.price);
                                        sum += Double.valueOf(mList.price);
                                    }else{
                                        if(mList.bigCouponCount > 0){
                                            //如果本箱格有折扣
                                            sum += Double.valueOf(mList.price);
                                        }
                                    }
                                    Log.d("CaculatePrice == 1","sum == >>>"+sum);
                                }else if(mList.boxSize.equals("2")){
                                    if(Double.valueOf(mList.num) >= Double.valueOf(mList.middleCouponCount)){
                                        Log.d("CaculatePrice == 2","num = >"+mList.num+"<< == middleCcount=>"+mList.middleCouponCount+"<< ==middleCdiscont == >> "+mList.middleCouponDiscount +"<< == mList.unitprice == >>>"+mList.unitprice+"<==mList.price==>>"+mList.price);
                                        sum += Double.valueOf(mList.price);
                                    }else{
                                        if(mList.middleCouponCount > 0){
                                            //如果本箱格有折扣
                                            sum += Double.valueOf(mList.price);
                                        }
                                    }
                                    Log.d("CaculatePrice == 2","sum == >>>"+sum);
                                }else if(mList.boxSize.equals("3")){
                                    if(Double.valueOf(mList.num) >= Double.valueOf(mList.smallCouponCount)){
                                        Log.d("CaculatePrice 3 ==>>>","num = >"+mList.num+"<< == smallCcount=>"+mList.smallCouponCount+"<< ==smallCdiscont == >> "+mList.smallCouponDiscount +"<< == mList.unitprice == >>>"+mList.unitprice+"<==mList.price==>>"+mList.price);

                                        sum += Double.valueOf(mList.price);
                                    }else{
                                        if(mList.smallCouponCount > 0){
                                            //如果本箱格有折扣
                                            sum += Double.valueOf(mList.price);
                                        }
                                    }
                                    Log.d("CaculatePrice == 3","sum == >>>"+sum);
                                }else if(mList.boxSize.equals("4")){
                                    if(Double.valueOf(mList.num) >= Double.valueOf(mList.miniCouponCount)){
                                        Log.d("CaculatePrice == 4 >>>","num = >"+mList.num+"<< == miniCcount=>"+mList.miniCouponCount+"<< ==miniCdiscont == >> "+mList.miniCouponDiscount +"<< == mList.unitprice == >>>"+mList.unitprice+"<==mList.price==>>"+mList.price);
                                        sum += Double.valueOf(mList.price);
                                    }else{
                                        sum += Double.valueOf(mList.price);
                                    }
                                    Log.d("CaculatePrice == 4","sum == >>>"+sum);
                                }
                            }
                        }
                        Log.d("TotalPrice" , "newPrice == sum == >>> "+sum);
                        allPayText.setText("总费用: ￥" + ToolUtils.formatDouble3(sum));
                        // The server-based sum replaces the client-side newPrice and the shown
                        // total.
                        newPrice=ToolUtils.formatDouble3(sum);
                    }

                    @Override
                    public void onRequestFailure(String errorInfo) {
                        // An empty error text falls back to a generic message about the boxes
                        // being taken or a poor network.
                        String msg = TextUtils.isEmpty(errorInfo) ? "您预约的箱格被别人抢走或者网络不佳都会导致预约失败,请重新预约" : errorInfo;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ArmPlaceOrderActivity.this);
                        alertDialog.setTitle("预约失败：");
                        alertDialog.setMessage(msg + "");
                        alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArmPlaceOrderActivity.this.finish();
                            }
                        });
                        // The dialog cannot be cancelled; its only button closes the screen, and
                        // it is shown only if the activity is not already finishing.
                        alertDialog.setCancelable(false);
                        if(!ArmPlaceOrderActivity.this.isFinishing()) {
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onRequestException(String s, Throwable throwable) {
                        // An exception closes the screen and then shows a toast about a server
                        // error.
                        ArmPlaceOrderActivity.this.finish();
                        ToastUtils.show(ArmPlaceOrderActivity.this, "服务器内部错误,请稍后再试!");
                    }

                    @Override
                    public void onRequestTokenTimeout() {
                    }

                    @Override
                    public void onRequestLoginedAnotherDevice() {
                    }

                    @Override
                    public void onRequestJson(String json) {

                    }
                });
    }

    /**
     * Invoice section open state; starts false, so the first toggle opens it.
     */
    private boolean isFirst = false;
    /**
     * Pay-button phase: true submits the order, false goes to payment.
     */
    private boolean isGoToPay = true;
    /**
     * Label of the chosen duration; starts matching the default hours of 2.
     */
    private String time = "2小时：";
    /**
     * Created only in the order success callback; checkedgotoPay reads its minute and second
     * views.
     */
    private TimeCount timeCount;
    private String status;
    private LinearLayout linearLayout;
    private RecyclerView mRecycler;
    private PopupWindow popupWindow;
    /**
     * EventBus delivers events to methods with this name on the main thread; only the "倒计时结束"
     * message greys out payment and shows the timeout dialog.
     */
    public void onEventMainThread(EventUtil event) {
        if (event.getMsg().equals("倒计时结束")) {
            tvGoToPay.setClickable(false);
            tvGoToPay.setBackground(ContextCompat.getDrawable(ArmPlaceOrderActivity.this, R.color.text_gray0_color));
            showTimeOutDialog();
        }

    }

    /**
     * The dialog's button opens the pay result screen with payState "0" and the stored trade
     * number.
     */
    private void showTimeOutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("订单超时，支付关闭");
        alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("tradewaterno", tradewaterno);
                bundle.putString("payState", "0");
                gotoActivity(PayResultActivity.class, false, bundle);
            }
        });
        alertDialog.show();
    }

    //初始化优惠券选择的PopupWindow
    public void initPopupWindow() {
        // Built once with mContext; showPopupWindow only fills and shows it, and outside taps or
        // the cancel text close it.
        popupWindow = new PopupWindow(mContext);
        View view = getLayoutInflater().inflate(R.layout.item_coupon_pop, null);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        mRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        tvCancel.setOnClickListener(this);
    }

    //显示优惠券列表，mposition为箱格类型位置，count为所选箱格数量
    public void showPopupWindow(final int mposition, final int type, final int count) {
        // mposition indexes the adapter's coupon list by size, count is the number of boxes of
        // that size, and type limits which sizes may take a non-zero discount.
        linearLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        popupWindow.showAtLocation(includeCabinetList, Gravity.BOTTOM, 0, 0);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(manager);
        mRecycler.setHasFixedSize(true);
        availebleCouponAdapter = new AvailebleCouponAdapter(mContext);
        mRecycler.setAdapter(availebleCouponAdapter);
        // The list shows tmpCouponList, so counts already used elsewhere in this session appear
        // reduced.
        availebleCouponAdapter.setList(tmpCouponList);
        availebleCouponAdapter.setOnItemClickListener(new AvailebleCouponAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map map, int position) {
                popupWindow.dismiss();
                linearLayout.clearAnimation();
                Log.d("", "type ==>>>" + mposition);
                // Types 4 and 5 are refused unless the picked coupon's discount parses to 0.0;
                // every other type goes on to the count checks.
                if ((type != 4 && type != 5) || Double.valueOf(tmpCouponList.get(position).getCouponDiscount()) == 0.0) {
                    if (tmpCouponList.get(position).getCouponCount() <= 0) {
                        Toast.makeText(ArmPlaceOrderActivity.this, "当前折扣券可用数量不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Rejects a coupon group whose count is zero or below (including the -1
                    // marker) and one whose discount this size already uses.
                    if (tmpCouponList.get(position).getCouponDiscount().equals(boxAdapter.getCouponBeanList().get(mposition).getCouponDiscount())) {
                        Toast.makeText(ArmPlaceOrderActivity.this, "你已选择了该类型的优惠券", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (count == boxAdapter.getCouponBeanList().get(mposition).getCouponCount()
                            && boxAdapter.getCouponBeanList().get(mposition).getCouponDiscount().equals(tmpCouponList.get(position).getCouponDiscount())) {
                        return;
                    }
                    // Example: 5 coupons at "8" and 3 boxes apply 3 and leave 2; 2 coupons and 3
                    // boxes apply both and mark the group -1, which later checks read as used up.
                    if (count >= tmpCouponList.get(position).getCouponCount()) {
                        //优惠券不足时，全部用在本箱格上
                        Log.d("", "zou if == 当前选择的数量是: >>>" + tmpCouponList.get(position).getCouponCount());
                        boxAdapter.updateCouponList(mposition, tmpCouponList.get(position).getCouponCount(), tmpCouponList.get(position).getCouponDiscount());
                        tmpCouponList.get(position).setCouponCount(-1);
                    } else {
                        Log.d("", "zou else == 当前选择的数量是: >>>" + count);
                        boxAdapter.updateCouponList(mposition, count, tmpCouponList.get(position).getCouponDiscount());
                        int remain = tmpCouponList.get(position).getCouponCount() - count;
                        tmpCouponList.get(position).setCouponCount(remain);
                    }
                    boxAdapter.getAllpay();
                } else {
                    Toast.makeText(ArmPlaceOrderActivity.this, "该类型箱格不支持折扣券预约", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Total count of the coupon group with this discount as loaded from the server; the last match
     * wins and no match gives 0.
     */
    public int getCurrentCouponCount(String couponDiscount) {
        int couponCount = 0;
        for (int i = 0; i < mCouponList.size(); i++) {
            if (mCouponList.get(i).getCouponDiscount().equals(couponDiscount)) {
                couponCount = mCouponList.get(i).getCouponCount();
            }
        }
        Log.d("SetPrice", "SetPrice == getCurrentCouponCount === >>>> " + couponCount);
        return couponCount;
    }

    //所有优惠券的总张数
    public int getCurrentCouponNo() {
        // Sum of counts over all loaded coupon groups; 0 when none loaded.
        int total = 0;
        if (mCouponList != null && mCouponList.size() > 0) {
            for (int i = 0; i < mCouponList.size(); i++) {
                total += mCouponList.get(i).getCouponCount();
            }
        }
        return total;
    }

    /**
     * Count still free in the working list for this discount; may return the -1 marker, and 0 when
     * no group matches.
     */
    public int getCurrentAvailebleCouponCount(String couponDiscount) {
        int couponCount = 0;
        for (int i = 0; i < tmpCouponList.size(); i++) {
            if (tmpCouponList.get(i).getCouponDiscount().equals(couponDiscount)) {
                couponCount = tmpCouponList.get(i).getCouponCount();
            }
        }
        return couponCount;
    }

    //type为1时可用张数减一，否则加一（不超过总张数）
    public void updateTempCouponList(int type, String couponDiscount) {
        // Type 1 takes one coupon: 2 becomes 1, 1 becomes 0, and 0 or -1 become -1.
        if (type == 1) {
            for (int i = 0; i < tmpCouponList.size(); i++) {
                if (tmpCouponList.get(i).getCouponDiscount().equals(couponDiscount)) {
                    int couponCount = tmpCouponList.get(i).getCouponCount();
                    if (couponCount > 0) {
                        tmpCouponList.get(i).setCouponCount(couponCount - 1);
                    } else {
                        tmpCouponList.get(i).setCouponCount(-1);
                    }
                }
            }
        } else {
            for (int i = 0; i < tmpCouponList.size(); i++) {
                if (tmpCouponList.get(i).getCouponDiscount().equals(couponDiscount)) {
                    int couponCount = tmpCouponList.get(i).getCouponCount();
                    // Any other type returns one coupon, capped by the loaded count at the same
                    // index; -1 is treated as 0 first, so -1 becomes 1.
                    if (couponCount < mCouponList.get(i).getCouponCount()) {
                        if (couponCount == -1) {
                            couponCount = 0;
                        }
                        tmpCouponList.get(i).setCouponCount(couponCount + 1);
                    }
                }
            }
        }
    }

    /**
     * Adds count to each group with this discount, with no cap; from the -1 marker, adding 2 gives
     * 1.
     */
    public void addToTmpCouponList(int count, String couponDiscount) {
        for (int i = 0; i < tmpCouponList.size(); i++) {
            if (tmpCouponList.get(i).getCouponDiscount().equals(couponDiscount)) {
                int couponCount = tmpCouponList.get(i).getCouponCount();
                tmpCouponList.get(i).setCouponCount(couponCount + count);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initializeData.
        EventBus.getDefault().unregister(this);
    }

    // 每个值表示同类型优惠券（折扣相同的优惠券）可用张数
    List<AvailebleCouponBean> mCouponList = new ArrayList<>();
    // 临时可用优惠券的列表，主要是用于在列表中显示可用的优惠券的张数
    List<AvailebleCouponBean> tmpCouponList = new ArrayList<>();

    private int statusType = 1;
    private List<RadioButton> buttons;
    private int[] count = new int[5];//定义一个数组，存放超大，大，中，小，迷你箱格的数量
    private String tradewaterno;

    private String name;
    private String adress;
    private String guiziNo;
    private String guiziName;
    private String isTopFlag;

    /**
     * Chosen rental duration; starts at 2 and must stay paired with k.
     */
    private int hours = 2;
    /**
     * Offset of the chosen duration's block in prices: 0, 5, 10, 15 or 20.
     */
    private int k = 0;
    /**
     * Discounted total as formatted text, sent with the order and replaced by the server-based sum
     * on success.
     */
    private String newPrice;
    /**
     * Price-detail adapter; null until getBoxMsg succeeds.
     */
    private ArmDialogAdapter adapter;
    private PopupWindow mWindow;
    private CustomerRecyclerView recycler_view_dialog;
    private SPUtil sputil;
    private ArmPalceBoxAdapter boxAdapter;
    private NearbyAllboxAdapter cabinetAdapter;

    /**
     * Static reference to the latest instance, assigned in initializeData and used as context for
     * the coupon request and the coupon popup.
     */
    public static ArmPlaceOrderActivity mContext;
}
