/*
 * Lets the user pick a parcel cabinet address, either from a nearby list fetched through
 * FaultModel, from a keyword search, or from a saved list of recent picks. All requests and
 * results pass through mHandler. The start and search codes call FaultModel, and the success codes
 * read a DeclareAddressInfo from msg.obj and fill the shared adapters. Picks from the nearby list
 * are stored, newest first and at most five, as JSON under "listDataCommon" in SPUtil. The next
 * successful fetch reloads that saved list. Choosing any item returns its address and guiziNo as
 * the activity result and finishes.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.PostSendAdapter;
import com.galdarix.cabinet.postman.entity.DeclareAddressInfo;
import com.galdarix.cabinet.postman.entity.PostSend;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.model.FaultModel;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DeclareAddressActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_inquire)// 查询
    TextView tvInquire;
    @BindView(R.id.et_inquire)// 查询输入
    EditText etInquire;
    @BindView(R.id.tv_nearbyguizi)// 附近快递柜
    TextView tvNearbyguizi;
    @BindView(R.id.rv_nearbyguizi)// 附近快递柜RecyclerView
    CustomerRecyclerView rvNearbyguizi;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;// 常用地址
    @BindView(R.id.rv_history)
    CustomerRecyclerView rvHistory;
    @BindView(R.id.rl_nearbyguizi)
    RelativeLayout rlNearbyguizi;
    @BindView(R.id.iv_searchfailed)
    ImageView ivSearchfailed;
    @BindView(R.id.tv_searchfailed)
    TextView tvSearchfailed;

    /**
     * Created in initData with mHandler, so its requests must exist before any fetch or search
     * message is handled.
     */
    private FaultModel faultModel = null;// 设备故障申报

    private SPUtil spUtil;
    /**
     * Nearby cabinets from the last successful fetch. A search does not overwrite this list, so
     * clearing the input box can put the nearby list back.
     */
    private List<PostSend> data;
    /**
     * Recent picks. A fetch replaces this list with the saved JSON, and a nearby pick keeps it at
     * five entries or fewer.
     */
    private List<PostSend> dataCommon;// 常用地址
    /**
     * Results of the latest search. They are shown in the same adapter as the nearby list, under a
     * changed heading.
     */
    private List<PostSend> dataSearch;
    private DeclareAddressInfo info;
    private PostSendAdapter postSendAdapter;
    /**
     * Adapter for the recent-picks list. It is kept separate from postSendAdapter so that searches
     * never overwrite it.
     */
    private PostSendAdapter postSendCommonAdapter;
    private Gson gson;

    //获取故障申报快递柜
    public static final int GET_FAULT_DECLARE_ADDRESS = 1000;
    //获取故障申报快递柜成功
    public static final int GET_FAULT_DECLARE_ADDRESS_SUCCEED = 1001;
    //获取故障申报快递柜失败
    public static final int GET_FAULT_DECLARE_ADDRESS_FAILED = 1002;
    //查询故障申报快递柜
    public static final int GET_FAULT_DECLARE_ADDRESS_SEARCH = 1003;
    //查询故障申报快递柜成功
    public static final int GET_FAULT_DECLARE_ADDRESS_SEARCH_SUCCEED = 1004;
    //查询故障申报快递柜失败
    public static final int GET_FAULT_DECLARE_ADDRESS_SEARCH_FAILED = 1005;

    /**
     * Carries no extras. The caller reads the chosen "address" and "guiziNo" from the result
     * intent.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DeclareAddressActivity.class);
        return intent;
    }

    @Override
    protected void initializeData() {
        // The layout must be set before ButterKnife.bind, and bind must run before initView
        // touches the views. spUtil is created before initData because the fetch-success branch
        // reads from it.
        setContentView(R.layout.activity_declare_address);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        spUtil = new SPUtil(this);
        initView();
        initData();
    }


    @Override
    public void initView() {
        // The search button starts unclickable, and every list section stays hidden until data
        // arrives.
        titleText.setText("选择地址");
        tvInquire.setClickable(false);
        data = new ArrayList<>();
        dataSearch = new ArrayList<>();
        dataCommon = new ArrayList<>();
        gson = new Gson();
        rlNearbyguizi.setVisibility(View.GONE);
        rvNearbyguizi.setVisibility(View.GONE);
        rlHistory.setVisibility(View.GONE);
        rvHistory.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // sendEmptyMessage only queues the fetch, so the handler runs after initData returns. By
        // then the adapters created below already exist when results are applied.
        faultModel = new FaultModel(this, mHandler);//故障申报
        //获取附近快递柜
        mHandler.sendEmptyMessage(GET_FAULT_DECLARE_ADDRESS);

        //输入框改变
        etInquire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text makes the search button clickable and red. Deleting all text turns it
                // back to the plain, unclickable style.
                if (s.length() > 0) {
                    tvInquire.setClickable(true);
                    tvInquire.setBackgroundResource(R.drawable.shape_red_round);
                    tvInquire.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    tvInquire.setClickable(false);
                    tvInquire.setBackgroundResource(R.color.color_white);
                    tvInquire.setTextColor(getResources().getColor(R.color.text_black1_color));

                    // Clearing the box undoes a search. It hides the failure notice and refills
                    // the shared adapter from data, but only if a fetch returned cabinets.
                    if (data.size() != 0) {
                        ivSearchfailed.setVisibility(View.GONE);
                        tvSearchfailed.setVisibility(View.GONE);

                        rlNearbyguizi.setVisibility(View.VISIBLE);
                        rvNearbyguizi.setVisibility(View.VISIBLE);
                        if (postSendAdapter.getItemCount() > 0) {
                            postSendAdapter.clear();
                        }
                        postSendAdapter.addAll(data);
                        postSendAdapter.notifyDataSetChanged();
                    }

                    // The recent picks are shown again only when at least one is saved.
                    if (dataCommon.size() != 0) {
                        postSendCommonAdapter.clear();
                        postSendCommonAdapter.addAll(dataCommon);
                        postSendCommonAdapter.notifyDataSetChanged();

                        rlHistory.setVisibility(View.VISIBLE);
                        rvHistory.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        rvNearbyguizi.setLayoutManager(layoutManager);
        // Both lists use the same adapter class with the same mode argument, so their rows look
        // alike.
        postSendAdapter = new PostSendAdapter(DeclareAddressActivity.this, 2);
        rvNearbyguizi.setAdapter(postSendAdapter);

        FullyLinearLayoutManager layoutManagerCommon = new FullyLinearLayoutManager(this);
        rvHistory.setLayoutManager(layoutManagerCommon);
        postSendCommonAdapter = new PostSendAdapter(DeclareAddressActivity.this, 2);
        rvHistory.setAdapter(postSendCommonAdapter);

        //附近快递柜，选中后记入常用地址
        postSendAdapter.setOnItemClickListener(new PostSendAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, PostSend data, int position) {
                // Removes any earlier entry with the same guiziNo so the pick appears only once
                // after it is moved to the front.
                if (dataCommon.size() != 0) {
                    for (int i = 0; i < dataCommon.size(); i++) {
                        if (data.guiziNo.equals(dataCommon.get(i).guiziNo)) {
                            dataCommon.remove(i);
                        }
                    }
                }

                // Keeps the list at five entries or fewer. For example, with five saved, the last
                // entry is dropped and the new pick becomes entry 0.
                if (dataCommon.size() < 5) {
                    dataCommon.add(0,data);
                }else {
                    dataCommon.remove(dataCommon.size()-1);
                    dataCommon.add(0,data);
                }

                // Saves the reordered list right away, so the next fetch-success branch loads it
                // from SPUtil.
                String json = gson.toJson(dataCommon);
                spUtil.save("listDataCommon",json);

                postSendCommonAdapter.notifyDataSetChanged();
                // The result holds only address and guiziNo, under the keys the caller reads.
                Intent intent = new Intent();
                intent.putExtra("address",data.address);
                intent.putExtra("guiziNo",data.guiziNo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        //常用地址
        postSendCommonAdapter.setOnItemClickListener(new PostSendAdapter.OnRecyclerViewItemClickListener() {
            // Picking a recent address returns it directly, without reordering or saving the
            // recent list.
            @Override
            public void onItemClick(View view, PostSend data, int position) {
                Intent intent = new Intent();
                intent.putExtra("address",data.address);
                intent.putExtra("guiziNo",data.guiziNo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Dispatcher on the UI thread's looper. Codes 1000 and 1003 start requests, and the other
     * codes apply their results to the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取故障申报快递柜
                case GET_FAULT_DECLARE_ADDRESS:
                    faultModel.postDeclareFaultAddress();
                    break;

                //获取故障申报快递柜成功
                case GET_FAULT_DECLARE_ADDRESS_SUCCEED:
                    // The nearby list replaces data, and the saved recent picks are loaded again
                    // at the same time. getString is given null when nothing has been saved yet.
                    info = (DeclareAddressInfo) msg.obj;
                    data = info.data;

                    dataCommon = GsonUtils.jsonToList(spUtil.getString("listDataCommon", null), PostSend.class);

                    // An empty nearby list leaves that section hidden, as initView set it.
                    if (data.size() != 0) {
                        rlNearbyguizi.setVisibility(View.VISIBLE);
                        rvNearbyguizi.setVisibility(View.VISIBLE);
                        if (postSendAdapter.getItemCount() > 0) {
                            postSendAdapter.clear();
                        }
                        postSendAdapter.addAll(data);
                        postSendAdapter.notifyDataSetChanged();
                    }

                    if (dataCommon.size() != 0) {
                        postSendCommonAdapter.clear();
                        postSendCommonAdapter.addAll(dataCommon);
                        rlHistory.setVisibility(View.VISIBLE);
                        rvHistory.setVisibility(View.VISIBLE);
                    }
                    break;

                //获取故障申报快递柜失败
                case GET_FAULT_DECLARE_ADDRESS_FAILED:
                    ToastUtils.show(DeclareAddressActivity.this, "获取附近快递柜失败");
                    break;

                //查询故障申报快递柜
                case GET_FAULT_DECLARE_ADDRESS_SEARCH:
                    // Searches for whatever is in the input box when the message is handled.
                    faultModel.postDeclareFaultAddressSearch(etInquire.getText().toString());
                    break;

                //查询故障申报快递柜成功
                case GET_FAULT_DECLARE_ADDRESS_SEARCH_SUCCEED:
                    // Only a non-empty result is shown. It hides the recent picks and renames the
                    // section heading. An empty result leaves every section hidden, as the search
                    // click left them.
                    info = (DeclareAddressInfo) msg.obj;
                    dataSearch = info.data;

                    if (dataSearch.size() != 0){
                        rlHistory.setVisibility(View.GONE);
                        rvHistory.setVisibility(View.GONE);

                        tvNearbyguizi.setText("查询结果");
                        rlNearbyguizi.setVisibility(View.VISIBLE);
                        rvNearbyguizi.setVisibility(View.VISIBLE);
                        if (postSendAdapter.getItemCount() > 0) {
                            postSendAdapter.clear();
                        }
                        postSendAdapter.addAll(dataSearch);
                        postSendAdapter.notifyDataSetChanged();
                    }
                    break;

                //查询故障申报快递柜失败
                case GET_FAULT_DECLARE_ADDRESS_SEARCH_FAILED:
                    // Only the failure image and text are shown. They are hidden again when the
                    // box is cleared and nearby data exists.
                    ivSearchfailed.setVisibility(View.VISIBLE);
                    tvSearchfailed.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Wired to both views by the generated binding class, which wraps each click in a debouncing
     * listener.
     */
    @OnClick({R.id.back_img, R.id.tv_inquire})
    public void OnClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.back_img:
                finish();
                break;
            //查询
            case R.id.tv_inquire:
                // Hides every list before searching, so an older list is not left on screen while
                // the search request is pending.
                rlNearbyguizi.setVisibility(View.GONE);
                rvNearbyguizi.setVisibility(View.GONE);
                rlHistory.setVisibility(View.GONE);
                rvHistory.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(GET_FAULT_DECLARE_ADDRESS_SEARCH);
                break;
        }
    }
}
