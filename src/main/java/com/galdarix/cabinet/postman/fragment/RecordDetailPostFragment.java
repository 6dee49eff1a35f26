/*
 * Shows one cabinet's records as a paged PostStageMsg list, filtered by a style value derived from
 * the tab index passed in the arguments. onCreateView reads the arguments, converts the index,
 * wires pull-to-refresh and load-more, then starts the first refresh. refresh and loadMore share
 * mNextRequestPage. refresh resets it to 0, setData increments it after each successful page, and
 * loadMore asks for whatever page it points to. Both requests sign the user out on token expiry or
 * when the account logs in on another device.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.RecordDetailPostAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.PostStageMsg;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.List;

public class RecordDetailPostFragment extends BaseFragment {
    private RelativeLayout emptyLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecordDetailPostAdapter mAdapter;
    /**
     * Used only in setData to decide whether the returned page was full; it is not sent with the
     * request, so it must match the page size the server uses.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Only setData advances this, so a failed or rejected request leaves it unchanged and the next
     * load-more retries the same page.
     */
    private int mNextRequestPage = 0;  //获取下一页数据时调用接口的页码

    /**
     * Holds the raw tab index until onCreateView rewrites it to the query value, which is then
     * sent as a string.
     */
    private int style;
    private String guiziNo;
    private String adress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_detail_post, container,
                false);

        // The caller must supply these arguments; guiziNo and style go into every request and
        // adress goes to the adapter.
        Bundle bundle = getArguments();
        guiziNo = bundle.getString("guiziNo");
        style = bundle.getInt("style");
        adress = bundle.getString("adress");

        // 把传入的tab下标转换为接口查询用的style值
        switch (style) {
            // For example, tab 4 is queried as 2 and tab 0 as -1. Any index outside 0 to 4 hits
            // the default branch and is sent unchanged.
            case 4:
                style = 2;
                break;
            case 3:
                style = 1;
                break;
            case 2:
                style = 5;
                break;
            case 1:
                style = 6;
                break;
            case 0:
                style = -1;
                break;
            default:
                break;
        }

        emptyLayout = (RelativeLayout) view.findViewById(R.id.fragment_record_detail_emptylayout);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);

        // 24dp in pixels, used as the end position of the refresh spinner.
        final int strikeOff = AppUtils.dip2px(getActivity(), 24);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, strikeOff);
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new RecordDetailPostAdapter(getActivity(),adress);
        // Called by the adapter when the list is scrolled to its end while load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // The first refresh is started by code rather than by a pull gesture, so the spinner has
        // to be switched on by hand.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        return view;
    }

    /**
     * 页面对用户可见时重新加载第一页数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only while attached to an activity, because the request uses getActivity() as
        // its context.
        if (getUserVisibleHint() && getActivity() != null) {
            refresh();
        }
    }

    private void refresh() {
        // Restart from page 0 so that the reply replaces the list instead of being appended to it.
        mNextRequestPage = 0;
        // Every outcome below except sign-out turns load-more back on. Otherwise the list could
        // never page again after a refresh.
        mAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
        new HttpHelper().getDakOrderInfoByCourier(getActivity(), guiziNo, style+"", mNextRequestPage, new StringHandler() {
            @Override
            public void onRequestStart() {

            }
            @Override
            public void onRequestSuccess(String result, String msg) {

                // An empty or unparsable reply arrives as null and is treated like a network
                // failure.
                JSONObject jsonObject = JSON.parseObject(result);

                if(jsonObject==null){
                    mAdapter.setEnableLoadMore(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtils.show(getContext(), "请求失败,请稍后再试!");
                }else {
                    int code = jsonObject.getIntValue("code");
                    // A code of 0 means success and the records are under "stationList". Any other
                    // code shows the server's "desc" text.
                    if(code ==0 ){
                        String data = jsonObject.getString("stationList");
                        List<PostStageMsg> stageMsgList = JSON.parseArray(data, PostStageMsg.class);
                        setData(true,stageMsgList);
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }else {
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtils.show(getContext(), jsonObject.getString("desc"));
                    }
                }

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.show(getContext(), "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestException(String msg, Throwable throwable) {
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.show(getContext(), "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestTokenTimeout() {
                //Token过期
                AppUtils.clearDataAndSignOut(mActivity);

            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(mActivity);
            }
        });
    }

    private void loadMore() {
        new HttpHelper().getDakOrderInfoByCourier(getActivity(), guiziNo, style+"", mNextRequestPage, new StringHandler() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(String result, String msg) {

                JSONObject jsonObject = JSON.parseObject(result);

                if(jsonObject==null){
                    // Marks the load as failed so the adapter can offer a retry; the page number
                    // is not advanced.
                    mAdapter.loadMoreFail();
                    ToastUtils.show(getContext(), "请求失败,请稍后再试!");
                }else {
                    int code = jsonObject.getIntValue("code");
                    if(code ==0 ){
                        String data = jsonObject.getString("stationList");
                        List<PostStageMsg> stageMsgList = JSON.parseArray(data, PostStageMsg.class);
                        setData(false,stageMsgList);
                    }else {
                        mAdapter.loadMoreFail();
                        ToastUtils.show(getContext(), jsonObject.getString("desc"));
                    }
                }

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                mAdapter.loadMoreFail();
                ToastUtils.show(getContext(), "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestException(String msg, Throwable throwable) {
                mAdapter.loadMoreFail();
                ToastUtils.show(getContext(), "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestTokenTimeout() {
                //Token过期
                AppUtils.clearDataAndSignOut(mActivity);

            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(mActivity);
            }

        });
    }

    /**
     * Takes each page that succeeded and updates the list and load-more state. isRefresh chooses
     * between replacing and appending.
     */
    private void setData(boolean isRefresh, List data) {
        // Advanced before the size check, so even an empty page moves the counter forward.
        mNextRequestPage++;

        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
            // The empty layout is shown only after a refresh with no records; an empty load-more
            // page leaves the list as it is.
            emptyLayout.setVisibility(size != 0 ? View.GONE : View.VISIBLE);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }

        // With PAGE_SIZE 10, a page of 10 calls loadMoreComplete and the next scroll requests the
        // following page. A page of 7 calls loadMoreEnd and stops paging.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

}
