/*
 * Lists items added for delivery ahead of time. BookingPostModel is built around mHandler, whose
 * UPDATE_LIST_SUCCEED and UPDATE_LIST_FAIL cases fill or clear the PhonePostAdapter. Every resume,
 * pull or tap on the empty view goes through onRefresh, which posts GET_LIST_DATA and calls the
 * model. mIsStart blocks a new request until a result case clears it. A Timer thread also checks
 * the static mLastOpetraTime and clears the cabinet number in AppApplication after five idle
 * minutes.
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

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseListActivity;
import com.galdarix.cabinet.postman.engine.adapter.PhonePostAdapter;
import com.galdarix.cabinet.postman.entity.PostByAppointmentEntity;
import com.galdarix.cabinet.postman.model.BookingPostModel;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电话号码投递
 */
public class BookingPostActivity extends BaseListActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_post)
    ImageView iv_post;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.tv_empty_null)
    TextView tv_empty_title;
    @BindView(R.id.tv_empty_msg)
    TextView tv_empty_content;

    private PhonePostAdapter mAdapter;
    private BookingPostModel model = null;
    private boolean mIsStart = false;
    private Timer mTimer;
    private List<PostByAppointmentEntity> result;
    /**
     * Static, so it is shared by all instances. It is written on resume and read by the Timer
     * thread.
     */
    public static long mLastOpetraTime;

    public static final int GET_LIST_DATA = 1001;
    public static final int UPDATE_LIST_SUCCEED = 1002;
    public static final int UPDATE_LIST_FAIL = 1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new BookingPostModel(this, mHandler);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("预先投递");
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        emptyView.setOnClickListener(this);
        iv_post.setOnClickListener(this);
    }

    private void initData() {
        mTimer = new Timer();
        // Starts at once and repeats every 30000 ms on the Timer's own thread. For example, after
        // a resume at t=0, the tick at 300 s gives 300000, which is not greater than 300000, so
        // the cabinet number is cleared at the 330 s tick.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - mLastOpetraTime > (5 * 60 * 1000)) {
                    AppApplication.setCabinetNo("");
                }
            }
        }, 0, 30 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
        // The time is stamped only when getUser_2 is non-null. Otherwise it keeps its old value,
        // which starts at 0, so the first timer tick then clears the cabinet number.
        if (AppApplication.getUser_2() == null) {
            return;
        }
        mLastOpetraTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the repeating check once the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LIST_DATA:
                    mSwipeRefreshLayout.setRefreshing(true);
                    model.getPostByAppointmentInfo();
                    break;
                case UPDATE_LIST_SUCCEED:
                    mSwipeRefreshLayout.setRefreshing(false);
                    result = (List<PostByAppointmentEntity>) msg.obj;
                    // An invalid result is re-posted as UPDATE_LIST_FAIL, so the user sees the
                    // same empty view as on a failure.
                    if (ValidateUtils.validateConnection(result)) {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        if (mAdapter.getItemCount() > 0) {
                            mAdapter.getList().clear();
                        }
                        mAdapter.setList(result);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mHandler.sendEmptyMessage(UPDATE_LIST_FAIL);
                    }
                    // Clearing the flag lets the next pull, resume or empty-view tap start a new
                    // request.
                    mIsStart = false;
                    break;
                case UPDATE_LIST_FAIL:
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Both branches end with the list hidden and the empty message shown; when
                    // rows exist, they are cleared and the adapter notified first.
                    if (mAdapter.getItemCount() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("您还没有添加预投递");
                    } else {
                        if (mAdapter.getItemCount() > 0) {
                            mAdapter.getList().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("您还没有添加预投递");
                    }
                    mIsStart = false;
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // While a request is running, further calls do nothing, so repeated pulls or resumes don't
        // queue duplicate requests.
        if (!mIsStart) {
            mIsStart = true;
            mHandler.sendEmptyMessage(GET_LIST_DATA);
        }
    }

    @Override
    protected void sendRequestData() {

    }

    @Override
    protected RecyclerView.Adapter getListAdapter() {
        // The adapter is created here, and the handler cases use mAdapter, so this method must
        // have run before any result message arrives.
        mAdapter = new PhonePostAdapter(this);
        return mAdapter;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_view:
                onRefresh();
                break;
            case R.id.iv_post:
                gotoActivity(ScanExpressNoActivity.class);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_phone_post);
    }

}
