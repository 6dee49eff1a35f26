/*
 * Shows one cabinet on a Baidu map as a marker, with the device's own live position, and
 * optionally a card giving the cabinet's name, price, address and image. onCreate chooses where
 * the coordinates come from using the intent extras. A "tag" extra means plain latitude and
 * longitude strings and a hidden card. Otherwise a serialized NearbyAllBoxDetail fills the card as
 * well. initView converts the coordinates and plots them. initLocation sets up a LocationClient
 * whose listener pushes each fix into the map's my-location layer. That client runs from onStart
 * to onStop, and the MapView gets the resume, pause and destroy calls it needs.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.utils.ToolUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class CabinetMapActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_bar_nearby)
    TitleBar titleBar_cabinet_map;
    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.myLocation)
    ImageView iv_myLocation;

    @BindView(R.id.iv_nearbyall)
    ImageView icon_cabinet;
    @BindView(R.id.tv_allboxname)
    TextView tv_cabinet_name;
    @BindView(R.id.tv_allboxprice)
    TextView tv_cabinet_price;
    @BindView(R.id.tv_allboxaddress)
    TextView tv_cabinet_address;

    /**
     * Taken from mMapView in onCreate; the listener, initView and the click handler all draw
     * through this one map instance.
     */
    private BaiduMap baiduMap;
    private boolean isFirstIn = true;
    private LocationClientOption option;
    /**
     * Created in initLocation, started in onStart and stopped in onStop; onClick reads its last
     * fix.
     */
    private LocationClient mlocationClient;
    private RelativeLayout rl_nearbyall;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_cabinet_map);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar_cabinet_map.getTitleView().setTextSize(18);
        titleBar_cabinet_map.getRightButton().setVisibility(View.GONE);
        rl_nearbyall = (RelativeLayout) findViewById(R.id.rl_nearbyall);
        baiduMap = mMapView.getMap();
        Bundle bundle = getIntent().getExtras();
        // A non-null "tag" selects the coordinate-only mode, used when the caller has only a
        // position, for example the order screen's address row; the info card is then hidden.
        if (bundle.getString("tag") != null) {
            initView(bundle.getString("latitude"), bundle.getString("longtitude"));
            rl_nearbyall.setVisibility(View.INVISIBLE);
        } else {
            // Without "tag" the extras must carry a "cabinet" object, which supplies both the card
            // contents and the marker position.
            NearbyAllBoxDetail cabinet = (NearbyAllBoxDetail) bundle.getSerializable("cabinet");
            initCtrl(cabinet);
            initView(cabinet.latitude, cabinet.longitude);
        }
        // Runs after initView, so the marker and the map centre are already set before location
        // updates can arrive.
        initLocation();
        titleBar_cabinet_map.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_myLocation.setOnClickListener(this);
        //地图缩放比例
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(mapStatusUpdate);

        //是否显示缩放比例尺
        boolean showScaleControl = true;
        mMapView.showScaleControl(showScaleControl);
    }

    /**
     * Fills the card from the cabinet; the price label is built as "￥" + price + "/月", so a price
     * of 30 shows as "￥30/月".
     */
    private void initCtrl(NearbyAllBoxDetail cabinet) {
        tv_cabinet_name.setText(cabinet.goodesName);
        tv_cabinet_address.setText(cabinet.goodesAddress);
        tv_cabinet_price.setText("￥" + cabinet.goodesPrice + "/月");
        // The image address joins the base URL, the attachment path and the file name with a
        // slash; Glide shows the placeholder until the load completes.
        String url = ContactValues.URL_IMAGE + cabinet.attPath + "/" + cabinet.attFileName;
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_guanyu);
        Glide.with(this)
                .load(url)
                .apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(icon_cabinet);
    }

    /**
     * Configures a repeating high-accuracy request every 800 ms in bd09ll coordinates, but does
     * not start it; onStart does that.
     */
    private void initLocation() {
        mlocationClient = new LocationClient(this);
        mlocationClient.registerLocationListener(MylocationListener);
        option = new LocationClientOption();
        option.setCoorType("bd09ll");
//可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setIsNeedAddress(true);
//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);
//可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setLocationNotify(true);
//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setScanSpan(800);
//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
        option.setIsNeedLocationDescribe(true);
//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);
//可选，设置是否需要POI列表结果
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        mlocationClient.setLocOption(option);
        // Index 1 is assumed to be the logo; the child is hidden only when it exists and is an
        // ImageView or ZoomControls, otherwise it is left as is.
        View child = mMapView.getChildAt(1);//隐藏logo
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Turns the map's own zoom buttons on explicitly after the child-hiding step.
        mMapView.showZoomControls(true);
    }

    /*** 定位监听，更新地图上的我的位置 */
    private BDLocationListener MylocationListener = new BDLocationListener() {
        // Each fix replaces the my-location dot with the reported radius as accuracy; the camera
        // is not moved, so the view stays on the cabinet.
        @Override
        public void onReceiveLocation(final BDLocation location) {
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())//设置定位数据的精度信息，单位:米
                    .latitude(location.getLatitude())//设置定位数据的纬度
                    .longitude(location.getLongitude())//设置定位数据的经度
                    .build();
            baiduMap.setMyLocationData(data);
        }
    };

    /**
     * Both strings must parse as doubles, otherwise Double.valueOf throws; the pair is passed
     * through ToolUtils.gdToBaiDu before plotting.
     */
    private void initView(String latitude, String longitude) {
        Double lat = Double.valueOf(latitude);
        Double lon = Double.valueOf(longitude);
        // The returned array is read with index 1 as latitude and index 0 as longitude, the
        // reverse of the argument order.
        double[] gdToBaiDu = ToolUtils.gdToBaiDu(lat, lon);
        Double bdLat = gdToBaiDu[1];
        Double bdLon = gdToBaiDu[0];
        //绘制一个定位点。
        LatLng point = new LatLng(bdLat, bdLon);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_fcladdr);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).build());
        // Re-centres the camera on the point before adding the marker overlay; each call adds
        // another marker and leaves earlier ones in place.
        baiduMap.setMapStatus(u);
        baiduMap.addOverlay(option);
    }

    /**
     * Handles only the my-location button, the one view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        // If the client has no fix yet the tap does nothing; otherwise the camera animates to the
        // last position and keeps the current zoom.
        BDLocation lastLocation = mlocationClient.getLastKnownLocation();
        if (lastLocation == null) {
            return;
        }
        LatLng point = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.animateMapStatus(u1);
    }

    /**
     * Enables the location layer and starts the client only when it is not already running, so a
     * repeated onStart does not start it twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 开启图层定位
        baiduMap.setMyLocationEnabled(true);
        if (!mlocationClient.isStarted()) {
            mlocationClient.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * The map is made visible before the lifecycle call and then resumed, mirroring onPause, which
     * hides it and pauses it.
     */
    @Override
    public void onResume() {
        mMapView.setVisibility(View.VISIBLE);
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.setVisibility(View.INVISIBLE);
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Disables the location layer and stops updates while the activity is not visible; onStart
     * turns both on again.
     */
    @Override
    public void onStop() {
        super.onStop();
        baiduMap.setMyLocationEnabled(false);
        mlocationClient.stop();
    }
}
