/*
 * Shows the host's orders as a paged list with pull-to-refresh, load-more at the bottom, and
 * empty, no-network and error placeholders. User actions (refresh, scrolling to the bottom,
 * tapping a placeholder or the error footer) all post GET_PACKAGE_LIST_DATA to the handler. The
 * handler works out the page and calls getAllOrder. The HTTP callbacks post the outcome back as
 * UPDATE_PACKAGE_LIST, NO_PACKAGE_LIST_DATA or GET_PACKAGE_LIST_DATA_FAILURE, whose handler cases
 * update the views and adapter. The flags isLoading, isUpdate and isRequestInProcess are shared by
 * these paths and decide the page number and whether a new request may start.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.OrderListAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.ui.AllOrderNewActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message codes for the handler below: one asks for a fetch, the other three report a fetched
     * page, an empty or invalid result, or an exception.
     */
    private static final int GET_PACKAGE_LIST_DATA = 1001;
    private static final int UPDATE_PACKAGE_LIST = 1002;
    private static final int NO_PACKAGE_LIST_DATA = 1003;
    private static final int GET_PACKAGE_LIST_DATA_FAILURE = 1005;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.empty_no_net)
    RelativeLayout emptyNoNet;
    @BindView(R.id.order_list_rv)
    CustRecyclerView orderListRv;

    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;

    @BindView(R.id.tv_empty_null)
    TextView tvEmptyNull;

    private OrderListAdapter mAdapter;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * These three are static, so one value is shared by every OrdersFragment instance; pageNo is
     * the last page requested and listSize the size of the last page received.
     */
    private static int pageNo = 1;
    private static int pageSize = 10;
    private static int listSize;
    /**
     * True while a first-page or pull-down refresh is pending; it makes the next request ask for
     * page 1 and replace the list rather than append to it.
     */
    private boolean isLoading = false;
    /**
     * Set in onCreateView and cleared when any result is handled, so setUserVisibleHint only
     * triggers a refresh until the first load finishes.
     */
    public boolean isUpdate = false;
    private boolean isRequestInProcess = false;
    /**
     * Defaults to "2" and is replaced by the host activity's value in initData; initView(int)
     * turns it into the order code sent to the server.
     */
    String orderStyle="2";
    private LinearLayoutManager linearLayoutManager;

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the fragment; the
     * HTTP callbacks post here so all view and adapter changes happen in one place.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PACKAGE_LIST_DATA:
                    // Must run before the request starts, because getRequestPageNo reads isLoading
                    // and the adapter size to choose between page 1 and the next page.
                    int pageNo = getRequestPageNo(isLoading);
                    initView(pageNo);
                    isRequestInProcess = true;
                    break;
                case UPDATE_PACKAGE_LIST:
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyNoNet.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    mSwipeRefreshLayout.setRefreshing(false);
                    // Keeps the received page in the data field; listSize is what onBottom later
                    // compares with pageSize to decide whether more pages may exist.
                    data = (List<OrderBox>) msg.obj;
                    listSize = data.size();
                    // A refresh replaces the whole list; a load-more keeps the existing rows,
                    // resets the footer from Loading to Normal and appends the new page.
                    if (isLoading) {
                        //先清空再加数据
                        if (mAdapter.getItemCount() > 0) mAdapter.clear();
                        mAdapter.addAll(data);
                    } else {
                        if (orderListRv != null) {
                            RecyclerViewStateUtils.setFooterViewState(orderListRv, LoadingFooter.State.Normal);
                            mAdapter.addAll(data);
                        }
                    }
                    //物品少于10个时，不显示“已加载完所有数据”
                    if (listSize < pageSize&&isLoading&&listSize!=0) {
                        RecyclerViewStateUtils.setFooterViewState2(getActivity(),orderListRv, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                    mAdapter.notifyDataSetChanged();

                    // Scroll handling is attached only after the first page arrives, so onBottom
                    // cannot fire while the list is still empty.
                    orderListRv.addOnScrollListener(mOnScrollListener);
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Hides the list and shows the empty placeholder; tapping it goes through onClick
                // to fetch again.
                case NO_PACKAGE_LIST_DATA:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (mAdapter.getItemCount() > 0) mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;

                // An exception puts a retry footer on the list, then hides the list, shows the
                // empty placeholder and clears the rows.
                case GET_PACKAGE_LIST_DATA_FAILURE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.NetWorkError, mFooterClick);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    if (mAdapter.getItemCount() > 0) mAdapter.clear();
                    mAdapter.notifyDataSetChanged();

                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
            }
        }

        ;
    };
    /**
     * The most recent page delivered by UPDATE_PACKAGE_LIST.
     */
    List<OrderBox> data=new ArrayList<>();
    /**
     * Loads the next page when the list is scrolled to its end, unless a load is already showing.
     */
    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onBottom() {
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(orderListRv);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            //物品达到10个时显示“加载更多数据”
            if (listSize==pageSize) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.Loading, null);
                // Clearing isLoading makes getRequestPageNo advance the page. For example, with 10
                // rows shown, pageNo goes from 1 to 2 and the new rows are appended.
                isLoading = false;
                handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
            }else{
                //物品少于10个时，不显示“加载更多数据”
                RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };
    /**
     * 加载失败
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.Loading, null);
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_orders, container, false);
        ButterKnife.bind(this, mView);
        // Set before initData so that the later setUserVisibleHint calls may still refresh until
        // the first result arrives.
        isUpdate = true;
        initView(mView);
        initData();
        return mView;
    }

    private void initView(View view) {
        emptyView.setOnClickListener(this);
        emptyNoNet.setOnClickListener(this);
    }

    public void initData() {
        // Only AllOrderNewActivity supplies an order style; under any other host the default "2"
        // stays.
        if (getActivity() instanceof AllOrderNewActivity) {
            orderStyle=((AllOrderNewActivity)getActivity()).getOrderStyle();
        }
        linearLayoutManager = new LinearLayoutManager(getActivity());
        orderListRv.setLayoutManager(linearLayoutManager);
        orderListRv.setItemAnimator(new DefaultItemAnimator());
        orderListRv.setHasFixedSize(true);
        mAdapter = new OrderListAdapter(getActivity());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        orderListRv.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mOnScrollListener.setSwipeRefreshLayout(mSwipeRefreshLayout);
        // Sets up the refresh spinner and starts it at once, because onRefresh below begins the
        // first load.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(getActivity(), 24));
            //设置刷新时动画的颜色，可以设置4个
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setRefreshing(true);
            orderListRv.setOnPauseListenerParams(ImageLoader.getInstance(), false, true);
        }

        // The no-orders wording is set only when the network is reachable; otherwise the layout's
        // own text stays.
        if(NetworkUtils.isNetworkAvailable(getActivity())) {
            tvEmptyNull.setText("您还没有订单");
            tvEmptyMsg.setText("您预定的订单都会显示在这里哟");
        }
        // Sets isLoading and posts the first fetch, so the first request always asks for page 1.
        onRefresh();
    }

    /**
     * An orderStyle of "2" requests order code "0"; any other value requests code "2".
     */
    private void initView(int pageNo){
        if(orderStyle.equals("2")){
            getAllOrder("0",pageNo);
        }else{
            getAllOrder("2",pageNo);
        }
    }
    /**
     * 第一页刷新和下拉刷新使用handler
     * 非下拉刷新，其他页使用
     *
     * @param isLoading
     * @return
     */
    private int getRequestPageNo(boolean isLoading) {
        // Counts only the inner adapter's rows, not the header or footer. For example, 10 rows
        // with isLoading false gives ++pageNo; an empty list or a refresh resets pageNo to 1.
        return (mAdapter.getItemCount() != 0) && !isLoading ? ++pageNo : (pageNo = 1);
    }

    /**
     * The pageNo parameter shadows the static field; the callbacks below test this request's own
     * page.
     */
    public void getAllOrder(String orderCode, final int pageNo) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getAllOrder(getActivity(), orderCode, pageNo + "", new JsonHandler<List<OrderBox>>() {
            @Override
            public void onRequestStart() {
                // The spinner is shown again only for refreshes; a load-more shows the Loading
                // footer instead.
                DialogHelper.showLoadingDialog(getActivity(), getActivity().getString(R.string.loading), true);
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                // The request is still sent after this check; the no-network placeholder only
                // replaces the list.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    emptyNoNet.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRequestSuccess(List<OrderBox> list, String msg) {
                DialogHelper.stopProgressDlg();
                // A list that fails ValidateUtils.validateConnection is handled like an empty
                // result.
                if (ValidateUtils.validateConnection(list)) {
                    handler.obtainMessage(UPDATE_PACKAGE_LIST, list).sendToTarget();
                } else {
                    handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                }
            }

            @Override
            public void onRequestFailure(String errorMsg) {
                DialogHelper.stopProgressDlg();
                // A failed first page shows the empty view. A failed later page posts an empty
                // list instead, which keeps the rows already shown and leaves listSize at 0, so
                // onBottom shows TheEnd.
                if (pageNo == 1) {
                    handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                } else {
                    List data = new ArrayList();
                    handler.obtainMessage(UPDATE_PACKAGE_LIST, data).sendToTarget();
                }
            }

            @Override
            public void onRequestException(String errorMsg, Throwable error) {
                // Every exception ends in the failure state, whatever page was requested.
                DialogHelper.stopProgressDlg();
                handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA_FAILURE);
            }

            @Override
            public void onRequestJson(String jsonString) {
            }

            @Override
            public void onRequestTokenTimeout() {
                // Shows the no-network view before clearing the session and signing out.
                DialogHelper.stopProgressDlg();
                mSwipeRefreshLayout.setVisibility(View.GONE);
                emptyNoNet.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(getActivity());
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                // Here isLoading and isRequestInProcess stay as they were, since no handler
                // message is sent.
                DialogHelper.stopProgressDlg();
                //刷新显示
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(getActivity());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_no_net:
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                emptyNoNet.setVisibility(View.GONE);
                // By the time a placeholder is tapped, isLoading has been cleared and the adapter
                // emptied, so getRequestPageNo asks for page 1.
                handler.sendEmptyMessageAtTime(GET_PACKAGE_LIST_DATA, 1000);
                break;
            case R.id.empty_view:
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                emptyView.setVisibility(View.GONE);
                handler.sendEmptyMessageAtTime(GET_PACKAGE_LIST_DATA, 1000);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignores a new pull while a refresh is pending, so one pull never sends two page-1
        // requests.
        if (!isLoading) {
            isLoading = true;
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes on becoming visible only while the first load is still due and no request is
        // running.
        if (getUserVisibleHint() && isUpdate && !isRequestInProcess) {
            onRefresh();
        }
    }



}
