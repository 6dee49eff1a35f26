/*
 * Shows a courier's delivery records as a paged list of PostStage items, with pull-to-refresh and
 * load-more at the bottom. Every step goes through the handler: GET_NEARBYALL_LIST_DATA picks a
 * page and starts the HTTP request, and the request callbacks post one of the other four messages,
 * which update the list, footer and empty view on the handler's thread. The isLoading flag tells
 * the two modes apart. When true, a refresh restarts at page 0 and replaces the list; when false,
 * a load-more requests the next page and appends. Each handler result branch clears isLoading,
 * which lets onRefresh start again.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.PostRecordPostAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.PostStage;
import com.galdarix.cabinet.postman.ui.RecordDetailsNewActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 寄件小哥投件记录
 */
public class PostRecordListPostFragment extends BaseFragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{


    /**
     * The first message starts a request; the other four carry its outcome back to the handler.
     */
    private static final int GET_NEARBYALL_LIST_DATA = 1001;
    private static final int UPDATE_NEARBYALL_LIST = 1002;
    private static final int NO_NEARBYALL_LIST_DATA = 1003;
    private static final int NO_NETWORK = 1004;
    private static final int GET_NEARBYALL_LIST_DATA_FAILURE = 1005;

    private RelativeLayout nearbyallEv;
    private TextView empty_title;
    private ImageView empty_img;
    private TextView empty_content;
    private SwipeRefreshLayout nearbyallSr;
    private CustRecyclerView nearbyallRv;

    /**
     * Wraps mAdapter so that a loading or end footer can be shown below the records.
     */
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private LinearLayoutManager linearLayoutManager;

    private PostRecordPostAdapter mAdapter;
    /**
     * These three are static, so every instance of this fragment shares them and they keep their
     * values when the fragment is recreated. listSize holds the size of the last page received and
     * is compared with pageSize to decide whether another page may exist.
     */
    private static int pageSize = 10;
    private static int pageNo = 0;
    private static int listSize;
    /**
     * True while a pull-to-refresh is pending; onBottom sets it false before a load-more request.
     */
    private boolean isLoading = false;
    private HttpHelper helper;
    private List<PostStage> data;
    private SPUtil spUtil;

