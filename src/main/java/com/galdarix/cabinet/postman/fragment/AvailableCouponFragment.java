/*
 * Shows the courier's usable coupons in a pull-to-refresh list, and swaps in an empty or error
 * panel when there is nothing to show. Every load takes one path: onRefresh posts message 0 with a
 * one-second delay, the handler turns on the spinner and calls getListData, and the HTTP callbacks
 * then switch between the list, the empty panel and the progress dialog. A load starts when the
 * page becomes visible to the user, on a swipe, or on a tap on the empty panel. Hiding the page
 * empties the adapter's list. isRequestInProcess is shared between the callbacks and lazyLoad so
 * that a visibility change does not start a second load while one is running.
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

/**
 * @description：快递员 优惠券 快递员可用优惠券列表
 */

public class AvailableCouponFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptys;
    private TextView empty_titles, empty_content;
    private ImageView empty_img;
    private CommonCouponAdapter mAdapter;
    /**
     * Set to true in onRequestStart and reset by the success, failure, exception and token-timeout
     * callbacks. lazyLoad skips refreshing while it is set. The no-network early return never sets
     * it, so that path never blocks later loads.
     */
    private boolean isRequestInProcess = false;
    /**
     * Holds the latest user-visible hint and is set before onVisible or onInvisible runs.
     */
    protected boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.availablecoupon_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed refresh so that handleMessage cannot reach the views after
        // they are torn down.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Every refresh passes through here, and message 0 is the only code
     * it handles.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                getListData();
            }
        }
    };

    @Override
    public void onRefresh() {
        // The load starts 1000 ms later through message 0. For example, a swipe at t=0 reaches
        // getListData at about t=1s, and repeated calls each queue their own message.
        myHandler.sendEmptyMessageDelayed(0,1000);
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptys = (RelativeLayout) view.findViewById(R.id.empty_view);
        emptys.setVisibility(View.GONE);
        empty_titles = (TextView) view.findViewById(R.id.empty_title);
        empty_titles.setText("没有可用卡券");
        empty_img = (ImageView) view.findViewById(R.id.empty_img);
        // This background stays in place. onRequestException later sets a separate image with
        // setImageResource, which is drawn over the background rather than replacing it.
        empty_img.setBackgroundResource(R.drawable.nocoupon_tip);
        empty_content = (TextView) view.findViewById(R.id.empty_content);
        // Tapping the empty panel is the retry path. It brings the list back and shows the spinner
        // at once, while the request itself still waits for the delayed message from onRefresh.
        emptys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptys.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        LinearLayoutManager manager=new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new CommonCouponAdapter(mActivity,1);
        recyclerView.setAdapter(mAdapter);

        if (swipeRefreshLayout != null) {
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
     * 得到可用卡券列表
     */
    private void getListData() {
        // With no connection the request is never sent and isRequestInProcess stays false, so the
        // next visibility change or swipe tries again.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        new HttpHelper().getCourierCoupons(mActivity, 0, new JsonHandler<List<CouponBean>>() {
            @Override
            public void onRequestStart() {
                isRequestInProcess = true;
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                DialogHelper.showProgressDlg(getContext(), getString(R.string.loading));
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(List<CouponBean> result, String msg) {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
                // A result that ValidateUtils.validateConnection rejects is handled like having no
                // coupons. The list is hidden and the empty panel shown, and the adapter keeps
                // whatever it held before.
                if (ValidateUtils.validateConnection(result)) {
                    emptys.setVisibility(View.GONE);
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
            public void onRequestException(String s, Throwable throwable) {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                isRequestInProcess = false;
                // Only the exception path changes this image; the panel title set in initView is
                // left as it is.
                empty_img.setImageResource(R.mipmap.img_default_hurry);
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                isRequestInProcess = false;
                // When the token has expired, the panel is updated first, then stored data is
                // cleared and the user is signed out.
                AppUtils.clearDataAndSignOut(mActivity);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
                swipeRefreshLayout.setVisibility(View.GONE);
                emptys.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(mActivity);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from super rather than using the argument, so both branches follow
        // the value the base Fragment stored.
        if(getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        lazyLoad();
    }

    /**
     * Checks recyclerView because the hint can change before onCreateView has built the views.
     * Once the views exist, the list is emptied so the next visible load starts from a blank list.
     */
    protected void onInvisible(){
        if(recyclerView!=null){
            if (mAdapter.getItemCount()>0){
                mAdapter.getList().clear();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void lazyLoad(){
        // The flag is only set once onRequestStart fires, so calls made during the one-second
        // delay each queue another message.
        if (!isRequestInProcess){
            onRefresh();
        }
    }
}
