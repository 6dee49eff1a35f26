/*
 * Lists delivery records for the value stored under "name" in shared preferences and for a start
 * and end time passed in the launching intent, with pull-to-refresh. initializeData sets the
 * layout and binds views, then initView builds a PostRecordModel around mHandler, and initData
 * reads the inputs, creates the adapter and sends the first request through onRefresh. mHandler
 * handles two message codes: on success it parses a JSON string into PostRecordInfo and fills the
 * adapter or shows the empty view, and on failure it stops the spinner and keeps the list layout
 * shown. Tapping a row opens RecordDetailsActivity with that row's cabinet number and location
 * plus the same range and access type.
 */
package com.galdarix.cabinet.postman.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.PostRecordAdapter;
import com.galdarix.cabinet.postman.entity.CabinetRecord;
import com.galdarix.cabinet.postman.entity.PostRecordInfo;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.model.PostRecordModel;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.List;
import java.util.Map;

public class PostRecordActivity extends BaseActivity implements BaseActivityInterface, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.empty_title)
    TextView emptyTitle;
    @BindView(R.id.sr_postrecord)
    SwipeRefreshLayout srPostrecord;
    /**
     * Created in initData before the first request is sent, and refilled by mHandler on each
     * successful response.
     */
    private PostRecordAdapter mAdapter;

    private String phone;
    private String startTime;
    private String endTime;

    private SPUtil spUtil;
    private PostRecordModel postRecordModel;

    /**
     * The two message codes mHandler switches on; messages with any other code are ignored.
     */
    public static final int GET_RECORD_SUCCEED = 1001;
    public static final int GET_RECORD_FAILED = 1002;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_RECORD_SUCCEED:
                    // msg.obj must be the response body as a String; any other type fails this
                    // cast.
                    String result = (String) msg.obj;
                    srPostrecord.setRefreshing(false);

                    PostRecordInfo info = new Gson().fromJson(result, PostRecordInfo.class);
                    List<CabinetRecord> list = info.data;
                    // Old rows are dropped before either branch, so an empty result keeps none of
                    // the earlier records.
                    mAdapter.getList().clear();
                    if (ValidateUtils.validateConnection(list)) {
                        mAdapter.setList(list);
                    } else {
                        // 投递记录为空
                        emptyView.setVisibility(View.VISIBLE);
                        // Only a failed request shows the refresh layout again, and none can
                        // start while it is hidden, so the empty view stays up.
                        srPostrecord.setVisibility(View.GONE);
                    }
                    break;
                case GET_RECORD_FAILED:
                    // A failed request keeps the refresh layout shown so pulling down retries.
                    srPostrecord.setRefreshing(false);
                    // Hides the empty view so that, after an earlier empty result, the list layout
                    // reappears and can be pulled again.
                    emptyView.setVisibility(View.GONE);
                    srPostrecord.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_post_record);
        ButterKnife.bind(this);
        spUtil = new SPUtil(this);

        initView();
        initData();
    }

    @Override
    public void initView() {
       titleText.setText("投递记录");

       // The model is handed mHandler, the handler whose message codes are declared above.
       postRecordModel = new PostRecordModel(this, mHandler);

       emptyView.setVisibility(View.GONE);
       emptyTitle.setText("选择日期内还没有投递记录");
       LinearLayoutManager manager = new LinearLayoutManager(this);
       recyclerView.setLayoutManager(manager);
       // RecyclerView尺寸不随内容变化
       recyclerView.setHasFixedSize(true);

        // 下拉刷新
        srPostrecord.setVisibility(View.VISIBLE);
        // The spinner moves from offset 0 down to the pixel value AppUtils.dip2px returns for 24.
        srPostrecord.setProgressViewOffset(false, 0, AppUtils.dip2px(this, 24));
        srPostrecord.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_green_light);
        srPostrecord.setOnRefreshListener(this);
        // Shows the spinner at once for the request that initData sends; both handler cases turn
        // it off.
        srPostrecord.setRefreshing(true);
    }

    /**
     * Stays 0 when the intent carries no accessType, since Bundle.getInt returns 0 for a missing
     * key; it is passed on unchanged to the detail screen.
     */
    int accessType  =0;
    @Override
    public void initData() {
        // phone is null if nothing was stored under "name", and it is sent as is in every request.
        phone = spUtil.getString("name", null);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing startTime or endTime key just yields null.
        startTime = getIntent().getExtras().getString("startTime");
        endTime = getIntent().getExtras().getString("endTime");
        accessType = getIntent().getExtras().getInt("accessType");

        mAdapter = new PostRecordAdapter(this, "1");
        recyclerView.setAdapter(mAdapter);

        // Sends the first request directly, the same call a pull-down gesture later makes.
        onRefresh();

       mAdapter.setOnItemClickListener(new PostRecordAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map maps) {
                Bundle bundle = new Bundle();
                bundle.putString("guiziNo", (String) maps.get("guiziNo"));
                bundle.putString("location", (String) maps.get("location"));
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);
                // 入口来源为投递记录
                bundle.putString("type", "2");
                // 格式类型
                bundle.putString("interf", "interface");
                bundle.putInt("accessType",accessType);
                gotoActivity(RecordDetailsActivity.class, false, bundle);
            }
        });
    }

    /**
     * 返回
     */
    @OnClick({R.id.back_img})
    public void onClick() {
        finish();
    }

    @Override
    public void onRefresh() {
        // 请求网络
        postRecordModel.getOrderHistoryRecord(phone, startTime, endTime);
    }
}