    /**
     * Built with the no-argument constructor, so messages run on the thread that creates the
     * fragment, where the views can be updated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NEARBYALL_LIST_DATA:
                    //获取数据列表
                    int listPage = getRequestPageNo(isLoading);
                    getDakOrderListByCourier(listPage);
                    break;
                case UPDATE_NEARBYALL_LIST:// 更新列表数据
                    nearbyallSr.setRefreshing(false);
                    nearbyallSr.setVisibility(View.VISIBLE);
                    nearbyallRv.setVisibility(View.VISIBLE);
                    nearbyallEv.setVisibility(View.GONE);
                    // msg.obj is always a list here: either the server's page or an empty list
                    // from onRequestFailure.
                    data = (List<PostStage>) msg.obj;
                    listSize = data.size();
                    // A refresh replaces the shown items. A load-more resets the footer from
                    // Loading to Normal and appends.
                    if (isLoading) {
                        if (mAdapter.getItemCount() > 0) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(data);
                    } else {
                        if (nearbyallRv != null) {
                            RecyclerViewStateUtils.setFooterViewState(nearbyallRv, LoadingFooter.State.Normal);
                            mAdapter.addAll(data);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // 如果返回的数据小于页面数量 则 显示底部的加载完毕
                    if (listSize < pageSize && isLoading && listSize != 0) {
                        // With pageSize 10, a refresh that returns 7 records marks the end at
                        // once. A first page with 0 records never gets here, because page 0 with
                        // no records goes to NO_NEARBYALL_LIST_DATA.
                        RecyclerViewStateUtils.setFooterViewState2(getActivity(), nearbyallRv, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                    // 添加滚动监听
                    nearbyallRv.addOnScrollListener(mOnScrollListener);
                    // Clearing the flag lets the next onRefresh go through.
                    isLoading = false;
                    break;
                case NO_NEARBYALL_LIST_DATA:
                    nearbyallSr.setRefreshing(false);
                    nearbyallSr.setVisibility(View.GONE);
                    nearbyallEv.setVisibility(View.VISIBLE);
                    // Used for an empty first page and for a failed first page. The adapter is
                    // cleared so no earlier records stay visible.
                    empty_img.setImageResource(R.mipmap.img_default_smile);
                    empty_title.setText("最近没有投递记录哦，继续努力吧");
                    empty_content.setText("包裹在快递柜投递后都会在这里显示");
                    empty_content.setVisibility(View.GONE);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    isLoading = false;
                    break;
                case NO_NETWORK:
                    nearbyallSr.setRefreshing(false);
                    nearbyallSr.setVisibility(View.GONE);
                    nearbyallEv.setVisibility(View.VISIBLE);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    // Also reached on token timeout, and from onRequestStart when the device
                    // reports no network.
                    empty_img.setImageResource(R.mipmap.img_default_hurry);
                    empty_title.setText("无网络连接");
                    empty_content.setText("检查网络设置是否正常");
                    isLoading = false;
                    break;
                case GET_NEARBYALL_LIST_DATA_FAILURE:
                    nearbyallSr.setRefreshing(false);
                    // Reached only for an exception on page 0. The no-network text is set only
                    // when the device has no connection; otherwise the empty view keeps whatever
                    // text it had.
                    if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                        empty_img.setImageResource(R.mipmap.img_default_hurry);
                        empty_title.setText("无网络连接");
                        empty_content.setText("检查网络设置是否正常");
                        nearbyallRv.setVisibility(View.GONE);
                    }
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    nearbyallEv.setVisibility(View.VISIBLE);
                    isLoading = false;
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, which uses the views it looks up.
        View view = inflater.inflate(R.layout.fragment_post_record_cabinet_post, container, false);
        spUtil = new SPUtil(mActivity);
        initView(view);
        initData();
        return view;
    }

    public void initView(View v) {
        nearbyallEv = (RelativeLayout) v.findViewById(R.id.nearbyall_ev);
        empty_title = (TextView) v.findViewById(R.id.empty_title);
        empty_img = (ImageView) v.findViewById(R.id.empty_img);
        empty_content = (TextView) v.findViewById(R.id.empty_content);
        nearbyallSr = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout_post);
        nearbyallRv = (CustRecyclerView) v.findViewById(R.id.recyclerView_post);
        nearbyallEv.setOnClickListener(this);
    }

    public void initData() {
        // Placeholder text. Each empty-view branch of the handler sets its own text before showing
        // the view.
        empty_title.setText("附近还没有整柜");
        empty_content.setText("附近所有的整柜都会显示在这里哟");

        if (nearbyallSr != null) {
            // Moves the refresh spinner 24dp down from the top edge.
            nearbyallSr.setProgressViewOffset(false, 0, AppUtils.dip2px(mActivity, 24));
            nearbyallSr.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            nearbyallSr.setOnRefreshListener(this);
        }
        linearLayoutManager = new LinearLayoutManager(mActivity);
        nearbyallRv.setLayoutManager(linearLayoutManager);
        nearbyallRv.setHasFixedSize(true);
        mAdapter = new PostRecordPostAdapter(mActivity);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        nearbyallRv.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mOnScrollListener.setSwipeRefreshLayout(nearbyallSr);
        mAdapter.setOnItemClickListener(new PostRecordPostAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map map) {
                // Copies the clicked station's fields into the extras for the details screen. Each
                // value is cast, so it must be a String or null.
                Bundle bundle = new Bundle();
                bundle.putString("tDakId", (String) map.get("tDakId"));
                bundle.putString("dakName", (String) map.get("dakName"));
                bundle.putString("dakAddress", (String) map.get("dakAddress"));
                bundle.putString("keeperPhone", (String) map.get("keeperPhone"));
                bundle.putString("type", "1");
                gotoActivity(RecordDetailsNewActivity.class, false, bundle);
            }
        });
    }

    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onBottom() {
            // Returns early while a page is already being fetched, so repeated bottom events do
            // not stack requests.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(nearbyallRv);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            if (listSize == pageSize) {// 如果请求返回的数据等于每页数量 则请求更多数据
                // loading more
                RecyclerViewStateUtils.setFooterViewState(mActivity, nearbyallRv, pageSize, LoadingFooter.State.Loading, null);
                // Clearing isLoading makes getRequestPageNo advance instead of restarting. For
                // example, after a first page of 10 records, pageNo goes from 0 to 1. When the
                // last page had fewer than 10 records, such as 7, or 0 after a failed load-more,
                // the else branch only shows the end footer.
                isLoading = false;
                handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
            } else {
                //the end
                // 设置底部加载已完成
                RecyclerViewStateUtils.setFooterViewState(mActivity, nearbyallRv, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * 切换时刷新
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the page becomes visible to the user. onRefresh ignores the call if
        // a refresh is already pending.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Blocks a second refresh while one is pending. Whichever result message the handler
        // receives clears the flag.
        if (!isLoading) {
            isLoading = true;
            handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA);
        }
    }

    /**
     * 刷新或列表为空时返回第一页，加载更多时返回下一页
     */
    private int getRequestPageNo(boolean isLoading) {
        // Also restarts at 0 when the list is empty, so a load-more after an empty or cleared list
        // asks for the first page again.
        if (mAdapter.getItemCount() == 0 || isLoading) {
            pageNo = 0;
        } else {
            pageNo++;
        }
        return pageNo;
    }

