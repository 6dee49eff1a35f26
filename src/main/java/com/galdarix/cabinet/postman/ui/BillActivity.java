/*
 * Shows the user's wallet bills as a paged list fetched through HttpHelper.getWallertBill, with a
 * right-hand drawer for filtering by bill type and by a start and end date. Refresh, resume, the
 * filter's confirm button and scrolling to the bottom all post GET_NEARBYALL_LIST_DATA to the
 * handler, which picks a page number and starts the request. The request callbacks post result
 * messages back to the same handler, which fills or clears the adapter and resets the request
 * flags. The flag isLoading decides whether a page replaces the list and restarts at page 0, or is
 * appended as the next page. Filter choices only reach the server after tv_ok runs getParamets,
 * which in turn calls getStatus.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.adapter.BillActivityAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.Bills;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的-账单
 */
public class BillActivity extends FragmentActivity implements DatePicker.OnDateChangedListener, SwipeRefreshLayout.OnRefreshListener, BillActivityAdapter.OnRecyclerViewItemClickListener, DrawerLayout.DrawerListener {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.swipe_bill)
    SwipeRefreshLayout swipeBill;
    @BindView(R.id.cust_bill)
    CustRecyclerView custBill;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.empty_no_net)
    RelativeLayout emptyNoNet;
    @BindView(R.id.tv_empty_null)
    TextView tvEmptyNull;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.content_frame)
    LinearLayout contentFrame;
    @BindView(R.id.bill_right)
    RelativeLayout billRight;
    @BindView(R.id.radioButton_recharge)
    RadioButton radioButtonRecharge;
    @BindView(R.id.radioButton_reimburse)
    RadioButton radioButtonReimburse;
    @BindView(R.id.radioButton_orderBox)
    RadioButton radioButtonOrderBox;
    @BindView(R.id.radioButton_order_cabinet)
    RadioButton radioButtonOrderCabinet;

    @BindView(R.id.radioButton_normal)
    RadioButton radioButtonNormal;
    @BindView(R.id.radioButton_carrybalance)
    RadioButton radioButtonCarrybalance;

    @BindView(R.id.radioButton_sms)
    RadioButton radioButtonSms;

    @BindView(R.id.tv_stat_time)
    TextView tvStatTime;
    @BindView(R.id.begin_date)
    LinearLayout beginDate;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.end_date)
    LinearLayout endDate;
    @BindView(R.id.drawLayout)
    DrawerLayout drawLayout;

    @BindView(R.id.datePicker)
    DatePicker datePicker;
    @BindView(R.id.tv_note_pick)
    TextView tvNotePick;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.iv_pickgone)
    ImageView ivPickgone;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.time_show)
    RelativeLayout timeShow;
    @BindView(R.id.time_gone)
    RelativeLayout timeGone;

    /**
     * Holds the most recent page handed to the handler, not the whole list; the adapter keeps the
     * accumulated rows.
     */
    private List<Bills> data;
    private BillActivityAdapter mAdapter;
    /**
     * Every filter button in one list, so setButoon can uncheck and recolour them all in a single
     * loop; filled in onCreate after binding.
     */
    private List<RadioButton> list;

    /**
     * startTime and endTime hold the label text of the date fields, where "不限" and "至今" mean no
     * lower or upper bound.
     */
    private String startTime;
    private String endTime;
    /**
     * True while the date picker edits the start date, false for the end date; onDateChanged reads
     * it to choose which text view to update.
     */
    private boolean isbegin = false;
    /**
     * Decides which field the tv_note_pick shortcut resets: true means the start field becomes
     * "不限", false means the end field becomes "至今".
     */
    private boolean isFirstIn = false;
    // 各筛选按钮的点击次数，奇数为选中，偶数为取消
    private int rechargeClicks, reimburseClicks, orderBoxClicks, orderCabinetClicks, normalClicks, extraClicks, carryBalanceClicks, smsClicks;
    /**
     * Comma-separated bill type codes sent to the server; tv_ok clears it to null before getStatus
     * rebuilds it.
     */
    private String parameters;
    /**
     * Last date delivered by the picker, with month already moved to the 1-based range; it is
     * written in onDateChanged and not read anywhere.
     */
    private int newYear, month, day;
    /**
     * Server-side date bounds built by getParamets; null means that side of the range is open.
     * Note that getListData receives endT before startT.
     */
    private String endT, startT;

    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter; // 支持HeaderView FootView
    public boolean isUpdate = false;           //是否更新数据
    private boolean isLoading = false;         //true：初始化第一次加载或者下拉刷新，false：上拉加载更多
    /**
     * Set once a request is posted and cleared by every handler result that resets state, so
     * onResume does not start a second request while one is running.
     */
    private boolean isRequestInProcess = false;
    private static final int GET_NEARBYALL_LIST_DATA = 1001;                   // 发起数据请求
    private static final int UPDATE_NEARBYALL_LIST = 1002;
    private static final int NO_NEARBYALL_LIST_DATA = 1003;                   // 无数据
    private static final int GET_NEARBYALL_LIST_DATA_FAILURE = 1005;
    /**
     * Message codes for the handler: one starts a request, the others carry a result back from the
     * HTTP callbacks.
     */
    private static final int NO_NetWORk = 1006;
    /**
     * A page holds 10 rows, so a page that comes back with exactly 10 rows is taken to mean more
     * may follow.
     */
    private static int pageSize = 10;
    /**
     * listSize and pageNo are static, so they are shared by every instance of this activity rather
     * than kept per screen.
     */
    private static int listSize;
    private static int pageNo;

    /**
     * Runs on the main thread and is the one place where the list, the empty views and the request
     * flags change. The HTTP callbacks only post messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NEARBYALL_LIST_DATA:
                    swipeBill.setVisibility(View.VISIBLE);
                    swipeBill.setRefreshing(false);
                    // With isLoading true (refresh or new filter) this gives page 0. Otherwise it
                    // advances pageNo, as long as the adapter already has rows.
                    int page = getRequestPageNo(isLoading);
                    getListData(endT, startT, parameters, page + "");
                    isRequestInProcess = true;
                    break;

                case UPDATE_NEARBYALL_LIST:
                    // 获取数据成功；
                    swipeBill.setRefreshing(false);
                    swipeBill.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The message object is the page of bills sent by onRequestSuccess. It is
                    // empty when a later page came back with nothing.
                    data = (List<Bills>) msg.obj;
                    // For example, an 8-row page sets listSize to 8, which later makes onBottom
                    // show the end footer instead of asking for another page.
                    listSize = data.size();
                    if (isLoading) {
                        // 1.下拉刷新操作--重置
                        if (mAdapter.getItemCount() > 0) {
                            // 需要判断一下当前是否有数据，然后再做清除操作
                            mAdapter.clear();
                        }
                        mAdapter.addAll(data);
                    } else {
                        // 2.上拉刷新操作--增加数据
                        if (custBill != null) {
                            RecyclerViewStateUtils.setFooterViewState(custBill, LoadingFooter.State.Normal);
                            mAdapter.addAll(data);
                        }
                    }
                    // A first page with between 1 and 9 rows already shows the end footer. An
                    // empty page is left out because the empty view covers that case.
                    if (listSize < pageSize && isLoading && listSize != 0) {
                        // 说明到底了
                        RecyclerViewStateUtils.setFooterViewState2(BillActivity.this, custBill, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                    mAdapter.notifyDataSetChanged(); // 更新一次
                    // The bottom-scroll listener is registered only once data has arrived, so
                    // paging cannot start before the first page.
                    custBill.addOnScrollListener(mOnScrollListener);
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Shown when the first page has no bills, or after a request exception: the list
                // is hidden, the empty view is shown and all rows are cleared.
                case NO_NEARBYALL_LIST_DATA:
                    swipeBill.setRefreshing(false);
                    swipeBill.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // The no-network view replaces the list; tapping it (case R.id.empty_no_net)
                // requests page 0 again.
                case NO_NetWORk:
                    swipeBill.setVisibility(View.GONE);
                    emptyNoNet.setVisibility(View.VISIBLE);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Shows the empty view without touching the adapter's rows; the flags are reset so
                // later requests can run.
                case GET_NEARBYALL_LIST_DATA_FAILURE:
                    swipeBill.setRefreshing(false);
                    swipeBill.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    swipeBill.setRefreshing(false);
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the views, sets up the list and picker, and resets the filter labels to their open
     * values. Setting isUpdate makes the first onResume trigger a refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);
        initView();
        initListener();
        // These labels are the sentinels getParamets tests for when it decides that a date bound
        // is open.
        startTime = "不限";
        endTime="至今";
        isUpdate = true;
        // Built after ButterKnife.bind, because the buttons are null before binding.
        list = new ArrayList<>();
        list.add(radioButtonRecharge);
        list.add(radioButtonReimburse);
        list.add(radioButtonOrderBox);
        list.add(radioButtonOrderCabinet);
        list.add(radioButtonNormal);
        list.add(radioButtonCarrybalance);
        list.add(radioButtonSms);
    }


    /**
     * Asks for the next page when the list reaches its bottom, unless the footer already shows
     * Loading, which would mean a request is still in flight.
     */
    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onBottom() {
            // 底部判断加载更多数据
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(custBill);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // A full last page (10 rows) suggests more data; any shorter page, including 0 from an
            // empty later page, marks the end.
            if (listSize == pageSize) {
                RecyclerViewStateUtils.setFooterViewState(BillActivity.this, custBill, pageSize, LoadingFooter.State.Loading, null);
                // isLoading false makes the handler append the next page and increment pageNo,
                // rather than reset to page 0.
                isLoading = false;
                handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
            } else {
                // 说明到底了
                RecyclerViewStateUtils.setFooterViewState(BillActivity.this, custBill, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Footer tap handler that retries loading without checking listSize; it is not attached
     * anywhere in this class.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(BillActivity.this, custBill, pageSize, LoadingFooter.State.Loading, null);
            handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
        }
    };

    /**
     * Wraps the bill adapter in the header/footer adapter so the paging footer can be shown below
     * the rows. It also sets the picker to today and fills in the title and empty-state texts.
     */
    private void initView() {
        data = new ArrayList<Bills>();
        if (swipeBill != null) {
            swipeBill.setProgressViewOffset(false, 0, AppUtils.dip2px(this, 24f));
            swipeBill.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeBill.setOnRefreshListener(this);
        }
        // 初始化布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        custBill.setLayoutManager(layoutManager);

        // 1.Adapter
        mAdapter = new BillActivityAdapter(this);// 第一个adapter
        // 2.HeaderViewRecyclerAdapter (支持Footer和header，该Adapter是对第一个adapter的包装)
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        // 3.设置RecyclerView的Adapter
        custBill.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        custBill.setHasFixedSize(true);
        // Hands the refresh layout to the scroll listener; how it is used there is up to
        // RecyclerOnScrollListener.
        mOnScrollListener.setSwipeRefreshLayout(swipeBill);
        mAdapter.setListener(this);

        Calendar calendar = Calendar.getInstance();
        // Months from Calendar are 0-based, which matches what DatePicker.init expects; this
        // activity receives onDateChanged callbacks.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

        // Blocks focus on the picker's inner fields so the soft keyboard does not come up for
        // typed input.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        titleText.setText("账单");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("筛选");
        // Registers for drawer events so that opening the drawer resets the filters and closing it
        // hides the picker panel.
        drawLayout.setDrawerListener(this);
        tvEmptyNull.setVisibility(View.VISIBLE);
        tvEmptyNull.setText("您目前没有账单记录");
        tvEmptyMsg.setText("消费后才有账单记录，赶紧试试吧");
    }

    private void initListener() {

    }

    /**
     * 获取到此次请求需要请求的页数
     */
    private int getRequestPageNo(boolean isLoadingMore) {
        int size = mAdapter.getItemCount();
        // An empty adapter always restarts at page 0, even when more rows are requested. For
        // example, after page 0 has rows and the user scrolls down, isLoading is false and pageNo
        // goes from 0 to 1.
        if (size != 0 && !isLoadingMore) {
            pageNo++;
        } else {
            pageNo = 0;
        }
        return pageNo;
    }


    /**
     * 请求数据接口
     */
    private void getListData(String screenEndTime, String screenStartTime, String screenType, String page) {

        HttpHelper mHttpHelper = new HttpHelper();
        // A new HttpHelper is made for each request, and the callbacks only post handler messages;
        // the UI is never touched from them directly.
        mHttpHelper.getWallertBill(BillActivity.this, screenEndTime, screenStartTime, screenType, page, new JsonHandler<List<Bills>>() {
            @Override
            public void onRequestStart() {
                // This only reports the missing network; the request itself is not stopped here.
                if (!NetworkUtils.isNetworkAvailable(BillActivity.this)) {
                    // 没有网络
                    handler.sendEmptyMessageAtTime(NO_NetWORk, 1000);
                }
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(List<Bills> list, String message) {
                // When validateConnection accepts the list, it goes to the handler. Otherwise the
                // current pageNo decides between the empty view and an empty append.
                if (ValidateUtils.validateConnection(list)) {
                    // 将数据发至handler更新页面
                    handler.obtainMessage(UPDATE_NEARBYALL_LIST, list).sendToTarget();
                } else {
                    // 没有数据或者已经加载到List最后
                    if (pageNo == 0) {
                        // 初始化时候没有数据
                        handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
                    } else {
                        // An empty list still passes through UPDATE_NEARBYALL_LIST so the flags
                        // reset and listSize becomes 0, which turns the next bottom scroll into
                        // the end footer.
                        List<Bills> newList = new ArrayList<>();
                        handler.obtainMessage(UPDATE_NEARBYALL_LIST, newList).sendToTarget();
                    }
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // Only a failure on the first page switches to the empty view; a failure on a
                // later page posts no message.
                if (pageNo == 0) {
                    // 初始化时候没有数据
                    handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
                }
            }


            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestException(String Url, Throwable throwable) {
                // Any exception, on any page, clears the list and shows the empty view.
                handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
            }

            @Override
            public void onRequestTokenTimeout() {
                // A token timeout is shown with the same no-network view.
                handler.sendEmptyMessageAtTime(NO_NetWORk, 1000);
            }
        });


    }

    /**
     * ButterKnife routes every listed view here. The type buttons toggle through click counters,
     * the date fields open the picker panel, tv_ok applies the filter and tv_cancel clears it.
     */
    @OnClick({R.id.back_img, R.id.iv_pickgone, R.id.radioButton_recharge, R.id.radioButton_reimburse, R.id.radioButton_orderBox,
            R.id.radioButton_order_cabinet, R.id.radioButton_normal, R.id.tv_note_pick, R.id.tv_cancel, R.id.tv_right,
            R.id.tv_ok, R.id.begin_date, R.id.end_date, R.id.radioButton_sms,
            R.id.radioButton_carrybalance, R.id.empty_view, R.id.empty_no_net})
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the no-network view: shows the list with the refresh spinner and asks for
            // data, with isLoading left as set by the earlier result.
            case R.id.empty_no_net:
                swipeBill.setVisibility(View.VISIBLE);
                emptyNoNet.setVisibility(View.GONE);
                swipeBill.setRefreshing(true);
                handler.sendEmptyMessageAtTime(GET_NEARBYALL_LIST_DATA, 1000);
                break;
            case R.id.empty_view:
                swipeBill.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                swipeBill.setRefreshing(true);
                handler.sendEmptyMessageAtTime(GET_NEARBYALL_LIST_DATA, 1000);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_right:
                drawLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.begin_date:
                // Start-date mode: the picker is reset to today, which also writes today into the
                // start label, so confirming without scrolling uses today as the start.
                isbegin = true;
                isFirstIn = true;
                tvNotePick.setText("不限");
                timeShow.setVisibility(View.VISIBLE);
                // Locking the drawer while the picker panel is up stops swipe gestures, and
                // openDrawer then keeps the panel visible; iv_pickgone and onDrawerClosed unlock
                // it again.
                drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                endDate.setBackgroundResource(R.drawable.bg_linear_layout);
                drawLayout.openDrawer(Gravity.RIGHT);
                tvCancel.setClickable(false);
                Calendar calendar = Calendar.getInstance();
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
                // Labels use year.month.day with a 1-based month and no zero padding, the same as
                // onDateChanged.
                tvStatTime.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
                beginDate.setBackgroundResource(R.drawable.shape_red_round_nopading_button);
                break;
            case R.id.end_date:
                isbegin = false;
                isFirstIn = false;
                tvNotePick.setText("至今");
                Calendar calendar2 = Calendar.getInstance();
                datePicker.init(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH), this);
                tvEndTime.setText(calendar2.get(Calendar.YEAR) + "." + (calendar2.get(Calendar.MONTH) + 1) + "." + calendar2.get(Calendar.DAY_OF_MONTH));
                timeShow.setVisibility(View.VISIBLE);
                drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawLayout.openDrawer(Gravity.RIGHT);
                tvCancel.setClickable(false);
                beginDate.setBackgroundResource(R.drawable.bg_linear_layout);
                endDate.setBackgroundResource(R.drawable.shape_red_round_nopading_button);
                break;
            // Sets the active field back to its open value, then hides the picker. isFirstIn is
            // flipped so that a later tap resets the other field.
            case R.id.tv_note_pick:
                endDate.setClickable(true);
                beginDate.setClickable(true);
                tvCancel.setClickable(true);
                tvOk.setClickable(true);
                timeShow.setVisibility(View.GONE);
                endDate.setBackgroundResource(R.drawable.shape_gray_round_nopading_button);
                beginDate.setBackgroundResource(R.drawable.shape_gray_round_nopading_button);

                if (isFirstIn == true) {
                    tvStatTime.setText("不限");
                    startTime = "不限";
                    isFirstIn = false;
                } else {
                    tvEndTime.setText("至今");
                    endTime = "至今";
                    isFirstIn = true;
                }
                break;
            // Hides the picker without changing the chosen dates and lets the drawer be swiped
            // again.
            case R.id.iv_pickgone:
                timeShow.setVisibility(View.GONE);
                drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                endDate.setClickable(true);
                beginDate.setClickable(true);
                tvCancel.setClickable(true);
                tvOk.setClickable(true);
                endDate.setBackgroundResource(R.drawable.shape_gray_round_nopading_button);
                beginDate.setBackgroundResource(R.drawable.shape_gray_round_nopading_button);
                break;
            // Each type button keeps its own click counter: odd counts check it and turn it red,
            // even counts uncheck it. For example, a third click gives 3, which is odd, so the
            // button is checked again.
            case R.id.radioButton_recharge:
                ++rechargeClicks;
                if (rechargeClicks % 2 == 0) {
                    radioButtonRecharge.setChecked(false);
                    radioButtonRecharge.setTextColor(getResources().getColor(R.color.text_black1_color));
                } else {
                    radioButtonRecharge.setChecked(true);
                    radioButtonRecharge.setTextColor(getResources().getColor(R.color.allText_red_color));
                }
                break;
            case R.id.radioButton_reimburse:
                ++reimburseClicks;
                if (reimburseClicks % 2 == 0) {
                    radioButtonReimburse.setChecked(false);
                    radioButtonReimburse.setTextColor(getResources().getColor(R.color.text_black1_color));
                } else {
                    radioButtonReimburse.setChecked(true);
                    radioButtonReimburse.setTextColor(getResources().getColor(R.color.allText_red_color));
                }
                break;
            case R.id.radioButton_orderBox:
                ++orderBoxClicks;
                if (orderBoxClicks % 2 == 0) {
                    radioButtonOrderBox.setChecked(false);
                    radioButtonOrderBox.setTextColor(getResources().getColor(R.color.text_black1_color));
                } else {
                    radioButtonOrderBox.setChecked(true);
                    radioButtonOrderBox.setTextColor(getResources().getColor(R.color.allText_red_color));
                }
                break;
            case R.id.radioButton_order_cabinet:
                ++orderCabinetClicks;
                if (orderCabinetClicks % 2 == 0) {
                    radioButtonOrderCabinet.setChecked(false);
                    radioButtonOrderCabinet.setTextColor(getResources().getColor(R.color.text_black1_color));
                } else {
                    radioButtonOrderCabinet.setChecked(true);
                    radioButtonOrderCabinet.setTextColor(getResources().getColor(R.color.allText_red_color));
                }
                break;
            case R.id.radioButton_sms:
                ++smsClicks;
                if (smsClicks % 2 == 0) {
                    radioButtonSms.setChecked(false);
                    radioButtonSms.setTextColor(getResources().getColor(R.color.text_black1_color));
                } else {
                    radioButtonSms.setChecked(true);
                    radioButtonSms.setTextColor(getResources().getColor(R.color.allText_red_color));
                }
                break;
            case R.id.radioButton_carrybalance:
                ++carryBalanceClicks;
                if (carryBalanceClicks % 2 == 0) {
                    radioButtonCarrybalance.setChecked(false);
                    radioButtonCarrybalance.setTextColor(getResources().getColor(R.color.text_black1_color));
                } else {
                    radioButtonCarrybalance.setChecked(true);
                    radioButtonCarrybalance.setTextColor(getResources().getColor(R.color.allText_red_color));
                }
                break;

            case R.id.tv_ok:
                // parameters must start as null, because getStatus relies on that null prefix when
                // it builds the string.
                parameters = null;
                isLoading = true;
                // getParamets may show a toast and leave startT and endT at their old values; the
                // request below is posted either way, using whatever they hold.
                getParamets();
                //重置
                handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
                break;
            // Clears all type buttons and both dates but leaves the drawer open and sends no
            // request.
            case R.id.tv_cancel:
                setButoon();
                startTime = "不限";
                endTime = "至今";
                tvStatTime.setText("不限");
                tvEndTime.setText("至今");
                break;
            case R.id.radioButton_normal:
                ++normalClicks;
                if (normalClicks % 2 == 0) {
                    radioButtonNormal.setChecked(false);
                    radioButtonNormal.setTextColor(getResources().getColor(R.color.text_black1_color));
                } else {
                    radioButtonNormal.setChecked(true);
                    radioButtonNormal.setTextColor(getResources().getColor(R.color.allText_red_color));
                }
                break;
        }
    }

    /**
     * Reads the date labels and fills startT and endT for the server: an open side becomes null,
     * and a set side is formatted by DateUtils. Every accepted case closes the drawer; a rejected
     * range shows a toast instead.
     */
    private void getParamets() {
        getStatus();
        startTime = tvStatTime.getText().toString();
        endTime = tvEndTime.getText().toString();
        // st and et are taken from the labels; they are only compared when the matching label is a
        // real date rather than an open-bound sentinel.
        long st = DateUtils.getStringToDate(tvStatTime.getText().toString());
        long et = DateUtils.getStringToDate(tvEndTime.getText().toString());
        // Handles each mix of open bounds: both open, only the start open, or only the end open
        // with a start that must not lie after the current time.
        if ("不限".equals(startTime) || "至今".equals(endTime)) {
            if ("不限".equals(startTime) && "至今".equals(endTime)) {
                startT = null;
                endT = null;
                drawLayout.closeDrawer(Gravity.RIGHT);
            }
            if ("不限".equals(startTime) && ("至今".equals(endTime) != true)) {
                endT = DateUtils.getDateformat(endTime);
                startT = null;
                drawLayout.closeDrawer(Gravity.RIGHT);
            }
            if ((("不限".equals(startTime) != true) && "至今".equals(endTime))) {
                if (st <= System.currentTimeMillis()) {
                    startT = DateUtils.getDateformat(startTime);
                    endT = null;
                    drawLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    ToastUtils.show(BillActivity.this, "开始时间不得超过今日");
                }
            }
        } else {
            //传到后台的数据
            if (!(st <= et)) {
                ToastUtils.show(BillActivity.this, "开始时间不得大于结束时间");
            } else {
                startT = DateUtils.getDateformat(startTime);
                endT = DateUtils.getDateformat(endTime);
                drawLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    /**
     * Appends the code of each checked type to parameters, which starts as null. Carry-balance
     * adds two codes.
     */
    private void getStatus() {
        //在栏目中记录用户选择的条件进行查询，后面通过字符串拼接起来
        if (radioButtonRecharge.isChecked() == true) {
            // Concatenation with a null String yields the text "null", so the first checked type
            // turns null into "null0,"; the prefix is removed below.
            parameters = parameters + "0,";
        }
        if (radioButtonOrderBox.isChecked() == true) {
            parameters = parameters + "1,";
        }
        if (radioButtonOrderCabinet.isChecked() == true) {
            parameters = parameters + "2,";
        }
        if (radioButtonNormal.isChecked() == true) {
            parameters = parameters + "3,";
        }
        if (radioButtonReimburse.isChecked() == true) {
            parameters = parameters + "9,";
        }
        if (radioButtonCarrybalance.isChecked() == true) {
            parameters = parameters + "10,11,";
        }
        if (radioButtonSms.isChecked() == true) {
            parameters = parameters + "20,";
        }

        // Example: with recharge and SMS checked, the string is "null0,20,", which becomes "0,20,"
        // after substring(4) and then "0,20" once the last comma is dropped. With nothing checked
        // the full default list is sent.
        if (parameters == null) {
            parameters = "0,1,2,3,4,9,10,11,20";
        } else {
            // 去掉拼接时开头的"null"和末尾的逗号
            parameters = parameters.substring(4);
            parameters = parameters.substring(0, parameters.length() - 1);
        }
    }

    /**
     * Unchecks every filter button, sets its colour back to black and zeroes every click counter,
     * so the next click on any button counts as 1 and checks it.
     */
    private void setButoon() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
            list.get(i).setTextColor(getResources().getColor(R.color.text_black1_color));
        }
        smsClicks = 0;
        carryBalanceClicks = 0;
        extraClicks = 0;
        normalClicks = -0;
        orderCabinetClicks = 0;
        orderBoxClicks = 0;
        reimburseClicks = 0;
        rechargeClicks = 0;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // DatePicker months are 0-based, so a March date arrives as monthOfYear 2 and is stored
        // and shown as 3.
        newYear = year;
        month = monthOfYear + 1;
        day = dayOfMonth;
        Log.e("datePicker==>>", "year=>" + year + "<<=month==>>" + month + "<<==day==>>" + day);

        // isbegin, set by the begin_date and end_date clicks, decides which label this date goes
        // to. The label text is what getParamets later parses.
        if (isbegin == true) {
            tvStatTime.setText(year + "." + month + "." + day);
        } else {
            tvEndTime.setText(year + "." + month + "." + day);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isUpdate is true only until the first result arrives, so only the first resume loads
        // data. Later resumes do nothing unless isUpdate is set to true again from outside.
        if (isUpdate && !isRequestInProcess) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        //刷新
        if (!isLoading) {
            isLoading = true;
            handler.obtainMessage(GET_NEARBYALL_LIST_DATA, 0).sendToTarget();
        }
    }


    @Override
    public void onItemClick(View view, Bills data) {
        // 条目点击
        Bundle bun = new Bundle();
        // The detail screen receives the bill's order code under "orderNo" together with its order
        // type, and this list stays open underneath.
        bun.putString("orderNo", data.orderCode);
        bun.putInt("orderType", data.orderType);
        gotoActivity(BillMsgActivity.class, false, bun);
    }


    /**
     * Every time the drawer opens, all type buttons and both dates are reset, so earlier choices
     * are not carried over between openings.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        setButoon();
        tvEndTime.setText("至今");
        tvStatTime.setText("不限");
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Undoes what the date fields set up: unlocks the drawer, hides the picker panel and returns
     * both date fields to gray.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        timeShow.setVisibility(View.GONE);
        endDate.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gray_round_nopading_button));
        beginDate.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gray_round_nopading_button));

    }

    /**
     * activity跳转
     *
     * @param clz
     * @param isCloseCurrentActivity
     * @param ex
     */
    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity, Bundle ex) {
        // Extras are copied only when a bundle is given; isCloseCurrentActivity true finishes this
        // activity after the new one has been started.
        Intent intent = new Intent(this, clz);
        if (ex != null) {
            intent.putExtras(ex);
        }
        startActivity(intent);
        if (isCloseCurrentActivity) {
            finish();
        }
    }
}
