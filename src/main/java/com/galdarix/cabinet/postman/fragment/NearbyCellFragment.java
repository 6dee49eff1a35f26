/*
 * Shows a paged list of nearby cabinets fetched for the device's last known position. A Baidu
 * LocationClient listener writes each usable fix into SPUtil and the application User. Refreshes
 * come from resume, a swipe or a tap on the empty view, and post GET_NEARBY_LIST_DATA to the
 * handler, which calls getNearbyCellListData to request data with those saved coordinates. The
 * request callbacks post result messages back to the same handler, which fills or clears the
 * adapter, updates the loading footer and resets the busy flags. The isLoading flag blocks
 * overlapping refreshes and decides whether a result replaces the list or is appended to it.
 */
package com.galdarix.cabinet.postman.fragment;

import android.content.Intent;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.NearbyCellAdapter;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyCell;
import com.galdarix.cabinet.postman.entity.User;
import com.galdarix.cabinet.postman.interfaces.BaseFragmentInterface;
import com.galdarix.cabinet.postman.ui.ArmPlaceOrderActivity;
import com.galdarix.cabinet.postman.ui.BaiduMapActivity;
import com.galdarix.cabinet.postman.ui.PlaceOrderActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.ui.recyclerview.LoadingFooter;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerOnScrollListener;
import com.galdarix.cabinet.postman.ui.recyclerview.RecyclerViewStateUtils;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.List;

