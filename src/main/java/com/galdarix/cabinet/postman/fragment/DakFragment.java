/*
 * Lists nearby stations, sorted by straight-line distance from the position saved in preferences,
 * and opens the mail-edit screen for the station the user taps. Every load goes through the
 * handler: onResume, a swipe, or a tap on the empty view sends GET_POSTSEND_DATA, which sets
 * isLoading and calls getStationInfo. The HTTP callback fills mDakList, computes each entry's
 * distance, sorts the list, and posts UPDATE_POSTSEND_DATA or GET_POSTSENDDATA_FAILURE back to the
 * handler. The handler then resets isLoading and switches between the list and the empty view.
 * onCreateView runs initView before initData, and initView creates mDakList and the bundle that
 * later loads and taps rely on.
 */
package com.galdarix.cabinet.postman.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.DakAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.interfaces.BaseFragmentInterface;
import com.galdarix.cabinet.postman.ui.MailEditActivity;
import com.galdarix.cabinet.postman.ui.PostSendHelpActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DakFragment extends BaseFragment implements BaseFragmentInterface, SwipeRefreshLayout.OnRefreshListener {

    private static final int REQUEST_CODE_SCAN = 1;
    // 正在加载数据
    private boolean isLoading = false;
    private static final int GET_POSTSEND_DATA = 1001;
    private static final int UPDATE_POSTSEND_DATA = 1002;
    private static final int GET_POSTSENDDATA_FAILURE = 1003;
    double startLng;//当前经度
    double startLat;//当前纬度
    private List<DakBean> mDakList;//驿站列表
    /**
     * onRefresh resets this to -1 and the handler requests mCurrentPage + 1. Since nothing else
     * assigns it, every load asks for page 0.
     */
    private int mCurrentPage = -1;
    /**
     * Created once in initView with a fixed post_send_order entry. gotoMailEdit then overwrites
     * its DakBeanJson, Title and PageFlag keys on every tap.
     */
    private Bundle bundle;
    private DakAdapter mDakAdapter;

    @BindView(R.id.back_img)
    ImageView backImg;//返回按钮
    @BindView(R.id.title_text)
    TextView titleText;//标题
    @BindView(R.id.tv_notice)
    TextView tvNotice;//标签
    @BindView(R.id.postsend_ev) // 空视图
            RelativeLayout emptyView;
    @BindView(R.id.sr_postsend)
    SwipeRefreshLayout srPostsend;
    @BindView(R.id.rv_postsend)
    RecyclerView rvPostsend;
    @BindView(R.id.empty_title)
    TextView emptyTitle;
    @BindView(R.id.empty_content)
    TextView emptyContent;
    @BindView(R.id.empty_img)
    ImageView emptyImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_send, container, false);
        // Binding has to come before initView, which uses the @BindView fields directly.
        ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        mDakList = new ArrayList<>();
        //初始化swiperefreshlayout
        if (srPostsend != null) {
            srPostsend.setProgressViewOffset(false, 0, AppUtils.dip2px(mActivity, 24));
            srPostsend.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            srPostsend.setOnRefreshListener(this);
        }
        backImg.setVisibility(View.GONE);
        // Starts in the loading state, with the list hidden and the empty view showing a loading
        // title until the first result message arrives.
        rvPostsend.setVisibility(View.GONE); // 设置数据视图隐藏
        emptyView.setVisibility(View.VISIBLE); // 设置空视图可见
        emptyTitle.setText("附近驿站加载中...");
        emptyContent.setVisibility(View.GONE);
        titleText.setText("驿站投递"); // 标题
        bundle = new Bundle();
        bundle.putString("post_send_order", "post_send_order");
    }

    @Override
    public void initData() {
        SPUtil sp = new SPUtil(getContext());
        // The coordinates are stored as strings with "0" as the fallback, so when nothing has been
        // saved the origin is 0,0 and every distance is measured from there.
        String longitude = sp.getString("longitude", "0");
        String latitude = sp.getString("latitude", "0");
        // 经度
        startLng = Double.parseDouble(longitude);
        // 纬度
        startLat = Double.parseDouble(latitude);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mActivity);
        rvPostsend.setLayoutManager(layoutManager);
        mDakAdapter = new DakAdapter(mActivity, 0);
        rvPostsend.setAdapter(mDakAdapter);
        mDakAdapter.setOnItemClickListener(new DakAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, DakBean data, int position) {
                gotoMailEdit(data);
            }
        });
    }

    private void gotoMailEdit(DakBean dakBean){
        // Removes any saved mailNewList entry before opening the editor for the tapped station.
        SPUtils.getInstance().remove("mailNewList");

        // The whole station is passed as fastjson text, so MailEditActivity receives serialized
        // data rather than the list entry itself.
        bundle.putString("DakBeanJson", JSON.toJSONString(dakBean));
        bundle.putString("Title", dakBean.dakName);
        bundle.putInt("PageFlag", 1);
        gotoActivity(MailEditActivity.class,false,bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 0, subject to the isLoading check in onRefresh.
        onRefresh();
    }

    @OnClick({R.id.postsend_ev,R.id.tv_notice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.postsend_ev:
                // Retrying from the empty view sends the load message directly, without the
                // isLoading check that onRefresh applies.
                handler.sendEmptyMessage(GET_POSTSEND_DATA);
                break;
            case R.id.tv_notice:
                gotoActivity(PostSendHelpActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 未在加载时才刷新
        if (!isLoading) {
            mCurrentPage = -1;
            handler.sendEmptyMessage(GET_POSTSEND_DATA);
        }
    }

    /**
     * The HTTP callbacks only post messages to this handler, so every view change happens here on
     * the handler's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_POSTSEND_DATA: // 获取数据
                    isLoading = true; // 正在加载
                    getStationInfo((mCurrentPage + 1));
                    break;
                case UPDATE_POSTSEND_DATA: // 加载成功更新（状态、数据加载等）
                    isLoading = false;
                    srPostsend.setRefreshing(false);
                    rvPostsend.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter is cleared and refilled from mDakList each time, so it shows
                    // exactly the latest sorted page.
                    if (mDakAdapter.getItemCount() > 0){
                        mDakAdapter.clear();
                    }
                    mDakAdapter.addAll(mDakList);
                    mDakAdapter.notifyDataSetChanged();
                    break;
                case GET_POSTSENDDATA_FAILURE: // 获取数据失败
                    isLoading = false;
                    srPostsend.setRefreshing(false);
                    rvPostsend.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyTitle.setText("您附近还没有驿站");
                    // 清空
                    if (mDakAdapter.getItemCount() > 0){
                        // Empties the adapter through its getDataList, whereas the success path
                        // calls clear().
                        mDakAdapter.getDataList().clear();
                    }
                    mDakAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @description 获取驿站信息
     */
    private void getStationInfo(final int pageNo) {
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.getQueryDakByLngLat(mActivity, pageNo, new StringHandler() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                JSONObject json = JSON.parseObject(result);
                if (json != null) {
                    int code = json.getIntValue("code");
                    if (code == 0) {
                        // mDakList is cleared only when the response code is 0. On any other
                        // outcome it keeps the previous entries and only the failure message is
                        // sent.
                        mDakList.clear();
                        String dakListJson = json.getString("dakList");
                        // A missing or empty dakList field leaves the list empty. That case is
                        // reported through the same failure message as a network error and shows
                        // "no station nearby".
                        if (!TextUtils.isEmpty(dakListJson)) {
                            mDakList.addAll(JSONObject.parseArray(dakListJson, DakBean.class));
                        }
                        if (mDakList.size() == 0) { // mDakList<=0
                            handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
                        } else { // 重新排序
                            // 填充距离
                            fillDistance();
                            // 按照距离排序
                            sortByDistance();
                            // Sent only after fillDistance and then sortByDistance have run, so
                            // the handler copies a list that is already ordered; the message
                            // object is null and unused.
                            handler.obtainMessage(UPDATE_POSTSEND_DATA, null).sendToTarget();
                        }
                    } else { // 请求失败
                        handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
                    }
                } else { // 请求失败
                    handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                handler.sendEmptyMessage(GET_POSTSENDDATA_FAILURE);
            }

            @Override
            public void onRequestException(String s, Throwable throwable) {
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
            public void onRequestJson(String json) {

            }
        });
    }

    /**
     * 填充距离
     */
    private void fillDistance() {
        for (DakBean postSend : mDakList) {
            // Writes each bean's distance field in metres, overwriting any value parsed from the
            // response.
            postSend.distance = getDistance(postSend);
        }
    }

    /**
     * 根据距离由近到远排序
     */
    private void sortByDistance() {
        // Sorts in ascending order, nearest first. For example, entries at 1200.5 and 350.0 metres
        // end up as 350.0 then 1200.5. Because the comparator calls compareTo on distance,
        // fillDistance must have filled every entry first.
        Collections.sort(mDakList, new Comparator<DakBean>() {
            @Override
            public int compare(DakBean o1, DakBean o2) {
                return o1.distance.compareTo(o2.distance);
            }

        });
    }

    /**
     * Uses the spherical law of cosines on a sphere of 6371 km. Despite their names, lat1 and lat2
     * hold the stored longitude and latitude, and lon1 and lon2 hold the station's longitude and
     * latitude, all in radians. The formula is c = sin(startLat)*sin(poiLat) +
     * cos(startLat)*cos(poiLat)*cos(poiLng - startLng), and acos(c)*6371*1000 gives metres. For
     * example, two points on latitude 0 at longitudes 0 and 1 give acos(c) = 0.017453 rad, so the
     * result is about 111195 m.
     */
    public double getDistance(DakBean postSend) {
        String poiLng = postSend.poiLng;
        String poiLat = postSend.poiLat;
        double lat1 = Math.PI / 180 * startLng;
        double lat2 = Math.PI / 180 * startLat;
        double lon1 = Math.PI / 180 * Double.valueOf(poiLng);
        double lon2 = Math.PI / 180 * Double.valueOf(poiLat);
        // 地球半径 km
        double R = 6371;
        // 两点间距离，单位米
        double d = Math.acos(Math.sin(lat2) * Math.sin(lon2) + Math.cos(lat2) * Math.cos(lon2) * Math.cos(lon1 - lat1)) * R * 1000;
        return d;
    }

    private void gotoScaner(DakBean postSend) {
    }

}
