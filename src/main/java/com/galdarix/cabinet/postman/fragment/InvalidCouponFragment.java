/*
 * Shows the courier's invalid coupons (type 2 for both the adapter and the request) in a
 * pull-to-refresh list, and swaps to an empty view when the request returns nothing, fails, or the
 * network is down. Every refresh goes through onRefresh: a swipe, a tap on the empty view, or the
 * fragment becoming visible to the user. onRefresh posts message 0 to myHandler one second later,
 * and the handler then calls getListData. isRequestInProcess is set when a request starts and
 * cleared by most of its outcome callbacks. lazyLoad reads it so that no refresh is queued while a
 * request is running.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.CouponBean;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.view.CommonCouponAdapter;

import java.util.List;
import java.util.Map;

public class InvalidCouponFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CommonCouponAdapter mAdapter;
    private RelativeLayout emptys;
    private TextView empty_titles;
    private ImageView empty_img;
    private TextView empty_content;
    /**
     * Set true in onRequestStart and back to false in the success, failure, exception and
     * token-timeout callbacks; lazyLoad is its only reader.
     */
    private boolean isRequestInProcess = false;
    /**
     * Mirrors the latest user-visible hint received in setUserVisibleHint.
     */
    protected boolean isVisible;

    /**
     * Only message 0 is acted on, and onRefresh always sends it with a one-second delay. The
     * no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                getListData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removing pending message 0 keeps a refresh queued by onRefresh from running getListData
        // against the views of a layout that has been torn down.
        myHandler.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.availablecoupon_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onRefresh() {
        // Each call enqueues its own delayed message, so every refresh request leads to its own
        // getListData call about 1000 ms later.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptys = view.findViewById(R.id.empty_view);
        // The list is shown and the empty view hidden at start; the request callbacks switch
        // between the two.
        emptys.setVisibility(View.GONE);
        empty_titles = view.findViewById(R.id.empty_title);
        empty_titles.setText("没有失效券");
        empty_img = view.findViewById(R.id.empty_img);
        // The empty view's title and image are set only here; onRequestException later adds a
        // foreground image on top of this background.
        empty_img.setBackgroundResource(R.drawable.nocoupon_tip);
        empty_content = view.findViewById(R.id.empty_content);

        // Hides the empty view and shows the spinner at once, so the user gets feedback during the
        // one-second delay before the reload.
        emptys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptys.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The 2 here matches the type passed to getCourierCoupons in getListData.
        mAdapter = new CommonCouponAdapter(mActivity, 2);
        recyclerView.setAdapter(mAdapter);

        if (swipeRefreshLayout != null) {
            // The spinner travels from offset 0 to 24dp, converted to pixels for this device.
            swipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(mActivity, 24));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        mAdapter.setOnItemClickListener(new CommonCouponAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map maps) {

            }
        });
    }

    /**
     * Requests type-2 coupons and routes each outcome either to the list or to the empty view.
     * Every outcome callback stops the progress dialog opened in onRequestStart.
     */
    private void getListData() {
        // With no network a toast and the empty view are shown and none of the callbacks below run.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.GONE);
            emptys.setVisibility(View.VISIBLE);
            return;
        }
        HttpHelper helper = new HttpHelper();
        helper.getCourierCoupons(mActivity, 2, new JsonHandler<List<CouponBean>>() {
            @Override
            public void onRequestStart() {
                isRequestInProcess = true;
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                DialogHelper.showProgressDlg(getContext(), getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(List<CouponBean> result, String msg) {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
                // Only a result accepted by ValidateUtils.validateConnection reaches the adapter;
                // anything else shows the empty view and leaves the adapter's list unchanged.
                if (ValidateUtils.validateConnection(result)) {
                    emptys.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    mAdapter.setList(result);
                } else {
                    emptys.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
            }

            @Override
            public void onRequestException(String message, Throwable throwable) {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                isRequestInProcess = false;
                // This image is set only on exception, and no other path resets it, so it stays
                // for later empty states while this view exists.
                empty_img.setImageResource(R.mipmap.img_default_hurry);
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
                // A token timeout also clears the stored data and signs out through AppUtils,
                // after the views have been switched to the empty state.
                AppUtils.clearDataAndSignOut(mActivity);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(mActivity);
            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from getUserVisibleHint rather than taken from the parameter, so
        // whatever the superclass stored is what decides between load and clear.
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
     * The recyclerView null check covers a hint that arrives before onCreateView has built the
     * views.
     */
    protected void onInvisible() {
        if (recyclerView != null) {
            if (mAdapter.getItemCount() > 0) {
                // The adapter's list is emptied only when it has items, but notifyDataSetChanged
                // runs every time, so the list is redrawn on each hide.
                mAdapter.getList().clear();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void lazyLoad() {
        // A refresh is skipped only while a request is running; otherwise another delayed message
        // 0 is queued.
        if (!isRequestInProcess) {
            onRefresh();
        }
    }
}
