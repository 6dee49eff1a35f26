/*
 * Shows the booked items at one cabinet, using the cabinet number and address from the launching
 * intent and the courier name from stored preferences. onRefresh, called on a pull or from
 * onResume, posts GET_LIST_DATA to the handler. The handler calls getOrderItem, whose HttpHelper
 * callbacks post UPDATE_LIST, NO_LIST_DATA or GET_LIST_DATA_FAILURE back to it. The handler then
 * fills or clears the BookedItemAdapter and switches between the list and the empty layout. The
 * flags isLoading, isUpdate and isRequestInProcess keep requests from overlapping, and each result
 * message resets all three.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.ArmBoxListAdapter;
import com.galdarix.cabinet.postman.engine.adapter.BookedItemAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.ArmBoxChildList;
import com.galdarix.cabinet.postman.entity.ArmBoxList;
import com.galdarix.cabinet.postman.entity.Box;
import com.galdarix.cabinet.postman.entity.PreNewBranchDate;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 预约取件物品
 */

public class BookedItemActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    @BindView(R.id.bookeditem_review)
    CustRecyclerView bookeditemReview;
    @BindView(R.id.emptys)
    RelativeLayout emptyLayout;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Bundle bundle;
    private TextView booked_location;
    private TextView box_order_number;
    private HttpHelper helper = new HttpHelper();
    private ArmBoxListAdapter armBoxListAdapter;
    private ArmBoxList armBoxList;
    private ArmBoxChildList armBoxChildList;
    private List<ArmBoxChildList> BoxChildList;
    private List<ArmBoxList> Boxlist;
    private LinearLayoutManager linearLayoutManager;
    private BookedItemAdapter mAdapter;
    /**
     * Set by onRefresh and cleared by every result message, so only one request runs at a time.
     */
    private boolean isLoading = false;
    /**
     * Public, so other code can set it to make the next onResume reload the list.
     */
    public boolean isUpdate = false;
    private boolean isRequestInProcess = false;
    private boolean mIsRefreshing = false;
    private String name, guiziNo;

    private static final int GET_LIST_DATA = 1001;
    private static final int UPDATE_LIST = 1002;
    private static final int NO_LIST_DATA = 1003;
    private static final int GET_LIST_DATA_FAILURE = 1005;

    /**
     * Built with the no-argument constructor on the activity's thread, so all view and flag
     * changes run on the main thread; the network callbacks only post messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LIST_DATA:
                    getOrderItem(guiziNo, name);
                    // Stays true until a result message arrives, so onResume won't start a second
                    // request while this one runs.
                    isRequestInProcess = true;
                    break;
                case UPDATE_LIST:
                    mSwipeRefreshLayout.setRefreshing(false);
                    bookeditemReview.setVisibility(View.VISIBLE);
                    List<Box> list = (List<Box>) msg.obj;
                    // A load started by onRefresh replaces the old rows: they are cleared before
                    // the new list is set, not appended to.
                    if (isLoading) {
                        if (list != null && mAdapter.getItemCount() > 0) {
                            mAdapter.getList().clear();
                        }
                        mAdapter.setList(list);
                    } else {
                        if (bookeditemReview != null) {
                            // The other path resets the loading footer to Normal before handing
                            // the list to the adapter.
                            RecyclerViewStateUtils.setFooterViewState(bookeditemReview, LoadingFooter.State.Normal);    //修改footer
                            mAdapter.setList(list);
                        }
                    }
                    // Clearing all three flags lets the next pull start a request; with isUpdate
                    // false, returning to this screen no longer reloads by itself.
                    isLoading = false;
                    isUpdate=false;
                    isRequestInProcess = false;
                    break;
                // Finding no data and failing are handled the same way: old rows are dropped, the
                // list is hidden and the empty layout shown.
                case NO_LIST_DATA:
                case GET_LIST_DATA_FAILURE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.getList().clear();
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                    bookeditemReview.setVisibility(View.GONE);
                    isLoading = false;
                    isUpdate=false;
                    isRequestInProcess = false;
                    break;
            }
        }
    };

    /**
     * Reads the cabinet number from the "guiziNo" extra and the name from preferences key "name"
     * (null when absent), then registers this activity and binds the views. Setting isUpdate makes
     * the first onResume load the list.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_booked_item);
        bundle = getIntent().getExtras();
        guiziNo = bundle.getString("guiziNo");
        name = new SPUtil(BookedItemActivity.this).getString("name", null);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        isUpdate=true;
    }

    /**
     * Uses bundle and the bound views, so initializeData must have run by the time super.onCreate
     * returns, or these lines throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_booked2);
        titleBar.getTitleView().setTextSize(18);
        titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        //柜子编号
        box_order_number = (TextView) findViewById(R.id.box_order_number);
        booked_location = (TextView) findViewById(R.id.booked_location);
        box_order_number.setText("柜子编号：" + bundle.getString("guiziNo"));
        // The key is read as "adress"; the same text is shown here and passed to the adapter.
        String address = bundle.getString("adress");
        booked_location.setText(address);
        linearLayoutManager = new LinearLayoutManager(this);
        bookeditemReview.setLayoutManager(linearLayoutManager);

        bookeditemReview.setHasFixedSize(true);
        mAdapter = new BookedItemAdapter(this,address);

        bookeditemReview.setAdapter(mAdapter);

        if (mSwipeRefreshLayout != null) {
            // Draws the refresh spinner 24dp down from the top of the layout.
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, AppUtils.dip2px(this, 24));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }


        bookeditemReview.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                if (mIsRefreshing) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onRefresh() {
        // A pull while a request is running is ignored until the handler clears isLoading; the
        // empty layout is hidden first so the spinner shows over the list area.
        if (!isLoading) {
            isLoading = true;
            emptyLayout.setVisibility(View.GONE);
            handler.sendEmptyMessage(GET_LIST_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while isUpdate is set and no request is running. For example, the first
        // resume after creation loads the list, and a later resume after a finished load does
        // nothing.
        if (isUpdate&&!isRequestInProcess) {
            onRefresh();
        }
    }

    /**
     * The callbacks never touch views directly. They post messages so the handler changes views on
     * the main thread.
     */
    private void getOrderItem(String guiziNo, String name) {
        helper.getOrderMsg(this, guiziNo, name, new JsonHandler<List<Box>>() {
            @Override
            public void onRequestStart() {
                // The spinner is shown only for loads started by onRefresh, which sets isLoading.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onRequestSuccess(List<Box> result, String more) {
                // The validation result decides between showing the list (UPDATE_LIST) and the
                // empty layout (NO_LIST_DATA).
                if (ValidateUtils.validateConnection(result)) {
                    handler.obtainMessage(UPDATE_LIST, result).sendToTarget();
                } else {
                    handler.sendEmptyMessage(NO_LIST_DATA);
                }

            }

            @Override
            public void onRequestFailure(String failureInfo) {
                handler.sendEmptyMessage(GET_LIST_DATA_FAILURE);
            }

            @Override
            public void onRequestException(String message, Throwable e) {
                handler.sendEmptyMessage(GET_LIST_DATA_FAILURE);
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestTokenTimeout() {
                // An expired token or a login on another device both clear local data and sign
                // out; no message is posted, so the request flags stay set.
                AppUtils.clearDataAndSignOut(BookedItemActivity.this);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(BookedItemActivity.this);
            }
        });
    }

    private void setboxlistPrice(List<PreNewBranchDate> result) {
        Boxlist = new ArrayList<ArmBoxList>();
        for (int i = 0; i < result.size(); i++) {
            armBoxList = new ArmBoxList();
            BoxChildList = new ArrayList<>();
            BoxChildList.clear();
            armBoxList.time = result.get(i).timeLevel;
            armBoxList.cycle = DateUtils.getlongToString(Long.valueOf(result.get(i).orderStartDate)) + "—" + DateUtils.getlongToString(Long.valueOf(result.get(i).orderEndDate));
            try {
                setList(Integer.valueOf(result.get(i).hugeBoxCount), Double.valueOf(result.get(i).hugeBoxPrice), 0);
                setList(Integer.valueOf(result.get(i).bigBoxCount), Double.valueOf(result.get(i).bigBoxPrice), 1);
                setList(Integer.valueOf(result.get(i).middleBoxCount), Double.valueOf(result.get(i).middleBoxPrice), 2);
                setList(Integer.valueOf(result.get(i).smallBoxCount), Double.valueOf(result.get(i).smallBoxPrice), 3);
                setList(Integer.valueOf(result.get(i).miniBoxCount), Double.valueOf(result.get(i).miniBoxPrice), 4);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            armBoxList.boxList = BoxChildList;
            Boxlist.add(armBoxList);
        }
        armBoxListAdapter.setData(Boxlist);
    }

    private void setList(int count, double i, int p) {
        if (count != 0) {
            armBoxChildList = new ArmBoxChildList();
            armBoxChildList.boxSize = p + "";
            armBoxChildList.num = count + "";
            armBoxChildList.unitprice = i + "";
            armBoxChildList.price = MathExtend.round(count * i + "", 2);
            BoxChildList.add(armBoxChildList);
        }
    }
}
