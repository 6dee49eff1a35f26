/*
 * Shows the courier's coupon-usage records, fetched with getCourierCoupons, in a list with
 * pull-to-refresh and an empty view. A pull, a tap on the empty view and the fragment becoming
 * visible all go through onRefresh. onRefresh posts message 0 to myHandler one second later, and
 * the handler shows the spinner and calls getListData. isRequestInProcess is set when a request
 * starts and cleared when most outcomes end, so lazyLoad skips a refresh while one is running.
 * Hiding the fragment clears the adapter's list, so each return to it reloads the list.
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
import com.galdarix.cabinet.postman.view.UsedCouponAdapter;

import java.util.List;
import java.util.Map;

public class UsedCouponFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UsedCouponAdapter mAdapter;
    private RelativeLayout emptys;
    private TextView empty_titles, empty_content;
    private ImageView empty_img;
    /**
     * Set in onRequestStart and cleared on success, failure, exception and token timeout, but not
     * on another-device login.
     */
    private boolean isRequestInProcess = false;

    /**
     * Mirrors the last visibility hint given to setUserVisibleHint.
     */
    protected boolean isVisible;

    public UsedCouponFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.availablecoupon_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Starts with the list shown and the empty view hidden. The request callbacks swap the two
        // depending on the result.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptys = view.findViewById(R.id.empty_view);
        emptys.setVisibility(View.GONE);
        empty_titles = view.findViewById(R.id.empty_title);
        empty_titles.setText("没有卡券使用记录");
        empty_img = view.findViewById(R.id.empty_img);
        empty_img.setBackgroundResource(R.drawable.nocoupon_tip);
        empty_content = view.findViewById(R.id.empty_content);
        // A tap on the empty view acts as a retry: it brings the list back, shows the spinner and
        // goes through the same delayed onRefresh.
        emptys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptys.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();

            }
        });
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        mAdapter = new UsedCouponAdapter(mActivity,1);
        recyclerView.setAdapter(mAdapter);

        if (swipeRefreshLayout != null ) {
            final int strikeOff = AppUtils.dip2px(mActivity, 24);
            swipeRefreshLayout.setProgressViewOffset(false, 0, strikeOff);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        mAdapter.setOnItemClickListener(new UsedCouponAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map maps) {

            }
        });


    }

    // 处理Handler消息
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Message 0 is the only one posted, by onRefresh after a one-second delay.
            if (msg.what == 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                getListData();
            }

        }

    };

    @Override
    public void onRefresh() {
        // Each call queues a separate message, so two refreshes within one second produce two
        // requests.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDestroyView() {
        // Drops any queued refresh so that the handler never touches the views after they are
        // destroyed.
        myHandler.removeMessages(0);
        super.onDestroyView();
    }

    //获取卡券使用记录列表
    private void getListData() {
        // Without a network the request is skipped, a toast is shown and the spinner is stopped.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            HttpHelper helper = new HttpHelper();
            helper.getCourierCoupons(mActivity,1, new JsonHandler<List<CouponBean>>() {
                @Override
                public void onRequestStart() {
                    isRequestInProcess = true;
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(true);
                    DialogHelper.showProgressDlg(getContext(),getString(R.string.loading));
                }

                public void onRequestSuccess(List<CouponBean> result, String msg) {
                    DialogHelper.stopProgressDlg();
                    swipeRefreshLayout.setRefreshing(false);
                    isRequestInProcess = false;
                    // The list is filled only when ValidateUtils.validateConnection accepts the
                    // result; otherwise the empty view replaces the list.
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
                public void onRequestException(String msg, Throwable throwable) {
                    DialogHelper.stopProgressDlg();
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    emptys.setVisibility(View.VISIBLE);
                   isRequestInProcess = false;
                    // Only the exception path changes the empty-view picture, and the new image
                    // stays in place for later empty states.
                    empty_img.setImageResource(R.mipmap.img_default_hurry);

                }

                @Override
                public void onRequestTokenTimeout() {
                    DialogHelper.stopProgressDlg();
                    swipeRefreshLayout.setVisibility(View.GONE);
                    emptys.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                    isRequestInProcess = false;
                    //Token过期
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

        } else {
            Toast.makeText(getContext(),"当前网络不可用，请稍后再试",Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible leads to lazyLoad and a possible refresh; hidden clears the list.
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

    protected void onInvisible() {

        // recyclerView is still null if the hint arrives before onCreateView, so nothing is
        // cleared then.
        if (recyclerView != null) {
            if (mAdapter.getItemCount() > 0) {
                // Empties the list that getList returns, then notifies the adapter so the rows
                // disappear until the next load.
                List<?> mList = mAdapter.getList();
                mList.clear();
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    protected void lazyLoad() {
        // The flag is set only when the request starts, so calls made during the one-second
        // handler delay still queue another refresh.
        if (!this.isRequestInProcess) {
            this.onRefresh();
        }
    }
}
