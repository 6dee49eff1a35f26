/*
 * Shows parcel cabinets on a Baidu map and lets the user pick one to place an order at. onCreate
 * reads the "mtype" extra to choose the commonly used list (0) or the nearby list. Either request
 * sends the position saved in SPUtil, and each successful response replaces cellList and redraws
 * one marker per cabinet. Each marker's z-index is its list position, so onMarkerClick redraws
 * with that marker highlighted, fills the detail panel from cellList and stores the cabinet in box
 * and cellArgs, which a panel click passes to an order screen. A LocationClient, started in
 * onStart and stopped in onStop, feeds fixes to the map's location layer and keeps the coordinates
 * handed to the search screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyCell;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToolUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for view clicks, title bar clicks and map marker clicks, so all
 * three kinds of event land in methods of this class.
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener, BaiduMap.OnMarkerClickListener {

    private static final String TAG = "BaiduMapActivity";
    private TitleBar titleBar;
    private TextView title_left_button;
    private ImageView title_left_loading;
    private BaiduMap mbaidumap;
    private List<NearbyCell> cellList;
    private SPUtil spUtil;
    private ImageView myLocation;
    private HttpHelper httpHelper = new HttpHelper();
    private BitmapDescriptor mMarker;
    private LocationClient mlocationClient;
    private FrameLayout cell_msg;
    private TextView text_state;
    private MapView mMapView;
    /**
     * Cabinet chosen by the last marker click; it stays null until a marker is selected and is
     * read when the panel or order button is clicked.
     */
    private NearbyCell box;
    /**
     * True until the first location fix arrives, so only that fix recentres the map.
     */
    private boolean isFirstIn = true;
    private boolean isTop = false;
    private RelativeLayout mRl;
    /**
     * Set true in initView so the first selection fades the panel in; every later selection slides
     * it instead.
     */
    private boolean isFirst = false;
    /**
     * Z-index of the selected marker. The start value 2000 matches no marker's index unless the
     * list has over 2000 cabinets, so the first click always counts as a new selection.
     */
    private int index = 2000;
    /**
     * 0 means the commonly used list; any other value means the nearby list. Every refresh path
     * branches on it.
     */
    private int mType = 1;
    /**
     * Latest fix as strings, passed to the search screen; both stay null until the first fix
     * arrives.
     */
    private String dislongitude;
    private String dislatitude;
    private LocationClientOption option;
    private String mCity;
    private ImageView im_sticks;
    /**
     * Arguments for the order screen, rebuilt on each new marker selection from the fields of box.
     */
    private Bundle cellArgs;
    private int type;

    @Override
    protected void initializeData() {
        // The findViewById calls in onCreate and initView need this layout in place.
        setContentView(R.layout.activity_baidu_map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "mtype" extra gives 0, which selects the commonly used list.
        mType = getIntent().getIntExtra("mtype", 0);
        // 初始化标题
        titleBar = (TitleBar) findViewById(R.id.title_bar_nearby);
        // 初始化数据
        spUtil = new SPUtil(this);
        // The request starts before initView runs. Its callbacks use mbaidumap and cellList, which
        // initView creates, so they must not arrive before onCreate returns.
        if (mType == 0) {
            getCommonUsedCellListData();
        } else {
            getNearbyCellListData();
        }
        titleBar.getTitleView().setTextSize(18);
        titleBar.getRightButton().setVisibility(View.GONE);
        titleBar.setTitleBarClick(this);
        initView();
        initLocation();
        // title_left_button is looked up in initView, so this listener can only be set after that
        // call.
        title_left_button.setOnClickListener(this);
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        title_left_button = (TextView) findViewById(R.id.title_left_button);
        title_left_loading = (ImageView) findViewById(R.id.title_left_loading);
        mRl = (RelativeLayout) findViewById(R.id.rl);
        cell_msg = (FrameLayout) findViewById(R.id.cell_msgs);
        myLocation = (ImageView) findViewById(R.id.myLocation);
        myLocation.setVisibility(View.VISIBLE);
        myLocation.setOnClickListener(this);
        // The detail panel stays hidden until a marker is highlighted; initAnimation is what makes
        // it visible.
        cell_msg.setVisibility(View.INVISIBLE);
        isFirst = true;
        cell_msg.setOnClickListener(this);
        mRl.setOnClickListener(this);
        mbaidumap = mMapView.getMap();
        //初始化地图缩放等级为16
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        //修改缩放等级
        mbaidumap.setMapStatus(msu);
        //显示标尺
        mMapView.showScaleControl(true);
        //初始化数据
        cellList = new ArrayList<>();
    }

    /**
     * Adds one marker per cabinet to the map, and gives the marker at position equ the selected
     * icon and the panel animation. A value of equ past the list end highlights none.
     */
    private void initOverLay(List<NearbyCell> cellLis, int equ) {
        for (int i = 0; i < cellLis.size(); i++) {
            String latitude = cellLis.get(i).latitude;//微诚柜的纬度
            String longitude = cellLis.get(i).longitude;//微诚柜的经度
            // Double.valueOf throws if a coordinate is null or not numeric, and the rest of the
            // list is then not drawn. The pair is converted before it is placed on the map.
            double[] ds = ToolUtils.gdToBaiDu(Double.valueOf(latitude), Double.valueOf(longitude));
            // The converted pair comes back with longitude at index 0 and latitude at index 1, so
            // the order is swapped for LatLng.
            LatLng point = new LatLng(ds[1], ds[0]);
            // 构建Marker图标
            mMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_boxaddr);
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(point).icon(mMarker);
            // 在地图上添加Marker，并显示
            Marker mMarkerView = (Marker) mbaidumap.addOverlay(option);
            mMarkerView.setIcon(mMarker);
            // Only the marker at position equ gets the selected icon. Drawing it here is also what
            // shows or moves the detail panel.
            if (i == equ) {
                mMarkerView.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_boxaddr_sele));
                //加载动画
                initAnimation(mMarkerView);
            }
            // The marker's extra info stores the converted coordinates, not the raw strings from
            // the server.
            Bundle bundle = new Bundle();
            bundle.putString("guiziNo", cellLis.get(i).guiziNo);
            bundle.putString("adress", cellLis.get(i).address);
            bundle.putString("state", cellLis.get(i).status + "");
            bundle.putString("Latitude", ds[1] + "");
            bundle.putString("Longitude", ds[0] + "");
            mMarkerView.setExtraInfo(bundle);
            // The z-index equals the position in the list just drawn. onMarkerClick uses it to
            // look the cabinet up in cellList, so cellList must hold that same list in the same
            // order.
            mMarkerView.setZIndex(i);
            mbaidumap.setOnMarkerClickListener(this);
            ds[1] = Double.valueOf(latitude);
            ds[0] = Double.valueOf(longitude);
        }
    }

    /**
     * Shows the detail panel. The first call fades it in over 500 ms. Later calls slide it right
     * by its width plus 20 px over 500 ms; fill-after is not set, so it then returns to its place.
     */
    private void initAnimation(Marker marker) {
        if (isFirst) {
            cell_msg.setVisibility(View.VISIBLE);
            isFirst = false;
            AnimationSet rotateAnimation = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            rotateAnimation.addAnimation(alphaAnimation);
            cell_msg.startAnimation(rotateAnimation);
        } else {
            cell_msg.setVisibility(View.VISIBLE);
            TranslateAnimation ta = null;
            AnimationSet rotateAnimation = new AnimationSet(true);
            int width = cell_msg.getWidth();
            // Width is measured at call time, e.g. a 300 px panel moves 320 px.
            ta = new TranslateAnimation(0, width + 20, 0, 0);
            ta.setDuration(500);
            rotateAnimation.addAnimation(ta);
            cell_msg.startAnimation(rotateAnimation);
            // Only this branch records the marker's z-index; onMarkerClick records it again after
            // filling the panel.
            index = marker.getZIndex();
        }
    }

    /**
     * Sets up high-accuracy location with bd09ll coordinates, address details and a fix every 800
     * ms. The client only starts in onStart.
     */
    private void initLocation() {
        //声明locationClient
        mlocationClient = new LocationClient(this);
        //注册监听
        mlocationClient.registerLocationListener(MylocationListener);
        //配置定位参数
        option = new LocationClientOption();
        //设置坐标类型
        option.setCoorType("bd09ll");
        //配置是否需要地址
        option.setIsNeedAddress(true);
        //配置为true代表需要获取gps信号
        option.setOpenGps(true);
        //定位回调
        option.setLocationNotify(true);
        //定位间隔800毫秒
        option.setScanSpan(800);
        //需要位置描述
        option.setIsNeedLocationDescribe(true);
        //需要周边POI列表
        option.setIsNeedLocationPoiList(true);
        //高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //应用定位配置
        mlocationClient.setLocOption(option);
        // The map view's second child is hidden when it is an image or zoom control. The built-in
        // zoom buttons are then turned off as well.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    /**
     * Runs for every fix: it updates the location dot and stores the coordinates as strings. On
     * the first fix only, it also moves the map to that point. mCity is kept from each fix.
     */
    private BDLocationListener MylocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            mbaidumap.setMyLocationData(locData);
            //将当前的位置保存起来
            dislongitude = String.valueOf(bdLocation.getLongitude());
            dislatitude = String.valueOf(bdLocation.getLatitude());
            if (isFirstIn) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                mbaidumap.animateMapStatus(u);
            }
            isFirstIn = false;
            if (bdLocation != null && mMapView != null) {
                mCity = bdLocation.getCity();
            }
        }
    };

    /**
     * Handles a marker click by redrawing all markers with the clicked one highlighted, then
     * filling the detail panel from the cabinet at the same list position.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int zIndex = marker.getZIndex();
        // Clicking the already selected marker does nothing, because index still holds its
        // z-index.
        if (index != zIndex) {
            // Clearing and redrawing is how the highlight moves: every marker is rebuilt, and only
            // position zIndex gets the selected icon.
            mbaidumap.clear();
            initOverLay(cellList, zIndex);
            if (cellList != null) {
                box = cellList.get(zIndex);
                TextView tv_celladdress = (TextView) cell_msg.findViewById(R.id.tv_celladdress);
                TextView tv_distance = (TextView) cell_msg.findViewById(R.id.tv_distance);
                TextView tv_guiziorder = (TextView) cell_msg.findViewById(R.id.tv_guiziorder);
                TextView tv_gotoOrder = (TextView) cell_msg.findViewById(R.id.tv_goto_order);
                im_sticks = (ImageView) cell_msg.findViewById(R.id.im_stick);
                TextView tv_hugecount = (TextView) cell_msg.findViewById(R.id.tv_hugecount);
                TextView tv_bigcount = (TextView) cell_msg.findViewById(R.id.tv_bigcount);
                TextView tv_midcount = (TextView) cell_msg.findViewById(R.id.tv_midcount);
                TextView tv_smallcount = (TextView) cell_msg.findViewById(R.id.tv_smallcount);
                TextView tv_minicount = (TextView) cell_msg.findViewById(R.id.tv_minicount);
                //把数据添加进去,传参数
                cellArgs =new Bundle();
                cellArgs.putString("guiziNo", box.guiziNo);
                cellArgs.putString("guiziName", box.guiziName);
                cellArgs.putString("adress", box.address);
                cellArgs.putString("isTopFlag", box.isTopFlag);
                cellArgs.putString("status", box.status);
                tv_gotoOrder.setOnClickListener(this);
               // Under 1000 the raw distance string gets an "m" suffix, e.g. "850" shows "850m".
               // From 1000 up it is rounded to a whole number, divided by 1000 to one decimal
               // place and shown in km.
               if (Double.valueOf(box.distance)<1000){
                    tv_distance.setText(box.distance+"m");
                }else {
                   tv_distance.setText(MathExtend.divide(MathExtend.round(Double.valueOf(box.distance), 0), 1000.0,1) + "km");
               }
                // Status "0" hides the order button. Any other status shows it; a null status
                // would throw here.
                if (box.status.equals("0")) {
                    tv_gotoOrder.setVisibility(View.GONE);
                } else {
                    tv_gotoOrder.setVisibility(View.VISIBLE);
                }
                // The lease label shows only when guiziLease is exactly "true"; a null, empty or
                // other value hides it.
                if(!TextUtils.isEmpty(box.guiziLease)){
                    if(box.guiziLease.equals("true")){
                        tv_guiziorder.setVisibility(View.VISIBLE);
                    }else {
                        tv_guiziorder.setVisibility(View.GONE);
                    }
                }else {
                    tv_guiziorder.setVisibility(View.GONE);
                }
                tv_celladdress.setText(box.guiziName);
                // Each entry's size code "1" to "5" fills the huge, big, middle, small or mini
                // count. Any other code is ignored.
                if(box.boxNum.size()!=0){
                    for (int i = 0; i < box.boxNum.size(); i++) {
                        switch (box.boxNum.get(i).size) {
                            case "1":
                                tv_hugecount.setText(box.boxNum.get(i).count);
                                break;
                            case "2":
                                tv_bigcount.setText(box.boxNum.get(i).count);
                                break;
                            case "3":
                                tv_midcount.setText(box.boxNum.get(i).count);
                                break;
                            case "4":
                                tv_smallcount.setText(box.boxNum.get(i).count);
                                break;
                            case "5":
                                tv_minicount.setText(box.boxNum.get(i).count);
                                break;
                        }
                    }
                }
                // A top flag of "true" shows the pin icon and sets isTop; any other value hides
                // the icon.
                if (box.isTopFlag.equals("true")) {
                    isTop = true;
                    im_sticks.setVisibility(View.VISIBLE);
                } else {
                    isTop = false;
                    im_sticks.setVisibility(View.GONE);

                }
                // Saved last, so a later click on the same marker is skipped by the check above.
                index = marker.getZIndex();
            }
        }
        return false;
    }

    private void getCommonUsedCellListData() {
        // Uses the position saved under these keys, not the live fix from the location client;
        // each is null if nothing was saved.
        String longitude = spUtil.getString("longitude", null);
        String latitude = spUtil.getString("latitude", null);
        httpHelper.getCommonUsedCell(this, longitude, latitude, new JsonHandler<List<NearbyCell>>() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(List<NearbyCell> result, String jsonResult) {
                // Only a result that passes this check replaces the markers; otherwise the map and
                // list stay as they were.
                if (ValidateUtils.validateConnection(result)) {
                    mbaidumap.clear();
                    cellList.clear();
                    // 10000 is past the end of any normal list, so no marker is highlighted after
                    // a refresh. The panel stays as it was until the next click.
                    initOverLay(result, 10000);
                    // New results replace cellList. Their markers take z-indexes counted
                    // from 0 within this result.
                    cellList.addAll(result);
                    for (int i = 0; i < cellList.size(); i++) {
                        Log.d(TAG, "dislongitude=321=>>>" + cellList.get(i).longitude + "<<==dislatitude==>>>" + cellList.get(i).latitude);
                    }
                }             }

            @Override
            public void onRequestFailure(String msgJson) {

            }

            @Override
            public void onRequestJson(String json) {

            }

            // An expired token and a login from another device are handled the same way: local
            // data is cleared and the user is signed out.
            @Override
            public void onRequestTokenTimeout() {
                AppUtils.clearDataAndSignOut(BaiduMapActivity.this);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(BaiduMapActivity.this);
            }

            @Override
            public void onRequestException(String msgJson, Throwable thr) {

            }
        });
    }

    /**
     * Works like getCommonUsedCellListData with the same saved position and the same handling of
     * the result, but calls the nearby-cabinet endpoint.
     */
    public void getNearbyCellListData() {
        String longitude = spUtil.getString("longitude", null);
        String latitude = spUtil.getString("latitude", null);
        httpHelper.getNearbyCell(this, longitude, latitude, new JsonHandler<List<NearbyCell>>() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(List<NearbyCell> result, String jsonResult) {
                if (ValidateUtils.validateConnection(result)) {
                    mbaidumap.clear();
                    cellList.clear();
                    // As for the common list, markers are drawn before cellList is refilled, so
                    // positions in both match the same result.
                    initOverLay(result, 10000);
                    cellList.addAll(result);
                    for (int i = 0; i < cellList.size(); i++) {
                        Log.d(TAG, "dislongitude=123=>>>" + cellList.get(i).longitude + "<<==dislatitude==>>>" + cellList.get(i).latitude);
                    }
                }
            }

            @Override
            public void onRequestFailure(String msgJson) {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestTokenTimeout() {
                AppUtils.clearDataAndSignOut(BaiduMapActivity.this);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(BaiduMapActivity.this);
            }

            @Override
            public void onRequestException(String msgJson, Throwable thr) {

            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id: title refresh, order from the panel, recentre on my location, or
        // open search.
        switch (v.getId()) {
            case R.id.title_left_button:
                title_left_button.setVisibility(View.GONE);
                title_left_loading.setVisibility(View.VISIBLE);
                AnimationSet rotateAnimation = new AnimationSet(true);
                // One full turn about the image centre in 1000 ms; when it ends the button comes
                // back.
                RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1000);
                rotateAnimation.addAnimation(animation);
                title_left_loading.startAnimation(rotateAnimation);
                //监听动画
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The refresh runs when the spin starts, not when it ends. The map is
                        // recentred only when the location client has a last known location.
                        BDLocation lastLocation = mlocationClient.getLastKnownLocation();
                        if (lastLocation != null) {
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(),
                                    lastLocation.getLongitude()));
                            mbaidumap.animateMapStatus(u);
                        }
                        if (mType == 0) {
                            getCommonUsedCellListData();
                        } else {
                            getNearbyCellListData();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restores the refresh button whether or not the reload it started has
                        // finished.
                        title_left_button.setVisibility(View.VISIBLE);
                        title_left_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // The panel and its order button lead to the same screen, both using the box and
            // cellArgs from the last marker click. The panel only becomes visible after such a
            // click.
            case R.id.cell_msgs:
            case R.id.tv_goto_order:
                //跳转到下单界面把数据发送过去
                if (box.isHeartbeat.equals("100")) {
                    gotoActivity(ArmPlaceOrderActivity.class, true, cellArgs);
                } else {
                    gotoActivity(PlaceOrderActivity.class, true, cellArgs);
                }
                break;
            case R.id.myLocation:
                // Recentres the map on the last known location, if any, and reloads the list for
                // the current mode.
                BDLocation currentLocation = mlocationClient.getLastKnownLocation();
                if (currentLocation != null) {
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude()));
                    mbaidumap.animateMapStatus(u);
                }
                if (mType == 0) {
                    getCommonUsedCellListData();
                } else {
                    getNearbyCellListData();
                }
                break;
            // Opens the search screen with the latest fix and the current list mode.
            case R.id.rl:
                Bundle args = new Bundle();
                // Both values are null if no fix has arrived yet.
                args.putString("dislongitude", dislongitude);
                args.putString("dislatitude", dislatitude);
                args.putInt("mtype", mType);
                gotoActivity(SearchBoxActivity.class, false, args);
                break;
        }

    }

    @Override
    public void onLeftClick() {
        // The title bar's left action closes this screen.
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns on the location layer and starts fixes. The isStarted check keeps a second onStart
        // from starting the client twice.
        mbaidumap.setMyLocationEnabled(true);
        if (!mlocationClient.isStarted()) {
            mlocationClient.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView has to be told when the activity is destroyed, so it can release its map
        // resources.
        mMapView.onDestroy();

    }

    @Override
    public void onResume() {
        // The map is made visible again before it resumes drawing, undoing the hiding done in
        // onPause.
        mMapView.setVisibility(View.VISIBLE);
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is hidden before it pauses, and then paused along with the activity.
        mMapView.setVisibility(View.INVISIBLE);
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates while the screen is not visible; onStart turns them back on.
        mbaidumap.setMyLocationEnabled(false);
        mlocationClient.stop();
    }
}
