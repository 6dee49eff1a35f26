/*
 * Shows the user's outgoing orders as a paged list with pull-to-refresh, load-more on scroll, and
 * separate empty, no-network and error views. Every page request goes through handler:
 * GET_PACKAGE_LIST_DATA picks a page number and calls getAllOrder. The HTTP callbacks then post
 * UPDATE_PACKAGE_LIST, NO_PACKAGE_LIST_DATA or GET_PACKAGE_LIST_DATA_FAILURE back to the same
 * handler, which updates the adapter and views. The flags isLoading, isUpdate and
 * isRequestInProcess, together with the static pageNo and listSize, are shared between the
 * handler, the callbacks and the scroll listener. They decide whether a request reloads page 1 or
 * appends the next page.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.OrderPostListAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.Bag;
import com.galdarix.cabinet.postman.ui.AllOrderNewActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 寄件方
public class OrdersPostFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message codes handled by handler: 1001 starts a page request, 1002 carries a list of Bag to
     * show, 1003 shows the no-orders view, and 1005 shows the failure view.
     */
    private static final int GET_PACKAGE_LIST_DATA = 1001;
    private static final int UPDATE_PACKAGE_LIST = 1002;
    private static final int NO_PACKAGE_LIST_DATA = 1003;
    private static final int GET_PACKAGE_LIST_DATA_FAILURE = 1005;
    @BindView(R.id.order_list_rv)
    CustRecyclerView orderListRv;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_no_net)
    RelativeLayout emptyNoNet;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.tv_empty_null)
    TextView tvEmptyNull;
    private OrderPostListAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * True when a request is a reload from page 1 (set by onRefresh), false for a next-page load
     * (set by onBottom); every result message resets it to false.
     */
    private boolean isLoading = false;
    /**
     * Last page number requested, maintained by getRequestPageNo; as a static field its value is
     * shared by every instance of this fragment.
     */
    private static int pageNo = 1;
    private static int pageSize = 10;
    /**
     * Size of the most recently delivered page; onBottom compares it with pageSize to decide
     * whether another page may exist.
     */
    private static int listSize;
    /**
     * Set when the view is created and cleared by every result message; setUserVisibleHint only
     * refreshes while it is true.
     */
    public boolean isUpdate = false;
    /**
     * True from the moment the handler issues a request until a result message arrives; it stops
     * setUserVisibleHint from starting a second load.
     */
    private boolean isRequestInProcess = false;
    /**
     * "2" makes initView request bag style "0"; any other value requests an empty bag style.
     */
    String orderStyle = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        ButterKnife.bind(this, view);
        // Lets a later setUserVisibleHint(true) start a load while no response has arrived yet.
        isUpdate = true;
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        emptyView.setOnClickListener(this);
        emptyNoNet.setOnClickListener(this);
    }


    public void initData() {
        // Only an AllOrderNewActivity host can change orderStyle; under any other host it stays
        // "2".
        if (getActivity() instanceof AllOrderNewActivity) {
            orderStyle = ((AllOrderNewActivity) getActivity()).getOrderStyle();
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());
        orderListRv.setLayoutManager(linearLayoutManager);
        orderListRv.setItemAnimator(new DefaultItemAnimator());
        orderListRv.setHasFixedSize(true);
        mAdapter = new OrderPostListAdapter(getActivity());
        // The wrapper around the adapter is what RecyclerViewStateUtils attaches the
        // loading/end/error footer to.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        orderListRv.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // The scroll listener is given the refresh layout here, but handler only registers it with
        // the list after the first UPDATE_PACKAGE_LIST.
        mOnScrollListener.setSwipeRefreshLayout(mSwipeRefreshLayout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(getActivity(), 24));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setRefreshing(true);

            orderListRv.setOnPauseListenerParams(ImageLoader.getInstance(), false, true);
        }
        // The empty-list texts are set only when a network is available at creation; otherwise the
        // layout's own texts stay.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            tvEmptyNull.setText("您还没有订单");
            tvEmptyMsg.setText("您预定的订单都会显示在这里哟");
        }
        // Starts the first load: isLoading is false at this point, so onRefresh sets it and posts
        // GET_PACKAGE_LIST_DATA, which requests page 1.
        onRefresh();
    }

    /**
     * 初始化数据
     */
    private void initView(int pageNo) {
        if (orderStyle.equals("2")) {
            getAllOrder("0", pageNo);
        } else {
            getAllOrder("", pageNo);
        }
    }


    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that constructs the fragment; all view and adapter changes happen here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PACKAGE_LIST_DATA:
                    // A reload always asks for page 1; a scroll load asks for the page after the
                    // last one (see getRequestPageNo).
                    int requestPageNo = getRequestPageNo(isLoading);
                    OrdersPostFragment.this.initView(requestPageNo);
                    isRequestInProcess = true;
                    break;
                case UPDATE_PACKAGE_LIST:
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyNoNet.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    mSwipeRefreshLayout.setRefreshing(false);
                    data = (List<Bag>) msg.obj;
                    listSize = data.size();

                    // A reload replaces the adapter contents, while a next-page load appends to
                    // them after resetting the footer.
                    if (isLoading) {
                        if (mAdapter.getItemCount() > 0) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(data);
                    } else {
                        if (orderListRv != null) {
                            RecyclerViewStateUtils.setFooterViewState(orderListRv, LoadingFooter.State.Normal);
                            mAdapter.addAll(data);
                        }
                    }
                    // Marks the end after a reload that returned a short page, e.g. 7 items with
                    // pageSize 10; a full page of 10 leaves the footer open for onBottom.
                    if (listSize < pageSize && isLoading && listSize != 0) {
                        RecyclerViewStateUtils.setFooterViewState2(getActivity(), orderListRv, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                    mAdapter.notifyDataSetChanged();
                    orderListRv.addOnScrollListener(mOnScrollListener);
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Reached when page 1 is empty or fails; clears the list so the next request
                // starts again from page 1.
                case NO_PACKAGE_LIST_DATA:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Shows the network-error footer wired to mFooterClick, then hides the list behind
                // the empty view and clears the adapter.
                case GET_PACKAGE_LIST_DATA_FAILURE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.NetWorkError, mFooterClick);
                    mAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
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
     * 获取当前请求的页码
     */
    private int getRequestPageNo(boolean isLoading) {
        // Example: with 10 items shown, isLoading false and pageNo 1, the result is 2 and pageNo
        // becomes 2; with an empty adapter or a reload, both are 1.
        int mPageNo = 1;
        if (mAdapter.getItemCount() == 0 || isLoading) {
            mPageNo = 1;
            pageNo = mPageNo;
        } else {
            pageNo++;
            mPageNo = pageNo;
        }
        return mPageNo;
    }

    List<Bag> data = new ArrayList<>();

    /**
     * The final pageNo parameter hides the static field of the same name, so the callbacks see the
     * page this request was made for.
     */
    public void getAllOrder(String mBagStyle, final int pageNo) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getAllOrderPost(getActivity(), mBagStyle, pageNo, new StringHandler() {
            @Override
            public void onRequestStart() {
                DialogHelper.showLoadingDialog(getActivity(), getActivity()
                        .getString(R.string.loading), true);
                // The refresh spinner is forced on only for a reload; next-page loads rely on the
                // footer's loading state.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                // Without a network the no-network view replaces the list before the request
                // result arrives.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    emptyNoNet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                DialogHelper.stopProgressDlg();
                JSONObject obj = JSON.parseObject(result);
                // An unparseable body shows a toast and is handled as a failed request.
                if (obj == null) {
                    ToastUtils.show(getContext(), "请求失败,请稍后再试!");
                    handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA_FAILURE);
                    return;
                }
                // A code of 0 means success, and the bags are read from the "bagList" field; any
                // other code shows the server's "desc" text and counts as a failure.
                if (0 == obj.getIntValue("code")) {
                    List<Bag> bags = JSON.parseArray(obj.getString("bagList"), Bag.class);
                    // A missing or empty bagList is treated as "no orders", which clears the list
                    // even when this was a later page.
                    if (bags == null || bags.size() == 0) {
                        handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                    } else {
                        handler.obtainMessage(UPDATE_PACKAGE_LIST, bags).sendToTarget();
                    }
                } else {
                    ToastUtils.show(getContext(), obj.getString("desc"));
                    handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA_FAILURE);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                // A failure on a later page posts an empty list, so the existing items stay,
                // listSize becomes 0 and the next onBottom shows the end footer; on page 1 the
                // no-orders view is shown.
                if (pageNo != 1) {
                    List<Bag> data = new ArrayList<Bag>();
                    handler.obtainMessage(UPDATE_PACKAGE_LIST, data).sendToTarget();
                } else {
                    handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                }
            }

            @Override
            public void onRequestException(String msg, Throwable e) {
                DialogHelper.stopProgressDlg();
                handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA_FAILURE);
            }

            // On token expiry or login on another device, the session is cleared and the user is
            // signed out without posting a result message.
            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                mSwipeRefreshLayout.setVisibility(View.GONE);
                emptyNoNet.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(getActivity());
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(getActivity());
            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }

    /**
     * 翻页监听事件
     */
    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onBottom() {
            // Ignores the bottom event while a next-page request is already showing the loading
            // footer.
            if (RecyclerViewStateUtils.getFooterViewState(orderListRv) == LoadingFooter.State.Loading) {
                return;
            }
            // A full last page (10 of 10) may have more behind it, so the next page is requested;
            // a short one (e.g. 4) shows the end footer instead.
            if (listSize == pageSize) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.Loading, null);
                // isLoading is false here, so getRequestPageNo advances to the next page instead
                // of restarting from page 1.
                isLoading = false;
                handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * 翻页滑动点击事件
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The retry after a failure sends no reload flag; because the failure path cleared the
            // adapter, getRequestPageNo starts again from page 1.
            RecyclerViewStateUtils.setFooterViewState(getActivity(), orderListRv, pageSize, LoadingFooter.State.Loading, null);
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    };

    @Override
    public void onClick(View view) {
        // Both empty views retry the load; after the no-orders and failure paths the adapter is
        // empty, so the request is for page 1.
        switch (view.getId()) {
            case R.id.empty_view:
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                emptyView.setVisibility(View.GONE);
                handler.sendEmptyMessageAtTime(GET_PACKAGE_LIST_DATA, 1000);
                break;
            case R.id.empty_no_net:
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                emptyNoNet.setVisibility(View.GONE);
                handler.sendEmptyMessageAtTime(GET_PACKAGE_LIST_DATA, 1000);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while a reload is already pending; isLoading is cleared only by a result
        // message.
        if (!isLoading) {
            isLoading = true;
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes on becoming visible only if no response has arrived since the view was created
        // and no request is in flight.
        if (getUserVisibleHint() && isUpdate && !isRequestInProcess) {
            onRefresh();
        }
    }
}