    /**
     * 投递点投递记录
     * @param page 请求的页码
     */
    public void getDakOrderListByCourier(int page){
        // Each request gets a new HttpHelper. The callbacks capture page, so each reply is judged
        // by the page it asked for.
        helper = new HttpHelper();
        helper.getDakOrderListByCourier(getActivity(), page, new StringHandler() {

            @Override
            public void onRequestStart() {
                // Only a refresh shows the spinner; a load-more relies on the footer instead.
                if (isLoading) {
                    nearbyallSr.setRefreshing(true);
                }
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    // Posts the no-network view. This callback does not stop the request itself.
                    handler.sendEmptyMessage(NO_NETWORK);
                }
            }

            @Override
            public void onRequestSuccess(String code, String msg) {
                // The first argument holds the response body, which is read as a JSON object with
                // code, desc and stationList fields.
                JSONObject json = JSON.parseObject(code);
                if (null == json) {
                    ToastUtils.show(getContext(), "请求失败,请稍后再试!");
                    onRequestFailure(msg);
                    return;
                }
                int resultCode = json.getIntValue("code");
                // A non-zero result code shows the server's desc text and is then handled as a
                // failed request.
                if (resultCode != 0) {
                    ToastUtils.show(getContext(), json.getString("desc"));
                    onRequestFailure(msg);
                    return;
                }
                // An empty later page still goes to UPDATE, so listSize becomes 0 and the next
                // bottom scroll shows the end footer. Only an empty page 0 shows the empty view.
                List<PostStage> strList = JSON.parseArray(json.getString("stationList"), PostStage.class);
                if (strList.size() > 0 || page != 0) {
                    handler.obtainMessage(UPDATE_NEARBYALL_LIST, strList).sendToTarget();
                } else {
                    handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // A failed first page shows the empty view. A failed later page is treated as an
                // empty page, which keeps the records already shown and ends paging as above.
                if(page ==0){
                    handler.sendEmptyMessage(NO_NEARBYALL_LIST_DATA);
                }else{
                    List<PostStage> data = new ArrayList<PostStage>();
                    handler.obtainMessage(UPDATE_NEARBYALL_LIST, data).sendToTarget();
                }

            }

            @Override
            public void onRequestException(String e, Throwable tx) {
                // On page 0 the failure branch checks connectivity again to choose its text. Later
                // pages fall back to the empty-page handling of onRequestFailure.
                if (page == 0) {
                    handler.sendEmptyMessage(GET_NEARBYALL_LIST_DATA_FAILURE);
                } else {
                    onRequestFailure(e);
                }
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestTokenTimeout() {
                // A token timeout shows the same no-network view.
                handler.sendEmptyMessage(NO_NETWORK);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                // Shows the empty view, then clears stored data and signs out through AppUtils.
                nearbyallEv.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(mActivity);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nearbyall_ev:                 //没有联网重试
                // Tapping the empty view retries as a refresh. onRefresh still does nothing while
                // isLoading is set, though the spinner is shown first.
                nearbyallEv.setVisibility(View.GONE);
                nearbyallSr.setRefreshing(true);
                nearbyallSr.setVisibility(View.VISIBLE);
                onRefresh();
                break;
        }
    }

}
