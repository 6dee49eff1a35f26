/*
 * Shows a paged list of parcel records for one cabinet, with pull-to-refresh, load-more at the
 * bottom and an empty-state tip. Every request and view update passes through the handler.
 * onRefresh or the scroll listener posts GET_PACKAGE_LIST_DATA, and the handler picks a page
 * through getRequestPageNo and calls loadDataOld or loadDataNew. Their JsonHandler callbacks then
 * post UPDATE_PACKAGE_LIST or NO_PACKAGE_LIST_DATA back to the handler. The flags isLoading and
 * isRequestInProcess and the field listSize are shared across these steps and reset whenever a
 * result is handled. Loading starts from setUserVisibleHint, and hiding the fragment clears the
 * rows so the next showing reloads from page 1.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.RecordDetailAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.Record;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹详情列表
 */
public class RecordDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RecordDetailFragment";

    /**
     * Message codes for the handler: GET_PACKAGE_LIST_DATA starts a request, and the other three
     * apply a result to the views.
     */
    private static final int GET_PACKAGE_LIST_DATA = 1001;//获取取走包裹列表
    private static final int UPDATE_PACKAGE_LIST = 1002;//更新取走包裹列表
    private static final int NO_PACKAGE_LIST_DATA = 1003;//没有取走的包裹列表
    private static final int GET_PACKAGE_LIST_DATA_FAILURE = 1005;//获取取走包裹列表失败

    private SPUtil spUtil;
    /**
     * Account value read from the preferences key "name", with null as the default; only the new
     * interface sends it.
     */
    private String phone;

    private RelativeLayout emptyLayout;
    private TextView tvEmptyTip;
    private CustRecyclerView recyclerView;
    /**
     * Wrapper that is set as the RecyclerView adapter; mAdapter holds the rows and is the one that
     * is cleared, filled and counted.
     */
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private LinearLayoutManager linearLayoutManager;
    private RecordDetailAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HttpHelper helper;

    /**
     * True means the pending request is a refresh (page 1, replace the rows); false means
     * load-more (next page, append). onRefresh sets it, onBottom clears it, and every result case
     * resets it.
     */
    private boolean isLoading = false;      // 标记此时是刷新还是加载更多的状态
    /**
     * Last page requested; getRequestPageNo resets or advances it before each request, and
     * mFooterClick steps it back one for a retry.
     */
    private int pageNo = 1;          // 当前页面
    /**
     * Static, so it is shared by every instance; a page shorter than this signals that the data
     * has run out.
     */
    private static int pageSize = 10;       // 页面显示的条目数

    public boolean isUpdate = false;        // 标记数据是否有更新

    /**
     * Set once a request has been started and cleared when any of the three result cases runs;
     * lazyLoad checks it so becoming visible does not start a second request.
     */
    private boolean isRequestInProcess = false;

    /**
     * Size of the last page handled by UPDATE_PACKAGE_LIST; onBottom asks for another page only
     * when it equals pageSize, e.g. 10 rows loads more, while 7 or 0 shows the end footer.
     */
    private int listSize;
    /**
     * Cabinet number and style come from the fragment arguments; style selects the adapter layout,
     * the request type and the empty tip text.
     */
    private String guiziNo;
    private int style;
    private int accessType;
    /**
     * Time range and interface selector come from the hosting activity's intent extras; an empty
     * or null interf selects loadDataOld, and any other value selects loadDataNew with phone and
     * this range.
     */
    private String startTime;
    private String endTime;
    private String interf;

    /**
     * Handler built without a looper argument, so it runs messages on the looper of the thread
     * that creates the fragment; the request callbacks post here so that view changes happen on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PACKAGE_LIST_DATA:// 加载数据==>>获取取走的包裹
                    // Passes isLoading: a refresh or an empty adapter restarts at page 1, and a
                    // load-more advances one page.
                    int currentPageNo = getRequestPageNo(isLoading);
                    if (TextUtils.isEmpty(interf)){
                        loadDataOld(guiziNo, style, currentPageNo);
                    }else {
                        loadDataNew(guiziNo, style, currentPageNo);
                    }
                    // Marked only after the request has been started; the three result cases below
                    // clear it.
                    isRequestInProcess = true;
                    break;
                case UPDATE_PACKAGE_LIST:// 更新界面==>>更新取走包裹列表
                    // Shows the list and hides the empty layout before the rows change.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    /*
                     * 更新列表数据，并更新适配器数据 此时需要分别处理刷新和上拉加载的逻辑。
                     * 如果是刷新操作，需要把列表所有数据都清空，在把新的数据加载进入。
                     * 如果是上拉加载，保留旧的数据，在数据后面追加新的数据。
                     */
                    List<Record> data = (List<Record>) msg.obj;
                    listSize = data.size();
                    // A refresh replaces the whole list; a load-more keeps the old rows, turns the
                    // footer from loading back to normal and appends.
                    if (isLoading) {
                        // 如果revcords列表中有数据，清空列表
                        if (mAdapter.getItemCount() > 0) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(data);
                    } else if (recyclerView != null) {
                        RecyclerViewStateUtils.setFooterViewState(recyclerView,
                                LoadingFooter.State.Normal);
                        mAdapter.addAll(data);
                    }
                    // 刷新Adapter中数据无论是下拉刷新还是上拉加载，数据都需要刷新
                    mAdapter.notifyDataSetChanged();

                    // Only a refresh that returns 1 to 9 rows marks the end here, e.g. 4 rows
                    // against pageSize 10; load-more pages reach the end footer through onBottom
                    // instead.
                    if (listSize < pageSize && isLoading && listSize != 0) {
                        // 如果取回的数量小于每页返回条目数，表示数据已经取光
                        RecyclerViewStateUtils.setFooterViewState2(getActivity(), recyclerView,
                                pageSize, LoadingFooter.State.TheEnd, null);
                    }
                    // 注册上拉加载更多监听器
                    recyclerView.addOnScrollListener(mOnScrollListener);
                    // 当数据更新完成后重置状态
                    isUpdate = false;
                    // Resetting the flags ends the cycle; onRefresh waits for isLoading and
                    // lazyLoad waits for isRequestInProcess before either can start a new request.
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                case NO_PACKAGE_LIST_DATA:// 更新界面==》》没有取走的包裹
                    // 包裹列表没有数据显示为空
                    mSwipeRefreshLayout.setRefreshing(false);
                    showEmptyTip();
                    // Old rows are cleared so that an empty result does not leave a stale list
                    // behind, and the refresh layout holding the list is hidden in favour of the
                    // empty layout.
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    // 刷新Adapter中数据
                    mAdapter.notifyDataSetChanged();
                    // 当数据更新完成后重置状态
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // Shows a network-error footer whose click runs mFooterClick to retry, and also
                // shows the empty tip.
                case GET_PACKAGE_LIST_DATA_FAILURE:// 更新界面===》》查询该包裹列表失败
                    mSwipeRefreshLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView,
                            pageSize, LoadingFooter.State.NetWorkError, mFooterClick);
                    mAdapter.notifyDataSetChanged();
                    showEmptyTip();
                    // 当数据更新完成后重置状态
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
     * Retries a failed load-more. pageNo is stepped back one because getRequestPageNo will advance
     * it again, so a failed page 3 goes to 2 and the request asks for page 3 once more. If the
     * rows were cleared in the meantime, the request starts at page 1.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize,
                    LoadingFooter.State.Loading, null);
            pageNo--;
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    };

    /**
     * Fires when the list reaches its bottom; it is registered only in UPDATE_PACKAGE_LIST, so it
     * cannot fire before a page has been shown.
     */
    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onBottom() {
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A request that is already showing the loading footer is not repeated.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // A full last page means more rows may exist; a shorter one means the data has run
            // out.
            if (listSize == pageSize) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize,
                        LoadingFooter.State.Loading, null);
                // Marks this request as a load-more, so the handler advances the page and appends
                // the rows.
                isLoading = false;
                handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize,
                        LoadingFooter.State.TheEnd, null);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_detail, container, false);
        isUpdate = true;

        spUtil = new SPUtil(mActivity);
        phone = spUtil.getString("name",null);

        // Arguments are read without a null check, so the fragment must be created with arguments
        // holding these keys.
        Bundle bundle = getArguments();
        guiziNo = bundle.getString("guiziNo");
        style = bundle.getInt("style");
        accessType = bundle.getInt("accessType");
        // These three values come from the activity's intent, so the host activity must have been
        // started with extras.
        startTime = mActivity.getIntent().getExtras().getString("startTime");
        endTime = mActivity.getIntent().getExtras().getString("endTime");
        interf = mActivity.getIntent().getExtras().getString("interf");

        emptyLayout = (RelativeLayout) view.findViewById(R.id.fragment_record_detail_emptylayout);
        tvEmptyTip = (TextView) emptyLayout.findViewById(R.id.empty_title);

        recyclerView = (CustRecyclerView) view.findViewById(R.id.fragment_list_rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        // The refresh spinner is offset by 24dp converted to pixels, and the fragment itself
        // serves as the refresh listener.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(
                    getActivity(), 24.0F));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        // 创建取走包裹适配器
        mAdapter = new RecordDetailAdapter(getActivity(), style);
        // 创建添加头部和尾部的适配器
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // 为上拉加载监听器关联下拉刷新控件
        mOnScrollListener.setSwipeRefreshLayout(mSwipeRefreshLayout);
        return view;
    }


    @Override
    public void onRefresh() {
        // Ignored while a refresh is pending. Setting isLoading before posting makes the handler
        // request page 1 and replace the list.
        if (!isLoading) {
            isLoading = true;
            handler.sendEmptyMessage(GET_PACKAGE_LIST_DATA);
        }
    }

    // 调用旧接口获取包裹列表
    private void loadDataOld(String guiziNumber,final int type,final int pageNumber) {
        // Old interface request that sends only the cabinet, page and type, without phone or time
        // range.
        Log.d(TAG, "loadDataOld == >>>>");
        helper = new HttpHelper();
        helper.getPackageList(mActivity, guiziNumber, pageNumber, type,
                new JsonHandler<List<Record>>() {
                    @Override
                    public void onRequestStart() {
                        // The spinner appears only for a refresh; a load-more shows the footer
                        // instead.
                        if (isLoading) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onRequestSuccess(List<Record> data, String msg) {
                        // Data that passes the check is posted for display; otherwise the empty
                        // state is shown.
                        if (ValidateUtils.validateConnection(data)) {
                            handler.obtainMessage(UPDATE_PACKAGE_LIST, data).sendToTarget();
                        }else {
                            // 包裹列表没有数据显示为空
                            handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onRequestFailure(String error) {
                        // A failed first page shows the empty state. A failed later page posts an
                        // empty list, so listSize becomes 0 and the next onBottom sets the end
                        // footer.
                        if (pageNumber == 1) {
                            // 包裹列表没有数据显示为空
                            handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            // 加载到没有更多
                            List<Record> list = new ArrayList<>();
                            handler.obtainMessage(UPDATE_PACKAGE_LIST, list).sendToTarget();
                        }
                    }

                    @Override
                    public void onRequestException(String message, Throwable e) {
                        // Exceptions are mapped to the same two outcomes as failures.
                        if (pageNumber == 1) {
                            // 包裹列表没有数据显示为空
                            handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                        } else {
                            // 加载到没有更多
                            handler.obtainMessage(UPDATE_PACKAGE_LIST,
                                    new ArrayList<Record>()).sendToTarget();
                        }
                    }

                    @Override
                    public void onRequestJson(String json) {
                    }

                    @Override
                    public void onRequestTokenTimeout() {//令牌过期
                        // When the token times out or the account logs in on another device, the
                        // empty tip is shown and the account data is cleared and signed out.
                        showEmptyTip();
                        // 令牌过期，执行退出登录操作
                        AppUtils.clearDataAndSignOut(mActivity);
                    }

                    @Override
                    public void onRequestLoginedAnotherDevice() {//同一个账户在别的设备登录
                        showEmptyTip();
                        // 用户已经在别的设备登录，执行退出登录操作
                        AppUtils.clearDataAndSignOut(mActivity);
                    }
                });
    }

    /**
     * 显示提示
     */
    private void showEmptyTip() {
        // 包裹列表没有数据显示为空
        emptyLayout.setVisibility(View.VISIBLE);
        // Picks the tip text by style 2 to 5; any other style keeps the text the layout already
        // has.
        if (style == 2) {
            tvEmptyTip.setText("\u8d5e\u4e00\u4e0b\uff0c\u60a8\u6295\u9012\u7684\u5305\u88f9\u5df2\u88ab\u5168\u90e8\u53d6\u8d70");
        }else if (style == 3){
            tvEmptyTip.setText("\u60a8\u76ee\u524d\u6ca1\u6709\u88ab\u53d6\u8d70\u7684\u5305\u88f9");
        }else if(style == 4){
            tvEmptyTip.setText("\u60a8\u76ee\u524d\u6ca1\u6709\u8d85\u671f\u7684\u5305\u88f9");
        }else if (style == 5){
            tvEmptyTip.setText("\u60a8\u76ee\u524d\u6ca1\u6709\u56de\u6536\u7684\u5305\u88f9");
        }
    }


    // 调用新接口查询包裹列表
    private void loadDataNew(String guiziNumber,final int type,final int pageNumber) {
        // New interface request, which adds the stored phone and the start and end times to the
        // cabinet, page and type.
        Log.d(TAG, "loadDataNew()==>>>");
        helper = new HttpHelper();
        helper.getPackageList(mActivity, phone,guiziNumber, pageNumber, type, startTime,
                endTime, new JsonHandler<List<Record>>() {
                    @Override
                    public void onRequestStart() {
                        if (isLoading) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onRequestSuccess(List<Record> data, String msg) {
                        // Results are handled the same way as in loadDataOld: data for display, an
                        // empty state on a first page, an empty list on later pages.
                        if (ValidateUtils.validateConnection(data)) {
                            handler.obtainMessage(UPDATE_PACKAGE_LIST, data).sendToTarget();
                        }else {
                            // 包裹列表没有数据显示为空
                            handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onRequestFailure(String error) {
                        if (pageNumber == 1) {
                            // 包裹列表没有数据显示为空
                            handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            // 加载到没有更多
                            List<Record> list = new ArrayList<>();
                            handler.obtainMessage(UPDATE_PACKAGE_LIST, list).sendToTarget();
                        }
                    }

                    @Override
                    public void onRequestException(String message, Throwable e) {
                        if (pageNumber == 1) {
                            // 包裹列表没有数据显示为空
                            handler.sendEmptyMessage(NO_PACKAGE_LIST_DATA);
                        } else {
                            // 加载到没有更多
                            handler.obtainMessage(UPDATE_PACKAGE_LIST,
                                    new ArrayList<Record>()).sendToTarget();
                        }
                    }

                    @Override
                    public void onRequestJson(String json) {
                    }

                    @Override
                    public void onRequestTokenTimeout() {//令牌过期
                        showEmptyTip();
                        // 令牌过期，执行退出登录操作
                        AppUtils.clearDataAndSignOut(mActivity);
                    }

                    @Override
                    public void onRequestLoginedAnotherDevice() {
                        showEmptyTip();
                        // 用户已经在别的设备登录，执行退出登录操作
                        AppUtils.clearDataAndSignOut(mActivity);
                    }
                });
    }


    // 计算本次请求的页码：刷新或列表为空时从第一页开始，否则取下一页
    private int getRequestPageNo(boolean isUpdate) {
        // An empty adapter always restarts at page 1, even for a load-more, so a cleared list
        // never resumes mid-way. pageNo is per instance, so each fragment keeps its own
        // counter.
        if (mAdapter.getItemCount() == 0 || isUpdate) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        return pageNo;
    }

    //==================================== Fragment生命周期中的对应函数 ==========================
    /**
     * 用来判断当前Fragment是否可见
     */
    protected boolean isVisible;

    // 在ViewPager切换到该fragment时回调此方法（该方法在onCreateView方法之前调用）
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after storing it, then loads when the fragment is shown and clears
        // the rows when it is hidden.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Clearing the rows when hidden means the next showing finds an empty adapter and starts again
     * from page 1.
     */
    protected void onInvisible() {
        if (recyclerView != null) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.clear();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Skips the reload if a request started earlier has not yet produced a result.
     */
    protected void lazyLoad() {
        if (!isRequestInProcess) {
            onRefresh();
        }
    }

}
