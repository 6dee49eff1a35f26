/*
 * Shows the paged list of notifications and routes server results and adapter actions through one
 * main-thread Handler, mHandler. A refresh (on create, on pull-down, or on tapping the empty view)
 * sets mIsStart and posts GET_LIST_DATA, which asks InfoModel for page 1. A request made without
 * mIsStart on a non-empty list asks for the next page instead. Each list outcome message replaces
 * or appends adapter rows, updates the loading footer and clears mIsStart, which is what lets the
 * next refresh go through. The same handler also opens the dialer and runs a box check whose
 * answer picks the next screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseListActivity;
import com.galdarix.cabinet.postman.engine.adapter.InformAdapter;
import com.galdarix.cabinet.postman.entity.BoxsStatus;
import com.galdarix.cabinet.postman.entity.InformBD;
import com.galdarix.cabinet.postman.entity.InformBDData;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.model.InfoModel;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 通知列表
 */

public class InformDBActivity extends BaseListActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private InfoModel infoModel;
    /**
     * True while a refresh is in flight. onRefresh ignores pulls while it is set, and the handler
     * uses it to reload from page 1 and replace rows instead of appending.
     */
    private boolean mIsStart = false;
    /**
     * Message codes for the list flow; codes 2 to 4 each end a list request and clear mIsStart.
     */
    public static final int GET_LIST_DATA = 1;
    public static final int UPDATE_LIST_DATA_SUCCEED = 2;
    public static final int UPDATE_LIST_DATA_FAIL = 3;
    public static final int NO_MORE_LIST_DATA = 4;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.relative_search)
    RelativeLayout relative_search;

    private InformAdapter mAdapter;
    protected int TotalPage = 0;
    /**
     * Last successful response, read by getPageNumber; it stays null until the first success.
     */
    private InformBD informBD;
    private ArrayList<InformBDData> informsList = new ArrayList<>();
    private Intent intent = null;

    /**
     * Codes for the dialer and for the box check started by GET_ZG_CHECK_TIMEOUT, whose outcomes
     * are handled as 7, 8 or 9.
     */
    public static final int CALL_RECEIVER_PHONE = 5;
    public static final int GET_ZG_CHECK_TIMEOUT = 6;
    public static final int CHECK_ZG_TIMEOUT_SUCCEED = 7;
    public static final int CHECK_ZG_TIMEOUT_FAIL = 8;
    public static final int CHECK_ZG_NOT_ORDER = 9;

    /**
     * Both InfoModel and InformAdapter are constructed with this handler, so requests, results and
     * item actions are all processed one at a time on the main thread, in message order.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LIST_DATA:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    //下拉做刷新，上拉加载
                    if (mAdapter.getItemCount() == 0 || mIsStart) {
                        mCurPageIndex = 1;
                    } else {
                        mCurPageIndex++;
                    }
                    infoModel.getInfoMessage(mCurPageIndex);
                    break;
                case UPDATE_LIST_DATA_SUCCEED:
                    mSwipeRefreshLayout.setRefreshing(false);
                    // msg.obj must be an InformBD here; any other payload would fail this cast.
                    informBD = (InformBD) msg.obj;
                    informsList = informBD.getData();
                    if (ValidateUtils.validateConnection(informsList)) {
                        // A refresh drops existing rows before adding page 1, so pulling down
                        // never duplicates items.
                        if (mIsStart) {
                            if (mAdapter.getItemCount()>0) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(informsList);
                            // When the page just loaded equals the page number in the response,
                            // the footer is set to TheEnd; for example, a refresh whose response
                            // reports page 1 marks the list finished at once.
                            if (mCurPageIndex == informBD.getPageNumber()) {
                                RecyclerViewStateUtils.setFooterViewState2(InformDBActivity.this, mRecyclerView, 10,LoadingFooter.State.TheEnd, null);
                            }
                        } else {
                            // Load-more resets the footer to Normal and appends below existing
                            // rows, so another page can still be requested.
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            mAdapter.addAll(informsList);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A list not accepted by ValidateUtils.validateConnection leaves the
                        // adapter untouched and only shows a toast.
                        ToastUtil.showToast(InformDBActivity.this, "数据异常，请稍后重试");
                    }
                    // Cleared on every list outcome so that the next onRefresh is accepted.
                    mIsStart = false;
                    break;
                case UPDATE_LIST_DATA_FAIL:
                    mSwipeRefreshLayout.setRefreshing(false);
                    // With no rows to show, the empty view replaces the list; tapping it retries
                    // through onClick.
                    if (mAdapter.getItemCount() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(InformDBActivity.this, "数据异常，请稍后重试");
                    }
                    mIsStart = false;
                    break;
                case NO_MORE_LIST_DATA:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mIsStart = false;
                    RecyclerViewStateUtils.setFooterViewState(InformDBActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
                    break;
                case CALL_RECEIVER_PHONE:
                    String phone = (String) msg.obj;
                    // The phone string comes from msg.obj; ACTION_DIAL only fills in the dialer
                    // and does not place the call.
                    Uri dataCall = Uri.parse("tel:" + phone);
                    intent = new Intent(Intent.ACTION_DIAL, dataCall);
                    startActivity(intent);
                    break;
                case GET_ZG_CHECK_TIMEOUT:
                    String boxno = (String) msg.obj;
                    infoModel.getCheckAllBox(boxno);
                    break;
                case CHECK_ZG_TIMEOUT_SUCCEED:
                    BoxsStatus boxsStatus = (BoxsStatus) msg.obj;
                    int isContract = boxsStatus.getIsContract();
                    // isContract 0 opens the box details with the adapter's latest goods number
                    // and type 1; 1 shows a taken-order toast and opens the nearby boxes screen;
                    // any other value does nothing.
                    switch (isContract) {
                        case 0:
                            intent = new Intent(InformDBActivity.this, AllBoxDetailsActivity.class);
                            // Concatenating an empty string turns whatever getNewGoodsNo returns
                            // into a String extra.
                            intent.putExtra("goodesNo",mAdapter.getNewGoodsNo()+"");
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            break;
                        case 1:
                            ToastUtil.showToast(InformDBActivity.this, "下手已晚，您的订单已被别人抢走");
                            gotoActivity(NearbyAllBoxActivity.class);
                            break;
                    }
                    break;
                case CHECK_ZG_TIMEOUT_FAIL:
                    ToastUtil.showToast(InformDBActivity.this, "数据异常，请稍后重试");
                    break;
                case CHECK_ZG_NOT_ORDER:
                    ToastUtil.showToast(InformDBActivity.this, "无此订单，请稍后重试");
                    break;
            }
        }
    };

    @Override
    protected void initializeData() {
        // Only sets the layout; view setup happens in onCreate through initView.
        setContentView(R.layout.activity_inform);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be set up before listeners are attached and before the first refresh touches
        // mSwipeRefreshLayout.
        initView();
        initListener();
        // The model needs mHandler, so it is created before the first GET_LIST_DATA is posted;
        // that message is handled later on the main thread, after onCreate returns.
        infoModel = new InfoModel(this, mHandler);
        // mIsStart starts false, so the first load always runs and counts as a refresh that loads
        // page 1.
        if (!mIsStart) {
            mIsStart = true;
            mSwipeRefreshLayout.setRefreshing(true);
            mHandler.sendEmptyMessage(GET_LIST_DATA);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("通知");
        tvRight.setVisibility(View.GONE);
        tv_empty_msg.setText("亲，你还没有收到任何通知哦~");
        Glide.with(this).load(R.drawable.pic_news).into(imSmile);
        relative_search.setVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter getListAdapter() {
        // The adapter is kept in mAdapter because the handler reads its item count and goods
        // number; it also receives mHandler.
        this.mAdapter = new InformAdapter(this, mHandler);
        return this.mAdapter;
    }

    @Override
    protected int getPageSize() {
        return 0;
    }

    @Override
    protected int getPageNumber() {
        // Before the first successful response this returns 0.
        if (this.informBD != null) {
            return this.informBD.getPageNumber();
        }
        return 0;
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        emptyView.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("argo", "2");//通知页面进入的首页
                // The event is posted on both paths before leaving the screen.
                EventBus.getDefault().post(new EventUtil("3"));
                // A launch with extras returns to MainActivity with argo "2"; a launch without
                // extras simply finishes back to the previous screen.
                if (intent.getExtras() != null) {
                    gotoActivity(MainActivity.class, false, bundle);
                } else {
                    this.finish();
                }
                break;
            case R.id.empty_view:
                // Shows the swipe layout again and starts a refresh through onRefresh, so the
                // retry is also ignored while another refresh is running.
                emptyView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignores the pull while an earlier refresh has not yet produced a list outcome.
        if (!mIsStart) {
            mIsStart = true;
            mHandler.sendEmptyMessage(GET_LIST_DATA);
        }
    }

    @Override
    protected void sendRequestData() {
        // Posts without setting mIsStart, so on a non-empty list this loads the next page and
        // appends it.
        mHandler.sendEmptyMessage(GET_LIST_DATA);
    }

}