public class NearbyCellFragment extends BaseFragment implements BaseFragmentInterface, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * pageNo and listSize are static, so every instance of this fragment in the process shares
     * them. listSize keeps the size of the last received batch and is compared with pageSize (10)
     * to decide whether another page may exist.
     */
    private static int pageNo;
    private static int pageSize = 10;
    private static int listSize;

    private SwipeRefreshLayout nearbycellSr;
    private CustRecyclerView nearbycellRv;

    private ImageView nearby_button;

    public LocationClient mLocationClient = null;

    private LinearLayoutManager linearLayoutManager;
    protected HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private NearbyCellAdapter mAdapter;
    private List<NearbyCell> data;

    private HttpHelper helper;
    /**
     * isFirstPage is passed to mAdapter.addAll and becomes false after the first non-empty batch;
     * nothing in this class sets it back to true.
     */
    private boolean isFirstPage = true;
    public boolean isUpdate = false;
    /**
     * isLoading is set by onRefresh and cleared by every handler result branch and by the
     * no-coordinates early return; onBottom clears it before fetching so that the batch is
     * appended rather than replacing the list.
     */
    private boolean isLoading = false;
    private boolean isRequestInProcess = false;

    private RelativeLayout empty_view;
    private ImageView empty_img;
    private TextView empty_title;
    private TextView empty_content;

    private SPUtil spUtil;
    private User user;
    private String mCity;
    private Double mLatitude;
    private Double mLongitude;

    private static final int GET_NEARBY_LIST_DATA = 1001;
    private static final int UPDATE_NEARBY_LIST = 1002;
    private static final int NO_NEARBY_LIST_DATA = 1003;
    private static final int GET_NEARBY_LIST_DATA_FAILURE = 1005;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * results from the HTTP callbacks reach the views through this single path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NEARBY_LIST_DATA: //获取附近空柜列表数据
                    getNearbyCellListData();
                    isRequestInProcess = true;
                    break;
                case UPDATE_NEARBY_LIST: //获取数据后更新附近空柜列表
                    nearbycellSr.setRefreshing(false);
                    data = (List<NearbyCell>) msg.obj;
                    listSize = data.size();
                    // A true isLoading means the batch answers a refresh, so existing items are
                    // cleared and replaced; otherwise it answers onBottom, so the footer goes back
                    // to Normal and the batch is appended.
                    if (isLoading) {
                        if (mAdapter.getItemCount() > 0)
                            mAdapter.clear();
                        mAdapter.addAll(isFirstPage, data);
                    } else {
                        if (nearbycellRv != null) {
                            RecyclerViewStateUtils.setFooterViewState(nearbycellRv, LoadingFooter.State.Normal);
                            mAdapter.addAll(isFirstPage, data);
                        }
                    }
                    if (data.size() > 0) {
                        isFirstPage = false;
                    }
                    // For example, a refresh returning 7 items with pageSize 10 marks the footer
                    // TheEnd at once, while an empty batch or a full batch of 10 leaves the footer
                    // as it is.
                    if (listSize < pageSize && isLoading && listSize != 0) {
                        RecyclerViewStateUtils.setFooterViewState2(getActivity(), nearbycellRv, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                    // The scroll listener is attached only after data has arrived, so onBottom
                    // cannot fire before the first batch is shown.
                    nearbycellRv.addOnScrollListener(mOnScrollListener);
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                // The request callbacks send this code for an empty or invalid result, a failure
                // and an exception alike, so all of these end with the list hidden and the empty
                // view shown.
                case NO_NEARBY_LIST_DATA://无数据（隐藏刷新，显示空空图标，清空适配器）
                    nearbycellSr.setRefreshing(false);
                    nearbycellSr.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                    if (mAdapter.getItemCount() > 0)
                        mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                case GET_NEARBY_LIST_DATA_FAILURE: //获取数据失败（隐藏刷新，设置分页没网，显示空空图标，更新适配器）
                    nearbycellSr.setRefreshing(false);
                    // The footer gets mFooterClick, so a tap on the NetWorkError footer retries
                    // the request.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), nearbycellRv, pageSize, LoadingFooter.State.NetWorkError, mFooterClick);
                    mAdapter.notifyDataSetChanged();
                    empty_view.setVisibility(View.VISIBLE);
                    isUpdate = false;
                    isLoading = false;
                    isRequestInProcess = false;
                    break;
                default:
                    break;
            }
        }
    };
    double[] gd_lat_lon = new double[2];// 存放坐标

    private BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes are used; any other type returns without
            // touching the saved values, so the previous position stays in SPUtil.
            int locType = bdLocation.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }
            //经度
            mLongitude = bdLocation.getLongitude();
            //纬度
            mLatitude = bdLocation.getLatitude();
            //城市
            mCity = bdLocation.getCity();

            // Coordinates are turned into strings by concatenation, e.g. the Double 116.4 becomes
            // "116.4"; getNearbyCellListData reads these strings back from SPUtil.
            user.longitude = mLongitude + "";
            user.latitude = mLatitude + "";
            user.city = mCity;

            spUtil.save("longitude", mLongitude + "");
            spUtil.save("latitude", mLatitude + "");
            spUtil.save("city", mCity);
            //保存数据
            AppApplication.setUser(user);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // spUtil and user are created before the location client starts, because the listener
        // writes to both as soon as a fix arrives.
        View view = inflater.inflate(R.layout.fragment_nearby_cell, container, false);
        spUtil = new SPUtil(mActivity);
        user = new User();
        //声明LocationClient类
        mLocationClient = new LocationClient(getActivity());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //开始定位
        mLocationClient.start();
        //初始化定位参数
        initLocation();
        // The location options are applied only after start has been called.
        isUpdate = true;
        initView(view);
        initData();
        return view;
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型：国测局坐标
        option.setCoorType("gcj02");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(500);
        //设置是否需要地址信息
        option.setIsNeedAddress(true);
        //设置是否使用gps
        option.setOpenGps(true);
        //设置是否当GPS有效时输出GPS结果
        option.setLocationNotify(true);
        // With a 500 ms scan span the listener keeps overwriting the saved position while the
        // client runs, until onDestroy stops it.
        mLocationClient.setLocOption(option);
    }

    @Override
    public void initView(View view) {
        empty_view = (RelativeLayout) view.findViewById(R.id.empty_view);
        empty_title = (TextView) view.findViewById(R.id.empty_title);
        empty_img = (ImageView) view.findViewById(R.id.empty_img);
        empty_content = (TextView) view.findViewById(R.id.empty_content);
        nearbycellSr = (SwipeRefreshLayout) view.findViewById(R.id.nearbycell_sr);
        nearbycellRv = (CustRecyclerView) view.findViewById(R.id.nearbycell_rv);
        nearby_button = (ImageView) view.findViewById(R.id.nearby_button);
        nearby_button.setOnClickListener(this);
        empty_view.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // The empty-view text is chosen once, from the network state at view creation, and is not
        // changed if connectivity changes later.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            empty_title.setText("附近还没有空箱");
            empty_content.setText("附近所有的空箱都会显示在这里哟");
        } else {
            empty_img.setImageResource(R.mipmap.img_default_hurry);
            empty_title.setText("无网络连接");
            empty_content.setText("检查网络设置是否正常");
        }

        if(nearbycellSr != null) {
            // The refresh spinner is drawn 24 dp from the top, converted to pixels for the current
            // screen density.
            nearbycellSr.setProgressViewOffset(false, 0, AppUtils.dip2px(mActivity, 24));
            nearbycellSr.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            nearbycellSr.setOnRefreshListener(this);

        }
        linearLayoutManager = new LinearLayoutManager(mActivity);
        // 设置布局管理器
        nearbycellRv.setLayoutManager(linearLayoutManager);
        // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        nearbycellRv.setHasFixedSize(true);
        mAdapter = new NearbyCellAdapter(mActivity);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        // 设置适配器
        nearbycellRv.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mOnScrollListener.setSwipeRefreshLayout(nearbycellSr);
        // 单击事件
        mAdapter.setOnItemClickListener(new NearbyCellAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, NearbyCell data, int position) {
                Bundle bundle = new Bundle();
                // Receiving activities must read these exact keys, including the spelling
                // "adress".
                bundle.putString("guiziNo", data.guiziNo);
                bundle.putString("guiziName", data.guiziName);
                bundle.putString("adress", data.address);
                bundle.putString("isTopFlag", data.isTopFlag);
                bundle.putString("status", data.status);
                Intent intent;
                // The target depends on isHeartbeat: "101", null or empty opens
                // PlaceOrderActivity, and any other value opens ArmPlaceOrderActivity.
                if (!TextUtils.isEmpty(data.isHeartbeat)) {
                    if (data.isHeartbeat.equals("101")) {
                        intent = new Intent(mActivity, PlaceOrderActivity.class);

                    } else {
                        intent = new Intent(mActivity, ArmPlaceOrderActivity.class);
                    }
                } else {
                    intent = new Intent(mActivity, PlaceOrderActivity.class);
                }

                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a refresh; if one is already pending, the isLoading guard in
        // onRefresh drops it.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic location updates started in onCreateView.
        mLocationClient.stop();
    }

    @Override
    public void onRefresh() {
        // A refresh while isLoading is true is ignored, so at most one refresh request is queued
        // at a time.
        if (!isLoading) {
            isLoading = true;
            handler.sendEmptyMessage(GET_NEARBY_LIST_DATA);
        }
    }

    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The footer shows Loading while the failed page is asked for again.
            RecyclerViewStateUtils.setFooterViewState(mActivity, nearbycellRv, pageSize, LoadingFooter.State.Loading, null);
            pageNo--;
            handler.sendEmptyMessage(GET_NEARBY_LIST_DATA);
        }
    };

    private RecyclerOnScrollListener mOnScrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onBottom() {
            // A footer already in Loading means a fetch is under way, so repeated bottom hits are
            // ignored.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(nearbycellRv);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            //如果数据长度相同时从接口继续获取数据
            if (listSize == pageSize) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(mActivity, nearbycellRv, pageSize, LoadingFooter.State.Loading, null);
                // Clearing isLoading makes UPDATE_NEARBY_LIST append the next batch. For example,
                // a last batch of 10 triggers another fetch, while a batch of 7 marks the end.
                isLoading = false;
                handler.sendEmptyMessage(GET_NEARBY_LIST_DATA);
            } else {
                RecyclerViewStateUtils.setFooterViewState(mActivity, nearbycellRv, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * @param isLoading 是否加载数据
     * @return 请求用的页数
     */
    private int getRequestPageNo(boolean isLoading) {
        // Writes the static pageNo. With items shown and isLoading false, a pageNo of 2 becomes 3;
        // with an empty adapter or isLoading true it resets to 1.
        if (mAdapter.getItemCount() == 0 || isLoading) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        return pageNo;
    }

    public void getCommonUsedCellListData() {
        helper = new HttpHelper();
    }

    public void getNearbyCellListData() {
        helper = new HttpHelper();
        // Coordinates come only from what the location listener saved in SPUtil. Until the first
        // fix arrives this returns without posting any handler message, so isLoading is cleared
        // here to let the next refresh request again.
        if (spUtil.getString("longitude", null) == null || spUtil.getString("latitude", null) == null) {
            isLoading = false;
            return;
        }
        helper.getNearbyCell(getActivity(), spUtil.getString("longitude", null), spUtil.getString("latitude", null), new JsonHandler<List<NearbyCell>>() {

            @Override
            public void onRequestStart() {
                // The swipe spinner is shown only for refreshes; bottom loading shows progress
                // through the footer instead.
                if(isLoading) {
                    nearbycellSr.setRefreshing(true);
                }
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(List<NearbyCell> result, String msg) {
                // A result that does not pass ValidateUtils.validateConnection is treated the same
                // as an empty list.
                if (ValidateUtils.validateConnection(result))
                    handler.obtainMessage(UPDATE_NEARBY_LIST, result).sendToTarget();
                else
                    handler.sendEmptyMessage(NO_NEARBY_LIST_DATA);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                handler.sendEmptyMessage(NO_NEARBY_LIST_DATA);
            }

            @Override
            public void onRequestException(String message, Throwable throwable) {
                handler.sendEmptyMessage(NO_NEARBY_LIST_DATA);
            }

            @Override
            public void onRequestTokenTimeout() {
                // A token timeout or a login on another device skips the handler, shows the empty
                // view and signs out through AppUtils.clearDataAndSignOut.
                empty_view.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(mActivity);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                empty_view.setVisibility(View.VISIBLE);
                AppUtils.clearDataAndSignOut(mActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nearby_button:
                // The map button opens BaiduMapActivity through the base-class helper
                // gotoActivity.
                gotoActivity(BaiduMapActivity.class, false, null);
                break;
            case R.id.empty_view:
                // Tapping the empty view swaps it back for the list with a spinner showing, then
                // refreshes; onRefresh does nothing if a refresh is already pending.
                empty_view.setVisibility(View.GONE);
                nearbycellSr.setRefreshing(true);
                nearbycellSr.setVisibility(View.VISIBLE);
                onRefresh();
                break;
        }
    }
}
