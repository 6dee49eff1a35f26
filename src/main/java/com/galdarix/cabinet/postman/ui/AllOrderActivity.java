/*
 * Shows a paged list of orders with pull-to-refresh and load-more-on-scroll. Pages are fetched
 * through HttpHelper.getAllOrder, and every outcome goes through one Handler. A refresh sets
 * isLoading and sends GET_PACKAGE_LIST_DATA. The handler then picks the page number and starts the
 * request. The JsonHandler callbacks post UPDATE_PACKAGE_LIST, NO_PACKAGE_LIST_DATA or
 * GET_PACKAGE_LIST_DATA_FAILURE back to it. The flags isLoading, isUpdate and isRequestInProcess
 * are shared by the scroll listener, the handler, onRefresh and onResume. They decide whether a
 * response replaces or extends the list, and whether a resume starts a new refresh.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.OrderListAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseActivityInterface, TitleBar.OnTitleBarClickListener, View.OnClickListener {

    @BindView(R.id.title_bar_nearby)
    TitleBar titleBarNearby;
    @BindView(R.id.order_list_rv)
    CustRecyclerView orderListRv;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_empty_null)
    TextView tvEmptyNull;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.empty_no_net)
    RelativeLayout emptyNoNet;


    private LinearLayoutManager linearLayoutManager;
    private static final int GET_PACKAGE_LIST_DATA = 1001;
    private static final int UPDATE_PACKAGE_LIST = 1002;
    private static final int NO_PACKAGE_LIST_DATA = 1003;
    private static final int GET_PACKAGE_LIST_DATA_FAILURE = 1005;
    /**
     * Last requested page, 1-based; only getRequestPageNo changes it.
     */
    private static int pageNo = 1;
    /**
     * Expected page length: a page this full means another page may follow.
     */
    private static int pageSize = 10;

    /**
     * Size of the most recently delivered page, which onBottom compares with pageSize to decide
     * whether to request more.
     */
    private static int listSize;
    private OrderListAdapter mAdapter;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * True means a pull-to-refresh: restart at page 1 and replace the list. False means load-more:
     * request the next page and append it.
     */
    private boolean isLoading = false;
    /**
     * Set in initializeData so that the first onResume triggers a load; each result case of the
     * handler clears it.
     */
    public boolean isUpdate = false;
    /**
     * Set once a request has been started and cleared by each result case of the handler; onResume
     * skips its refresh while it is true.
     */
    private boolean isRequestInProcess = false;
    private String orderStyle;
    private Bundle bundle;

    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {

        @Override
        public void onBottom() {
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(orderListRv);
            // A footer already in Loading means a page request is pending, so a second scroll to
            // the bottom must not send another.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // Only a full last page suggests more data. Example: a page of 10 with pageSize 10
            // asks for the next page, while a page of 7 shows the end footer.
            if (listSize == pageSize) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(AllOrderActivity.this, orderListRv, pageSize, LoadingFooter.State.Loading, null);
                // Keeping isLoading false makes getRequestPageNo advance the page instead of
                // resetting it to 1.
                isLoading = false;
                handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(AllOrderActivity.this, orderListRv, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * All list and view updates go through this handler, so network callbacks change the UI only
     * from the handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PACKAGE_LIST_DATA:
                    // This local shadows the static field; getRequestPageNo has already stored the
                    // new value in the field.
                    int pageNo = getRequestPageNo(isLoading);
                    initView(pageNo);
                    isRequestInProcess = true;
                    break;
                case UPDATE_PACKAGE_LIST:
                    mSwipeRefreshLayout.setVisibility(RelativeLayout.VISIBLE);
                    emptyNoNet.setVisibility(RelativeLayout.GONE);
                    emptyView.setVisibility(RelativeLayout.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // data holds only the page just delivered, not the whole list shown.
                    data = (List<OrderBox>) msg.obj;
                    listSize = data.size();
                    // On refresh the adapter is emptied first, so page 1 replaces whatever was
                    // shown. Example: a refresh returning 10 orders leaves exactly those 10.
                    if (isLoading) {
                        if (mAdapter.getItemCount() > 0) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(data);
                    } else {
                        // On load-more the footer goes back to Normal and the new page is appended
                        // to the existing items.
                        if (orderListRv != null) {
                            RecyclerViewStateUtils.setFooterViewState(orderListRv, LoadingFooter.State.Normal);
                            mAdapter.addAll(data);
                        }
                    }
                    // A short, non-empty page from a refresh marks the end at once. Example:
                    // refresh returns 4 of 10. A short load-more page instead gets its end footer
                    // on the next onBottom.
                    if (listSize < pageSize && isLoading && listSize != 0) {
                        RecyclerViewStateUtils.setFooterViewState2(AllOrderActivity.this, orderListRv, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Scroll-to-bottom paging only starts once a page has been delivered here.
                    orderListRv.addOnScrollListener(mOnScrollListener);
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Reached for an empty or invalid result, and for a failed page-1 request. It
                // hides the list, shows the empty view and drops all items.
                case NO_PACKAGE_LIST_DATA:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setVisibility(RelativeLayout.GONE);
                    emptyView.setVisibility(RelativeLayout.VISIBLE);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Reached when the request throws. The footer switches to a network error with a
                // retry click, then the list is hidden and cleared behind the empty view.
                case GET_PACKAGE_LIST_DATA_FAILURE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(AllOrderActivity.this, orderListRv, pageSize, LoadingFooter.State.NetWorkError, mFooterClick);
                    mAdapter.notifyDataSetChanged();

                    mSwipeRefreshLayout.setVisibility(RelativeLayout.GONE);
                    emptyView.setVisibility(RelativeLayout.VISIBLE);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
            }
        }
    };
    /**
     * Retry from the error footer. isLoading is left as is, so the page number follows the current
     * mode.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(AllOrderActivity.this, orderListRv, pageSize, LoadingFooter.State.Loading, null);
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    };
    /**
     * Last page received, not the accumulated list.
     */
    List<OrderBox> data = new ArrayList<>();

    @Override

    protected void initializeData() {
        setContentView(R.layout.activity_all_orders);
        ButterKnife.bind(this);
        isUpdate = true;
        initView();
        initData();
    }

    @Override
    public void initView() {
        // The launching intent must carry extras with a "style" string; a missing bundle or value
        // would throw here or later on equals.
        bundle = getIntent().getExtras();
        orderStyle = bundle.getString("style");
        titleBarNearby.getTitleView().setTextSize(18);
        titleBarNearby.setTitleBarClick(this);
        emptyView.setOnClickListener(this);
        emptyNoNet.setOnClickListener(this);
    }

    @Override
    public void initData() {
        linearLayoutManager = new LinearLayoutManager(this);
        orderListRv.setLayoutManager(linearLayoutManager);
        orderListRv.setItemAnimator(new DefaultItemAnimator());
        orderListRv.setHasFixedSize(true);
        mAdapter = new OrderListAdapter(this);
        // The order adapter is wrapped so a loading or end footer can be shown below the items.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        orderListRv.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mOnScrollListener.setSwipeRefreshLayout(mSwipeRefreshLayout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(this, 24));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The refresh spinner is shown before the first request goes out.
            mSwipeRefreshLayout.setRefreshing(true);
            orderListRv.setOnPauseListenerParams(ImageLoader.getInstance(), false, true);
        }
        // The empty-view texts are only filled if the network is available at start-up. Style "2"
        // selects the pending-payment wording.
        if (NetworkUtils.isNetworkAvailable(this)) {
            tvEmptyNull.setVisibility(View.VISIBLE);
            if (orderStyle.equals("2")) {
                tvEmptyNull.setText("您还没有待付款订单");
                tvEmptyMsg.setText("没有支付的订单都会显示在这里哟");
            } else {
                tvEmptyNull.setText("您还没有订单");
                tvEmptyMsg.setText("您预定的订单都会显示在这里哟");
            }

        }
    }

    @Override
    public void onLeftClick() {
        // Posts an EventUtil("1") on the default EventBus before closing, so subscribers can react
        // to leaving this screen.
        EventBus.getDefault().post(new EventUtil("1"));
        finish();

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while one is already flagged by isLoading.
        if (!isLoading) {
            isLoading = true;
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume isUpdate is true and nothing is in flight, so this triggers the
        // initial load.
        if (isUpdate && !isRequestInProcess) {
            onRefresh();
        }
    }

    /**
     * 获取重载页面
     */
    private int getRequestPageNo(boolean bool) {
        // Example: after page 2 is shown, load-more gives 3; a refresh, or an empty adapter, gives
        // 1.
        if (mAdapter.getItemCount() == 0 || bool) {//等于0或者true（下拉刷新）
            pageNo = 1;
        } else {//上拉加载
            pageNo++;
        }
        return pageNo;
    }

    private void initView(int pageNo) {
        // Style "2" requests order type "0" and sets the pending-payment title; any other style
        // requests type "2".
        if (orderStyle.equals("2")) {
            titleBarNearby.setTitle("待付款订单");
            getAllOrder("0", pageNo);
        } else {
            getAllOrder("2", pageNo);
        }

    }

    public void getAllOrder(String type, final int pageNo) {
        HttpHelper helper = new HttpHelper();
        helper.getAllOrder(this, type, pageNo + "", new JsonHandler<List<OrderBox>>() {


            @Override
            public void onRequestStart() {
                DialogHelper.showLoadingDialog(AllOrderActivity.this, getString(R.string.loading), true);
                // The swipe spinner is forced on only for refreshes; load-more relies on the
                // footer.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                // Offline, the no-network view replaces the list, but the request is still sent.
                if (!NetworkUtils.isNetworkAvailable(AllOrderActivity.this)) {
                    mSwipeRefreshLayout.setVisibility(RelativeLayout.GONE);
                    emptyNoNet.setVisibility(RelativeLayout.VISIBLE);
                }
            }

            @Override
            public void onRequestSuccess(List<OrderBox> result, String msg) {
                DialogHelper.stopProgressDlg();
                // A result that passes validation is shown; otherwise the empty state is shown.
                if (ValidateUtils.validateConnection(result)) {
                    handler.obtainMessage(UPDATE_PACKAGE_LIST, result).sendToTarget();
                } else {
                    handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                }

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                // A failed first page shows the empty view. A later page posts an empty list
                // instead, which sets listSize to 0, so the next onBottom shows the end footer.
                if (pageNo == 1) {
                    handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                } else {
                    List<OrderBox> lists = new ArrayList<>();
                    handler.obtainMessage(UPDATE_PACKAGE_LIST, lists).sendToTarget();
                }
            }


            @Override
            public void onRequestException(String errorInfo, Throwable t) {
                DialogHelper.stopProgressDlg();
                // Exceptions go to the failure case, which clears the list and shows the retry
                // footer.
                handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA_FAILURE);
            }

            @Override
            public void onRequestTokenTimeout() {
                // An expired token hides the list, shows the no-network view, and clears stored
                // data and signs out.
                DialogHelper.stopProgressDlg();
                mSwipeRefreshLayout.setVisibility(RelativeLayout.GONE);
                emptyNoNet.setVisibility(RelativeLayout.VISIBLE);
                AppUtils.clearDataAndSignOut(AllOrderActivity.this);
            }

            @Override
            public void onRequestJson(String result) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                // Logging in on another device shows the empty view, and clears stored data and
                // signs out.
                DialogHelper.stopProgressDlg();
                emptyView.setVisibility(RelativeLayout.VISIBLE);
                AppUtils.clearDataAndSignOut(AllOrderActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running spinner and empties the adapter as the screen is destroyed.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapter.clear();
    }

    @Override
    public void onClick(View view) {
        // Tapping either the empty view or the no-network view brings the list back with the
        // spinner and requests again.
        switch (view.getId()) {
            case R.id.empty_no_net:
                mSwipeRefreshLayout.setVisibility(RelativeLayout.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                emptyNoNet.setVisibility(RelativeLayout.GONE);
                handler.sendEmptyMessageAtTime(GET_PACKAGE_LIST_DATA, 1000);
                break;
            case R.id.empty_view:
                mSwipeRefreshLayout.setVisibility(RelativeLayout.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                emptyView.setVisibility(RelativeLayout.GONE);
                handler.sendEmptyMessageAtTime(GET_PACKAGE_LIST_DATA, 1000);
                break;
        }
    }
}
