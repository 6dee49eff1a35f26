/*
 * Shows a pull-to-refresh list of delivery stations and opens a scanner for the station the user
 * taps. Every load goes through the main-thread handler. A refresh or a tap on the empty view
 * posts GET_POSTSEND_DATA, the handler starts the HTTP request, and each callback posts
 * UPDATE_POSTSEND_DATA with the list or GET_POSTSENDDATA_FAILURE back to the handler, which swaps
 * the visible views and refills the adapter. The isLoading flag is set before a request and
 * cleared by both outcome cases. onCreateView runs initView before initData because initData uses
 * the views bound there, and onResume then triggers the first load.
 */
package com.galdarix.cabinet.postman.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.PostSendAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.PostSend;
import com.galdarix.cabinet.postman.interfaces.BaseFragmentInterface;
import com.galdarix.cabinet.postman.ui.PostSendHelpActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.iboxpay.zbarandroid.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:驿站投递界面
 */

public class PostSendFragment extends BaseFragment implements BaseFragmentInterface, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.empty_img)
    ImageView emptyImg;
    @BindView(R.id.empty_title)
    TextView emptyTitle;
    @BindView(R.id.empty_content)
    TextView emptyContent;
    @BindView(R.id.postsend_ev)
    RelativeLayout emptyView;
    @BindView(R.id.tv_postcommon)
    TextView tvPostcommon;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.rv_postsend)
    RecyclerView rvPostsend;
    @BindView(R.id.sr_postsend)
    SwipeRefreshLayout srPostsend;
    @BindView(R.id.rl_post) RelativeLayout rlPost;

    private static final int REQUEST_CODE_SCAN = 1;/*扫码请求码*/
    /**
     * The three message codes only need to differ from each other so handleMessage can route them.
     */
    private static final int GET_POSTSEND_DATA = 1001;/*获取驿站数据标记*/
    private static final int UPDATE_POSTSEND_DATA = 1002;/*刷新列表数据标记*/
    private static final int GET_POSTSENDDATA_FAILURE = 1003;/*获取数据失败*/
    /**
     * Set true in onCreateView; both result cases in the handler reset it to false.
     */
    public boolean isUpdate = false;/*界面是否更新标记*/
    /**
     * Set true before each GET_POSTSEND_DATA message and reset by both result cases; while it is
     * true, onRefresh posts nothing, so requests do not overlap.
     */
    private boolean isLoading = false;/*是否在刷新数据*/
    private SPUtil spUtil;
    /**
     * Each successful response replaces this list wholesale instead of appending to it.
     */
    private List<PostSend> data;/*驿站列表数据*/
    /**
     * Decides the list header: when it is empty, the list is labelled as nearby stations and the
     * common-station row is hidden.
     */
    private List<PostSend> dataCommon;/*常用驿站数据*/
    private PostSendAdapter postSendAdapter;
    private Bundle bundle;
    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_send, container, false);
        ButterKnife.bind(this, view);
        spUtil = new SPUtil(mActivity);
        isUpdate = true;
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        data = new ArrayList<>();
        dataCommon = new ArrayList<>();
        gson = new Gson();
        if (srPostsend != null) {
            // The spinner starts at the top edge and drops 24dp, converted to pixels for the
            // current screen density.
            srPostsend.setProgressViewOffset(false, 0, AppUtils.dip2px(mActivity, 24));
            srPostsend.setColorSchemeResources(
                    android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light
            );
            srPostsend.setOnRefreshListener(this);
        }
        // The initial state shows only the empty view with a loading message; the handler later
        // swaps it for the list or the no-station message.
        backImg.setVisibility(View.GONE);
        rvPostsend.setVisibility(View.GONE);
        tvPostcommon.setVisibility(View.GONE);
        rlPost.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyTitle.setText("附近驿站加载中...");
        emptyContent.setVisibility(View.GONE);
        titleText.setText("驿站投递");
        bundle = new Bundle();
        bundle.putString("post_send_order", "post_send_order");
    }

    @Override
    public void initData() {
        FullyLinearLayoutManager lm = new FullyLinearLayoutManager(mActivity);
        rvPostsend.setLayoutManager(lm);
        postSendAdapter = new PostSendAdapter(mActivity, 0);
        rvPostsend.setAdapter(postSendAdapter);
        // A tap hands that row's PostSend straight to the scanner; the position is not used.
        postSendAdapter.setOnItemClickListener(new PostSendAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, PostSend data, int position) {
                gotoScaner(data);
            }
        });
    }

    /**
     * 扫描识别驿站
     */
    private void gotoScaner(PostSend postSend) {
        // Symbol type codes passed to the scanner activity under the key symbols as a serializable
        // ArrayList.
        ArrayList<Integer> symbols = new ArrayList<Integer>();
        symbols.add(64);/*QRCODE*/
        symbols.add(0);/*NONE*/
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("symbols", symbols);
        // The station goes out twice: as Gson JSON under data and as a Serializable under
        // PostSend, with dakName as the title. putExtras merges that bundle into the same intent.
        String data = new Gson().toJson(postSend);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PostSend", postSend);
        bundle.putString("title", postSend.dakName);
        intent.putExtra("data", data);
        intent.putExtras(bundle);
        // The scanner's result comes back tagged with REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including the first display after onCreateView;
        // the isLoading check in onRefresh keeps this from stacking on a request already running.
        onRefresh();
    }

    /**
     * Built on the main thread with the no-argument constructor, so messages run on the main
     * looper; this is how HTTP callbacks get back onto the UI thread before touching views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_POSTSEND_DATA:
                    getStationInfo();
                    break;
                case UPDATE_POSTSEND_DATA:/*刷新列表*/
                    srPostsend.setRefreshing(false);
                    tvPostcommon.setVisibility(View.VISIBLE);
                    rvPostsend.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // A non-null but empty list still takes this path and shows an empty list, not
                    // the no-station message.
                    data = (List<PostSend>) msg.obj;
                    if (dataCommon.size() != 0) {
                        rlPost.setVisibility(View.VISIBLE);
                        tvPostcommon.setText("常用驿站");
                    } else {
                        rlPost.setVisibility(View.GONE);
                        tvPostcommon.setText("附近驿站");
                    }
                    // The adapter is refilled only when isLoading is set, which onRefresh and the
                    // empty-view tap both do first; clearing before addAll keeps repeated
                    // refreshes from duplicating rows.
                    if (isLoading) {
                        if (postSendAdapter.getItemCount() > 0) {
                            postSendAdapter.clear();
                        }
                        postSendAdapter.addAll(data);
                    }
                    postSendAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    break;
                case GET_POSTSENDDATA_FAILURE:/*获取数据失败*/
                    srPostsend.setRefreshing(false);
                    rvPostsend.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTitle.setText("您附近还没有驿站");
                    tvPostcommon.setVisibility(View.GONE);
                    rlPost.setVisibility(View.GONE);
                    // Failure also empties the adapter's own list, so stations from an earlier
                    // success are not left behind the empty view.
                    if (postSendAdapter.getItemCount() > 0) {
                        postSendAdapter.getDataList().clear();
                    }
                    postSendAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.tv_notice, R.id.postsend_ev})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.postsend_ev:/*获取数据*/
                // A tap on the empty view retries the load without going through onRefresh's
                // isLoading check.
                isLoading = true;
                handler.sendEmptyMessage(GET_POSTSEND_DATA);
                break;
            case R.id.tv_notice:/*更多提示*/
                gotoActivity(PostSendHelpActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            handler.sendEmptyMessage(GET_POSTSEND_DATA);
        }
    }

    /**
     * Function:获取投递站点信息
     */
    private void getStationInfo() {
        // A new helper is created per request; its callbacks only post messages, so all view
        // changes except the spinner start in onRequestStart happen inside the handler.
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getStationInfo(mActivity, new JsonHandler<List<PostSend>>() {
            @Override
            public void onRequestStart() {
                srPostsend.setRefreshing(true);
            }

            @Override
            public void onRequestSuccess(List<PostSend> result, String resultDesc) {
                // A null result is handled as a failure.
                if (null != result)
                    handler.obtainMessage(UPDATE_POSTSEND_DATA, result).sendToTarget();
                else
                    handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // Every error callback, including token timeout and login on another device, ends
                // in the same no-station state.
                handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
            }

            @Override
            public void onRequestException(String tag, Throwable throwable) {
                handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
            }

            @Override
            public void onRequestTokenTimeout() {
                handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
            }

            @Override
            public void onRequestJson(String resultJson) {

            }
        });
    }
}
