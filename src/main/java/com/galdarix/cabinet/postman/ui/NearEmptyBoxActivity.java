/*
 * A screen that lists parcel cabinets in two modes, common (mType 0) and nearby (mType 1, the
 * default), switched by a segmented control. Every load goes through mHandler: onRefresh or a tab
 * change posts a delayed GET message, and its handler clears the list, shows the spinner and asks
 * the model to fetch. Messages carrying a cell list then fill the adapter, and the empty, no-data
 * and location-failure cases switch to the empty view. The flags mIsStart, syncLock and isFirstIn,
 * shared between the handler and the callbacks, decide which branch a message takes.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseListActivity;
import com.galdarix.cabinet.postman.engine.adapter.NearbyCellAdapter;
import com.galdarix.cabinet.postman.entity.NearbyCell;
import com.galdarix.cabinet.postman.model.NearEmptyBoxModel;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

/**
 * Implements the click, pull-to-refresh, list-item and tab-change callbacks itself, so
 * initListener registers this activity as the listener on every view.
 */
public class NearEmptyBoxActivity extends BaseListActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, NearbyCellAdapter.OnRecyclerViewItemClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = NearEmptyBoxActivity.class.getSimpleName();

    @BindView(R.id.back_img)
    ImageView backImg;

    @BindView(R.id.relative_search)
    RelativeLayout relative_search;

    @BindView(R.id.nearby_button)
    ImageView iv_nearby;

    @BindView(R.id.empty_title)
    TextView empty_title;

    @BindView(R.id.empty_content)
    TextView empty_content;

    @BindView(R.id.empty_img)
    ImageView empty_img;

    /**
     * This is the same view that initView looks up again into rGroup, so it ends up with this
     * activity registered as its check listener twice.
     */
    @BindView(R.id.sg_type)
    SegmentedGroup mTypeSegmentedGroup;
    private  SegmentedGroup  rGroup;
    private  RadioButton     rbCommon;
    private  RadioButton     rbNearBy;

    /**
     * Handler message codes. The GET codes start a fetch, the UPDATE codes deliver a
     * List<NearbyCell> in msg.obj, and the other two put the empty view on screen.
     */
    public static final int GET_NEARBY_LIST_DATA = 1001;

    public static final int UPDATE_NEARBY_LIST = 1002;

    public static final int NO_NEARBY_LIST_DATA = 1003;

    public static final int GET_COMMON_USED_LIST_DATA = 1004;

    public static final int LOCATION_FAIL = 1005;

    public static final int UPDATE_COMMON_USED_LIST = 1006;

    /**
     * Passed to mAdapter.addAll with each batch. It becomes false after the first non-empty batch
     * and returns to true on every tab change.
     */
    private boolean isFirstIn = true;

    /**
     * True from onRefresh until a result, matching no-data message or location failure arrives.
     * While it is true, further onRefresh calls do nothing and touches on the list are swallowed.
     */
    private boolean mIsStart = false;
    private NearEmptyBoxModel model = null;
    private NearbyCellAdapter mAdapter = null;
    private List<NearbyCell> data = null;
    /**
     * Records which fetch was issued last: false after a nearby fetch and true after a common one.
     * NO_NEARBY_LIST_DATA compares it with mType.
     */
    private boolean syncLock = false;
    /**
     * Created without a Looper, so it runs on the thread that builds the activity. The model is
     * given this handler in onCreate.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case GET_NEARBY_LIST_DATA:
                    Log.d(TAG,"mHandler == GET_NEARBY_LIST_DATA()=mType=>>"+mType);
                    // The list is cleared before the fetch starts, so results from the previous
                    // tab never stay on screen while the new ones load.
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mSwipeRefreshLayout.setRefreshing(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    model.getNearbyCellListData();
                    syncLock = false;
                    break;
                case GET_COMMON_USED_LIST_DATA:
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mSwipeRefreshLayout.setRefreshing(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    model.getCommonUsedCellListData();
                    syncLock = true;
                    break;
                case UPDATE_NEARBY_LIST:
                    Log.d(TAG,"mHandler == UPDATE_NEARBY_LIST==>>");
                    mSwipeRefreshLayout.setRefreshing(false);
                    data = (List<NearbyCell>) msg.obj;
                    mCurPageSize = data.size();
                    if (ValidateUtils.validateConnection(data)) {
                        // mIsStart is true when the load came from onRefresh. In that case the
                        // list is replaced, and a batch smaller than the page size of 10 marks the
                        // footer as the end (for example, 7 items gives TheEnd). Otherwise the
                        // batch is appended and the footer goes back to Normal.
                        if (mIsStart) {
                            if (mAdapter.getItemCount() > 0) {
                                mAdapter.clear();
                            }

                            mAdapter.addAll(isFirstIn, data);
                            if (data.size() < 10) {
                                RecyclerViewStateUtils.setFooterViewState2(NearEmptyBoxActivity.this, mRecyclerView, data.size(),
                                        LoadingFooter.State.TheEnd, null);
                            }
                        } else {
                            mAdapter.addAll(isFirstIn, data);
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                    } else {
                        // A list that fails validation is handled as the no-data case, through a
                        // second message rather than a direct call.
                        mHandler.sendEmptyMessage(NO_NEARBY_LIST_DATA);
                    }

                    // This runs after the validation branch, so data must not be null here even
                    // when validation failed.
                    if (data.size()>0) {
                        isFirstIn = false;
                    }
                    mIsStart = false;
                    break;
                case UPDATE_COMMON_USED_LIST:
                    Log.d(TAG,"mHandler == UPDATE_COMMON_USED_LIST==>>");
                    mSwipeRefreshLayout.setRefreshing(false);
                    data = (List<NearbyCell>) msg.obj;
                    mCurPageSize = data.size();
                    if (ValidateUtils.validateConnection(data)) {
                        if (mIsStart) {
                            if (mAdapter.getItemCount() > 0) {
                                mAdapter.clear();
                            }

                            mAdapter.addAll(isFirstIn, data);
                            if (data.size() < 10) {
                                RecyclerViewStateUtils.setFooterViewState2(NearEmptyBoxActivity.this, mRecyclerView, data.size(),
                                        LoadingFooter.State.TheEnd, null);
                            }
                        } else {
                            mAdapter.addAll(isFirstIn, data);
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                    } else {
                        mHandler.sendEmptyMessage(NO_NEARBY_LIST_DATA);
                    }

                    if (data.size()>0) {
                        isFirstIn = false;
                    }
                    mIsStart = false;
                    break;
                case NO_NEARBY_LIST_DATA:
                    Log.d(TAG,"mHandler == NO_NEARBY_LIST_DATA==>>");
                    // The reply is acted on only when the last fetch matches the selected tab. For
                    // example, if the user switches to common (mType 0) while a nearby fetch with
                    // syncLock false is in flight, neither branch runs and only the network tip is
                    // refreshed.
                    if (syncLock && mType==0) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCurPageSize = 0;
                        if (mAdapter.getItemCount() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // If items are already shown, they are kept and the footer is marked
                            // as the end, instead of switching to the empty view.
                            RecyclerViewStateUtils.setFooterViewState(NearEmptyBoxActivity.this, mRecyclerView, getPageSize(), LoadingFooter.State.TheEnd, null);
                        }
                        mIsStart = false;
                    }else if(!syncLock && mType==1) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCurPageSize = 0;
                        if (mAdapter.getItemCount() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(NearEmptyBoxActivity.this, mRecyclerView, getPageSize(), LoadingFooter.State.TheEnd, null);
                        }
                        mIsStart = false;
                    }

                    refreshNoNetWorkTip();
                    break;
                case LOCATION_FAIL:
                    Log.d(TAG,"mHandler == LOCATION_FAIL==>>");
                    mSwipeRefreshLayout.setRefreshing(false);
                    mIsStart = false;
                    mRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // The message title is the same for both tabs; only the content line depends
                    // on mType.
                    empty_title.setText("定位失败，请稍后重试");
                    if (mType == 0) {
                        empty_content.setText("所有常用的空箱都会显示在这里哟");
                    } else {
                        empty_content.setText("附近所有的空箱都会显示在这里哟");
                    }
                    break;
            }
        }
    };
    // 类型(0 常用, 1 附近, 默认是附近)
    private int mType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 构建生成model
        model = new NearEmptyBoxModel(this, mHandler);
        // 初始化View
        initView();
        // 初始化事件
        initListener();
        Log.d(TAG,"initializeData() == >>>");
        // Because mIsStart is set here, the onRefresh that onResume calls right after creation
        // does nothing until this first load finishes.
        onRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG," == onResume()==>>");
        onRefresh();
    }


    @Override
    protected void initView() {
        super.initView();

        rbCommon = (RadioButton) findViewById(R.id.button21);
        rbNearBy = (RadioButton) findViewById(R.id.button22);
        rGroup = (SegmentedGroup) findViewById(R.id.sg_type);
        rGroup.setOnCheckedChangeListener(this);

        // Returning true consumes the touch, so the list cannot be scrolled or tapped while a
        // refresh is in progress.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsStart) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        refreshNoNetWorkTip();
    }

    /**
     * With a connection, only the empty-view texts are changed to match the tab, and visibility is
     * left alone. Without one, the list is hidden and the empty view is forced on with the offline
     * image and texts.
     */
    private void refreshNoNetWorkTip() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (mType == 0) {
                empty_title.setText("附近没有您的常用柜子");
                empty_content.setText("您的附近常用柜子都会显示在这里哟");
            }else {
                empty_title.setText("附近还没有空箱");
                empty_content.setText("附近所有的空箱都会显示在这里哟");
            }

        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            empty_img.setImageResource(R.mipmap.img_default_hurry);
            empty_title.setText("无网络连接");
            empty_content.setText("检查网络设置是否正常");
        }
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        relative_search.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        emptyView.setOnClickListener(this);
        iv_nearby.setOnClickListener(this);
        // mAdapter is assigned only in getListAdapter, so that method must already have run when
        // this line executes.
        mAdapter.setOnItemClickListener(this);
        relative_search.setOnClickListener(this);
        mTypeSegmentedGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG," == onRefresh()==>>");
        if (!mIsStart) {
            // The fetch is posted with a 100 ms delay. Because it runs on the same thread,
            // model.startLocation() below always runs before the GET message is handled.
            if (mType == 0) {
                mHandler.sendEmptyMessageDelayed(GET_COMMON_USED_LIST_DATA, 100);
            }else {
                mHandler.sendEmptyMessageDelayed(GET_NEARBY_LIST_DATA, 100);
            }
            mIsStart = true;
            mSwipeRefreshLayout.setRefreshing(true);
            model.startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.empty_view:
                // A tap on the empty view works as a retry: it restores the refresh layout and
                // starts a normal refresh.
                emptyView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.nearby_button:
                Bundle bundle = new Bundle();
                // The target screen receives the current tab under the key "mtype"; the search
                // screen also receives CurrentItem 0.
                bundle.putInt("mtype",mType);
                gotoActivity(BaiduMapActivity.class, false, bundle);
                break;
            case R.id.relative_search:
                bundle = new Bundle();
                bundle.putInt("CurrentItem", 0);
                bundle.putInt("mtype",mType);
                gotoActivity(SearchBoxActivity.class, false, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped only here, so it stays running while the activity is paused.
        model.stopLocation();
    }

    @Override
    protected void initializeData() {
        setContentView(R.layout.fragment_nearby_cell);
    }

    @Override
    protected RecyclerView.Adapter getListAdapter() {
        mAdapter = new NearbyCellAdapter(this);
        return mAdapter;
    }

    @Override
    protected int getPageNumber() {
        return 0;
    }

    @Override
    protected int getPageSize() {
        // The UPDATE handlers compare the batch size with a hard-coded 10 that matches this value.
        return 10;
    }

    @Override
    protected void sendRequestData() {
        // Only logs. Loading goes through mHandler and the model instead.
        Log.d(TAG,"sendRequestData == >>>");
    }

    @Override
    public void onItemClick(View view, NearbyCell data, int position) {

        Bundle bundle = new Bundle();
        bundle.putString("guiziNo", data.guiziNo);
        bundle.putString("guiziName", data.guiziName);
        bundle.putString("adress", data.address);
        bundle.putString("isTopFlag", data.isTopFlag);
        bundle.putString("status", data.status);
        bundle.putInt("mtype",mType);

        Intent intent;
        // An empty isHeartbeat or the value "101" opens PlaceOrderActivity; any other value opens
        // ArmPlaceOrderActivity. The same bundle is passed in both cases.
        if(TextUtils.isEmpty(data.isHeartbeat)){
            intent = new Intent(NearEmptyBoxActivity.this, PlaceOrderActivity.class);
        }else {
            if (data.isHeartbeat.equals("101")) {
                intent = new Intent(NearEmptyBoxActivity.this, PlaceOrderActivity.class);
            } else {
                intent = new Intent(NearEmptyBoxActivity.this, ArmPlaceOrderActivity.class);
            }
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.button21:
                mType = 0;
                // Unlike onRefresh, a tab change neither sets mIsStart nor restarts location, so
                // the result is appended rather than replacing the list. The GET handler has
                // already cleared it.
                mHandler.sendEmptyMessageDelayed(GET_COMMON_USED_LIST_DATA, 100);
                isFirstIn = true;
                break;
            case R.id.button22:
                mType = 1;
                mHandler.sendEmptyMessageDelayed(GET_NEARBY_LIST_DATA, 100);
                isFirstIn = true;
                break;
        }

        // This runs before the delayed GET message is handled, so the model already has the new
        // type when the fetch starts.
        model.setLoadDataType(mType);
    }

}
