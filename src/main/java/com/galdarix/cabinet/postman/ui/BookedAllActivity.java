/*
 * Shows the user's booked boxes in a pull-to-refresh list, with one placeholder for no bookings
 * and another for no network or a failed request. Loads are started only by the GET_LIST_DATA case
 * of the main-thread handler, which reads the stored name and starts the HTTP request. The request
 * callbacks post UPDATE_LIST, NO_LIST_DATA or GET_LIST_DATA_FAILURE back, and each of those cases
 * resets isLoading, isUpdate and isRequestInProcess. onCreate sets isUpdate so the first onResume
 * calls onRefresh; pulls and taps on either placeholder are gated by isLoading.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.BookedAllAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.AllOrdered;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description: 预约的所有箱格信息列表
 */

public class BookedAllActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TitleBar.OnTitleBarClickListener, View.OnClickListener {
    @BindView(R.id.title_bar_booked)
    TitleBar titleBarBooked;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.bookedorder_review)
    RecyclerView bookedorderReview;
    @BindView(R.id.tv_empty_null)
    TextView tvEmptyNull;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    /**
     * emptyView is the no-bookings placeholder and emptyNoNet the network or failure placeholder;
     * onClick treats a tap on either as a retry.
     */
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.empty_no_net)
    RelativeLayout emptyNoNet;
    //数据请求标识
    private boolean isLoading = false;
    //进入页面时刷新获取数据
    public boolean isUpdate = false;
    //数据请求是否进行中
    private boolean isRequestInProcess = false;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Holds the rows; UPDATE_LIST replaces its contents when isLoading is set and appends
     * otherwise.
     */
    private BookedAllAdapter mAdapter;
    private HttpHelper helper = new HttpHelper();

    /**
     * Message codes: GET_LIST_DATA starts a request, the other three carry its outcome back.
     */
    private static final int GET_LIST_DATA = 1001;
    private static final int UPDATE_LIST = 1002;
    private static final int NO_LIST_DATA = 1003;
    private static final int GET_LIST_DATA_FAILURE = 1005;

    /**
     * Created with the activity on the main thread, so it handles messages there; the request
     * callbacks post outcomes here so that view changes happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String name;

            switch (msg.what) {
                case GET_LIST_DATA:
                    // The user name saved under "name" is sent with the request; if none is
                    // stored, null is passed on.
                    name = new SPUtil(BookedAllActivity.this).getString("name", null);
                    getAllBookedboxs(name);
                    // The in-progress mark keeps onResume from calling onRefresh until an outcome
                    // message clears it.
                    isRequestInProcess = true;
                    break;

                case UPDATE_LIST:
                    mSwipeRefreshLayout.setRefreshing(false);
                    bookedorderReview.setVisibility(View.VISIBLE);
                    emptyNoNet.setVisibility(View.GONE);
                    // msg.obj is the list posted by onRequestSuccess after
                    // ValidateUtils.validateConnection accepted it.
                    List<AllOrdered> orderedBoxes = (List<AllOrdered>) msg.obj;

                    // isLoading is true for loads started by onRefresh or a placeholder tap, and
                    // then the rows are replaced. Otherwise rows are appended and the footer
                    // returns to Normal.
                    if (isLoading) {
                        if (mAdapter.getItemCount() > 0) mAdapter.clear();
                        mAdapter.addAll(orderedBoxes);
                    } else {
                        if (bookedorderReview != null) {
                            // Returns the list footer to Normal, ending any load-more state,
                            // before the new rows are appended.
                            RecyclerViewStateUtils.setFooterViewState(bookedorderReview, LoadingFooter.State.Normal);
                            mAdapter.addAll(orderedBoxes);
                        }
                    }

                    // An empty result shows the no-bookings placeholder. After a refresh returning
                    // 0 items, the adapter was cleared above, so only the placeholder has content.
                    if (orderedBoxes.size() == 0) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    mAdapter.notifyDataSetChanged();

                    // Clearing all three flags lets the next pull, tap or resume start a new load.
                    isLoading = false;
                    isUpdate = false;
                    isRequestInProcess = false;
                    break;

                // Reached both for a response that fails validation and for a reported request
                // failure. Both therefore end with the rows emptied, the list hidden and the
                // no-bookings placeholder shown.
                case NO_LIST_DATA:
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mAdapter.getItemCount() > 0) mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                    bookedorderReview.setVisibility(View.GONE);

                    isLoading = false;
                    isUpdate = false;
                    isRequestInProcess = false;
                    break;

                // Only an exception in the request lands here. It shows the network placeholder
                // instead, and rows already loaded are hidden but kept.
                case GET_LIST_DATA_FAILURE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    emptyNoNet.setVisibility(View.VISIBLE);
                    bookedorderReview.setVisibility(View.GONE);

                    isLoading = false;
                    isUpdate = false;
                    isRequestInProcess = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booked_all);
        AppApplication.addActivity(this);

        // Set before the first onResume so the list is loaded once on entry.
        isUpdate = true;

        ButterKnife.bind(this);

        titleBarBooked = this.findViewById(R.id.title_bar_booked);
        titleBarBooked.getTitleView().setTextSize(18);
        titleBarBooked.setTitleBarClick(this);

        tvEmptyNull.setText("您目前没有可用的预约箱格");
        tvEmptyMsg.setText("预约后可用的箱格才会显示在这里哦，赶紧试试吧!");

        linearLayoutManager = new LinearLayoutManager(this);
        bookedorderReview.setLayoutManager(linearLayoutManager);
        // Lets RecyclerView treat its own size as independent of adapter changes, so content
        // updates need no relayout of the parent.
        bookedorderReview.setHasFixedSize(true);
        mAdapter = new BookedAllAdapter(this);
        bookedorderReview.setAdapter(mAdapter);

        emptyView.setOnClickListener(this);
        emptyNoNet.setOnClickListener(this);

        if (mSwipeRefreshLayout != null) {
            // The refresh spinner travels from the top edge down to 24dp, converted to pixels for
            // this device.
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(this, 24));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Left empty because loading is driven by onResume and onRefresh.
     */
    @Override
    protected void initializeData() {

    }

    @Override
    public void onRefresh() {
        // The flag blocks overlapping refreshes and tells UPDATE_LIST to replace the rows rather
        // than append them.
        if (!isLoading) {
            isLoading = true;
            // Hides the no-bookings placeholder while loading; an empty result shows it again.
            emptyView.setVisibility(View.GONE);

            handler.sendEmptyMessage(GET_LIST_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the activity is paused and resumed before the first result arrives, isUpdate is still
        // true, but isRequestInProcess keeps this from sending a second request.
        if (isUpdate && !isRequestInProcess) onRefresh();
    }

    /**
     * The callbacks touch views directly only at request start and in the two sign-out cases;
     * every other outcome is posted to the handler.
     */
    private void getAllBookedboxs(String name) {
        helper.getAllOrderedBoxs(this, name, new JsonHandler<List<AllOrdered>>() {
            @Override
            public void onRequestStart() {
                // The spinner is forced on only for refresh-style loads, those with isLoading set.
                if (isLoading) mSwipeRefreshLayout.setRefreshing(true);
                // With no network, the network placeholder is shown at once, before any outcome
                // callback.
                if (!NetworkUtils.isNetworkAvailable(BookedAllActivity.this)) {
                    bookedorderReview.setVisibility(View.GONE);
                    emptyNoNet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestSuccess(List<AllOrdered> result, String responseJson) {
                // A result rejected by validateConnection is handled the same as having no
                // bookings.
                if (ValidateUtils.validateConnection(result)) {
                    handler.obtainMessage(UPDATE_LIST, result).sendToTarget();
                } else
                    handler.sendEmptyMessage(NO_LIST_DATA);
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                handler.sendEmptyMessage(NO_LIST_DATA);
            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {
                handler.sendEmptyMessage(GET_LIST_DATA_FAILURE);
            }

            @Override
            public void onRequestTokenTimeout() {
                // An expired token shows the network placeholder and signs out through
                // clearDataAndSignOut; no outcome message is posted here.
                emptyNoNet.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(BookedAllActivity.this);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                // Being logged in on another device also signs out, but shows the no-bookings
                // placeholder.
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(BookedAllActivity.this);
            }
        });
    }

    @Override
    public void onLeftClick() {
        // Posts an EventUtil carrying "1" on the default EventBus before finishing, so subscribers
        // learn that the screen was left via the left title-bar button.
        EventBus.getDefault().post(new EventUtil("1"));
        finish();
    }

    /**
     * The right title-bar button has no action on this screen.
     */
    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_no_net:
                // Tapping either placeholder hides it, shows the list and loads again. isLoading
                // is set first, so the result replaces the rows in UPDATE_LIST and a tap while a
                // load is pending starts no second load.
                bookedorderReview.setVisibility(View.VISIBLE);
                emptyNoNet.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(true);
                if (!isLoading) {
                    isLoading = true;
                    handler.sendEmptyMessageAtTime(GET_LIST_DATA, 500);
                }
                break;
            // Same retry path as the network placeholder, except that it hides the no-bookings
            // placeholder.
            case R.id.empty_view:
                bookedorderReview.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(true);
                if (!isLoading) {
                    isLoading = true;
                    handler.sendEmptyMessageAtTime(GET_LIST_DATA, 500);
                }
                break;
        }
    }
}
