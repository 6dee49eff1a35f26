/*
 * Lists cabinets near the user that can be rented whole, in pages, inside a RecyclerView with
 * pull-to-refresh and load-more. All paging runs through mHandler. GET_LIST_DATA picks the page
 * and asks AllBoxModel for it. The results come back on the same handler as UPDATE_LIST_SUCCEED,
 * with the rows in obj, or as UPDATE_LIST_FAIL. mIsStart marks a first-page load, blocks further
 * refreshes while set, and is cleared by either result.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseListActivity;
import com.galdarix.cabinet.postman.engine.adapter.NearbyAllboxAdapter;
import com.galdarix.cabinet.postman.entity.NearbyAllBox;
import com.galdarix.cabinet.postman.model.AllBoxModel;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;

import java.util.List;

/**
 * 附近整柜：按定位分页列出可整柜租用的快递柜，点击进入整柜详情
 */
public class NearbyAllBoxActivity extends BaseListActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;

    /**
     * Public message codes, so the model, which holds mHandler, can send results with the same
     * values.
     */
    public static final int GET_LIST_DATA = 1001;
    public static final int UPDATE_LIST_SUCCEED = 1002;
    public static final int UPDATE_LIST_FAIL = 1003;
    private static final int PAGE_SIZE = 10;

    private NearbyAllboxAdapter mAdapter;
    private AllBoxModel model;
    /**
     * 正在加载第一页（首次或下拉刷新）
     */
    private boolean mIsStart = false;

    /**
     * The field is initialized on the main thread without a Looper argument, so every message is
     * handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LIST_DATA:
                    //下拉刷新从第0页开始，上拉加载下一页
                    if (mAdapter.getItemCount() == 0 || mIsStart) {
                        // Example: after pages 0 and 1 have loaded, a load-more sets the index to
                        // 2, while a refresh or an empty list resets it to 0.
                        mCurPageIndex = 0;
                    } else {
                        mCurPageIndex++;
                    }
                    // mAdapter is used above, so getListAdapter must already have run before the
                    // first GET_LIST_DATA is handled.
                    model.getNearbyAllboXListData(mCurPageIndex);
                    break;
                case UPDATE_LIST_SUCCEED:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Unchecked cast: obj must be a List of NearbyAllBox.
                    List<NearbyAllBox> list = (List<NearbyAllBox>) msg.obj;
                    // Keeps the size of the last page; the failure branch sets it to 0 when no
                    // later page comes.
                    mCurPageSize = list.size();
                    if (mIsStart) {
                        // A first-page load replaces every row, while a later page is appended
                        // after hiding the loading footer.
                        mAdapter.clear();
                        mAdapter.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        mAdapter.addAll(list);
                    }
                    mIsStart = false;
                    break;
                case UPDATE_LIST_FAIL:
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mIsStart || mAdapter.getItemCount() == 0) {
                        // 第一页没有数据：显示空页面，点击重试
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // 后续页没有数据：到底了
                        mCurPageSize = 0;
                        // The TheEnd footer shows that no more pages exist.
                        RecyclerViewStateUtils.setFooterViewState(NearbyAllBoxActivity.this, mRecyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                    }
                    mIsStart = false;
                    break;
            }
        }
    };

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_nearby_all_box);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The @BindView fields are used right after this call, so view binding must already have
        // happened inside super.onCreate.
        super.onCreate(savedInstanceState);
        model = new AllBoxModel(this, mHandler);
        titleText.setText("附近整柜");
        tv_empty_msg.setText("附近还没有整柜");
        backImg.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Calling setRefreshing does not call onRefresh, so the spinner is shown and the load
        // started by hand.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected RecyclerView.Adapter getListAdapter() {
        // The only place mAdapter is assigned; the handler dereferences it in every branch.
        mAdapter = new NearbyAllboxAdapter(this);
        return mAdapter;
    }

    @Override
    public void onRefresh() {
        // Ignores a refresh while a first-page load is pending, so repeated pulls don't queue
        // duplicate requests.
        if (!mIsStart) {
            mIsStart = true;
            mHandler.sendEmptyMessage(GET_LIST_DATA);
        }
    }

    @Override
    protected void sendRequestData() {
        // A load-more request: mIsStart stays false, so the handler moves on to the next page
        // unless the list is empty.
        mHandler.sendEmptyMessage(GET_LIST_DATA);
    }

    @Override
    protected int getPageNumber() {
        return 0;
    }

    /**
     * 上一页满10条时才加载下一页
     */
    @Override
    protected int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.empty_view:
                // Retrying from the empty view reloads the first page with the spinner showing.
                emptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
                break;
        }
    }
}
