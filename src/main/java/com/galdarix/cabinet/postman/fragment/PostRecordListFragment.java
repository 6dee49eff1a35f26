/*
 * Loads the user's post records grouped by cabinet and shows them in a list, with an empty view,
 * pull-to-refresh, and tap-through to a detail screen. All loads are queued through handler as
 * message 0, usually one second after onResume, a pull, a tap on the empty view or the page
 * becoming visible; the handler then calls getListData. The callbacks of getListData switch
 * between the list and the empty view and clear isRequestInProcess. Becoming invisible empties the
 * adapter, and becoming visible reloads unless a request is in flight.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.PostRecordAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.CabinetRecord;
import com.galdarix.cabinet.postman.ui.RecordDetailsActivity;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.List;
import java.util.Map;

/**
 * 邮寄记录fragment
 */
public class PostRecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView empty_content;
    private TextView empty_titles;
    private ImageView empty_img;
    private RelativeLayout emptys;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PostRecordAdapter mAdapter;
    private boolean isRequestInProcess = false;//是否有请求正在处理
    /**
     * Tracks the last value passed to setUserVisibleHint.
     */
    protected boolean isVisible;
    private int style;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_post_record_cabinet, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // The empty view starts hidden; the callbacks show it when there is nothing to list or the
        // request fails.
        emptys = (RelativeLayout) view.findViewById(R.id.empty_view);
        emptys.setVisibility(View.GONE);
        empty_titles = (TextView) view.findViewById(R.id.empty_title);
        empty_titles.setText("最近没有投递记录哦，继续努力吧");
        empty_img = (ImageView) view.findViewById(R.id.empty_img);
        empty_content = (TextView) view.findViewById(R.id.empty_content);
        // Tapping the empty view shows the spinner at once and queues a reload after the
        // one-second delay of onRefresh.
        emptys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptys.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                PostRecordListFragment.this.onRefresh();
            }
        });

        // 实例化一个用于显示条目的LayoutManger
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); // 设置固定大小

        //数据的适配器
        mAdapter = new PostRecordAdapter(mActivity, null);
        //给RecyclerView添加适配器
        recyclerView.setAdapter(mAdapter);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(mActivity, 24));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        // Opens the record details for the tapped cabinet, passing its guiziNo and location from
        // the item map and the fixed type "2".
        mAdapter.setOnItemClickListener(new PostRecordAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map maps) {
                Bundle bundle = new Bundle();
                bundle.putString("guiziNo", (String) maps.get("guiziNo"));
                bundle.putString("location", (String) maps.get("location"));
                bundle.putString("type", "2");
                gotoActivity(RecordDetailsActivity.class, false, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the spinner and schedules a load one second later.
        swipeRefreshLayout.setRefreshing(true);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed load so it cannot run against a destroyed view.
        handler.removeMessages(0);
        super.onDestroyView();
    }

    /**
     * Message 0 is the only code used: it starts getListData and keeps the list and its spinner
     * visible while the request runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getListData();
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    };

    private void getListData() {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.groupByCabinet(mActivity, new JsonHandler<List<CabinetRecord>>() {
            @Override
            public void onRequestStart() {
                // Marks the request as in flight so lazyLoad does not queue another one until a
                // callback clears the flag.
                isRequestInProcess = true;
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onRequestSuccess(List<CabinetRecord> result, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
                // When ValidateUtils.validateConnection accepts the result, the records replace
                // the adapter list; otherwise the list is hidden and the empty view is shown.
                if (ValidateUtils.validateConnection(result)) {
                    emptys.setVisibility(View.GONE);
                    mAdapter.setList(result);
                } else {
                    emptys.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(mActivity);
            }

            @Override
            public void onRequestTokenTimeout() {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
                AppUtils.clearDataAndSignOut(mActivity);
            }

            @Override
            public void onRequestException(String msg, Throwable e) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                isRequestInProcess = false;
                // Rewrites the empty view to the no-network image and texts; the other branches do
                // not restore them, so they stay for later empty states.
                empty_img.setImageResource(R.mipmap.img_default_hurry);
                empty_titles.setText("无网络连接");
                empty_content.setText("检查网络设置是否正常");
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // A failed request shows the same empty view as an empty result, without changing
                // its texts.
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint reflects the value just passed to super, so visible pages reload and
        // hidden pages clear their list.
        if (this.getUserVisibleHint()) {
            this.isVisible = true;
            onVisible();
        } else {
            this.isVisible = false;
            onInvisible();
        }
    }


    @Override
    public void onRefresh() {
        // Every refresh source waits one second before message 0 starts the request.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    protected void onVisible() {
        lazyLoad();
    }


    /**
     * Empties the adapter's list while the page is hidden, so stale records are not shown before
     * the next load; the null check skips this before the view exists.
     */
    protected void onInvisible() {
        if (recyclerView != null) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.getList().clear();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void lazyLoad() {
        // Skips the refresh while getListData has a request in flight.
        if (!isRequestInProcess) {
            onRefresh();
        }
    }
}
