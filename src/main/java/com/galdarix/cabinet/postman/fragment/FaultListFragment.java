/*
 * Shows a paged, pull-to-refresh list of fault reports, and every load and every result passes
 * through mHandler on the main thread. onRefresh and a click on the empty view set mIsStart and
 * post GET_LIST_DATA, which picks the page number and asks FaultModel for that page. FaultModel is
 * built with mHandler, and the outcome is handled as UPDATE_LIST_DATA_SUCCEED, carrying a
 * FaultOrderEntity, or as UPDATE_LIST_DATA_FAIL. A refresh replaces the rows and a later page
 * appends to them, and mIsStart stays true until an outcome is handled, so refreshes in between
 * are ignored. An EventBus message naming this list also triggers a refresh.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseListFragment;
import com.galdarix.cabinet.postman.engine.adapter.FaultListAdapter;
import com.galdarix.cabinet.postman.entity.FaultOrderEntity;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.model.FaultModel;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 故障申报列表
 */
public class FaultListFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Message codes for mHandler: the first starts a request and the other two carry its outcome.
     */
    public static final int GET_LIST_DATA = 1;
    public static final int UPDATE_LIST_DATA_SUCCEED = 2;
    public static final int UPDATE_LIST_DATA_FAIL = 3;
    FaultModel faultModel = null;
    FaultListAdapter mAdapter = null;
    private FaultOrderEntity orderEntity = null;
    private List<FaultOrderEntity.FaultOrderData> faultOrderData = null;
    /**
     * True from onRefresh until the next outcome is handled; it blocks overlapping refreshes and
     * tells the handler to restart at page 0 and replace the rows.
     */
    private boolean mIsStart = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return super.onCreateView(inflater, container,savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView, so refresh events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        emptyView.setOnClickListener(this);
        initData();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has left its activity are dropped, because
            // the views and the toast below need it.
            if (getActivity() == null){
                return;
            }
            switch (msg.what) {
                case GET_LIST_DATA:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // A refresh or an empty list restarts at page 0, and any other request is a
                    // load-more that advances the page; for example, once page 0 is shown, the
                    // next load-more asks for page 1.
                    if (mAdapter.getItemCount() == 0 || mIsStart) {
                        mCurPageIndex = 0;
                    } else {
                        mCurPageIndex++;
                    }
                    //请求数据
                    faultModel.getFaultListData(mCurPageIndex);
                    break;
                case UPDATE_LIST_DATA_SUCCEED: {
                    mSwipeRefreshLayout.setRefreshing(false);
                    orderEntity = (FaultOrderEntity)msg.obj;
                    faultOrderData = orderEntity.getData();
                    isHasMore = orderEntity.isHasMore();
                    // Only a list that ValidateUtils accepts is shown; anything else is handed to
                    // the failure case.
                    if (ValidateUtils.validateConnection(faultOrderData)) {
                        if (mIsStart) {
                            // On a refresh the old rows are dropped before page 0 is added, so
                            // they are not shown twice.
                            if (mAdapter.getItemCount() > 0) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(faultOrderData);
                        } else {
                            // On a load-more the footer is reset from its loading state before the
                            // new rows are appended.
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            mAdapter.addAll(faultOrderData);
                        }

                        // With no further pages, the footer switches to its end state.
                        if (!orderEntity.hasMore) {
                            RecyclerViewStateUtils.setFooterViewState2(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        mHandler.sendEmptyMessage(UPDATE_LIST_DATA_FAIL);
                    }
                    // Cleared after every outcome so that the next pull can start a new request.
                    mIsStart = false;
                    break;
                }
                case UPDATE_LIST_DATA_FAIL:
                    mSwipeRefreshLayout.setRefreshing(false);
                    // With nothing to show, the empty view takes over and a click on it retries;
                    // with rows already shown, they are kept and only a toast appears.
                    if (mAdapter.getItemCount() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(getActivity(), "数据异常，请稍后重试");
                    }
                    mIsStart = false;
                    break;
            }
        }
    };

    private void initData() {
        imSmile.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.default_pic_courier));
        tv_empty_msg.setText("当前没有申报记录");
        faultModel = new FaultModel(getActivity(), mHandler);
        onRefresh();
    }

    @Override
    protected RecyclerView.Adapter getListAdapter() {
        // mAdapter is assigned only here, so the handler's calls on it depend on this having run
        // first.
        return mAdapter = new FaultListAdapter(getActivity());
    }

    @Override
    protected int initializeData() {
        return R.layout.fragment_fault_list;
    }

    @Override
    protected void sendRequestData() {
        // Load-more entry point; while mIsStart is false the handler treats this as the next page.
        mHandler.sendEmptyMessage(GET_LIST_DATA);
    }

    @Override
    protected int getPageNumber() {
        return 0;
    }

    @Override
    protected int getPageSize() {
        return 0;
    }

    @Override
    public void onRefresh() {
        // Ignored while a request started by a refresh is still pending.
        if (!mIsStart) {
            mIsStart = true;
            mSwipeRefreshLayout.setRefreshing(true);
            mHandler.sendEmptyMessage(GET_LIST_DATA);
        }
    }

    public void onEventMainThread(EventUtil event) {
        // EventBus delivers this on the main thread, and only the message naming this list
        // triggers a refresh.
        if (event.getMsg().equals("故障申报列表")) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_view:
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
