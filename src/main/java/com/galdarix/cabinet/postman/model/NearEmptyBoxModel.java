/*
 * Loads the nearby and the recently used smart cabinet lists and keeps the device position used to
 * request them. The Baidu location listener writes longitude, latitude and city into SPUtil and
 * the app user, then stops the client after the first usable fix. Both list requests read those
 * stored coordinates, so a fix must have been saved before either list can load. Results reach the
 * Handler passed in as message codes. mType, set by setLoadDataType, decides which request's
 * response is delivered.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyCell;
import com.galdarix.cabinet.postman.entity.User;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.List;

/**
 * 获取周围智能柜信息
 */
public class NearEmptyBoxModel {

    private static final String TAG = "NearEmptyBoxModel";
    private Context mContext;
    /**
     * Null until startLocation runs; stopLocation dereferences it.
     */
    public LocationClient mLocationClient = null;
    private Handler mhandler;
    private HttpHelper helper;
    private SPUtil spUtil;
    /**
     * 加载数据的类型
     * 0：刷新最近使用列表,1表示刷新附近箱子列表
     */
    private int mType = 1;

    double[] gd_lat_lon = new double[2];


    public NearEmptyBoxModel(Context context, Handler handler) {
        this.mContext = context;
        this.mhandler = handler;
        helper = new HttpHelper();
        spUtil = new SPUtil(mContext);
    }

    /**
     * 获取最近的智能柜列表
     */
    public void getNearbyCellListData() {
        // Replaces the shared helper with a fresh one per call. Without both stored coordinates,
        // message 1005 is sent instead of making any request.
        helper = new HttpHelper();
        if (spUtil.getString("longitude", null) != null && spUtil.getString("latitude", null) != null) {
            helper.getNearbyCell(mContext, spUtil.getString("longitude", null), spUtil.getString("latitude", null),
                    new JsonHandler<List<NearbyCell>>() {
                        public void onRequestStart() {
                            Log.d(TAG, "onRequestStart()==>>>");
                        }

                        public void onRequestSuccess(List<NearbyCell> cellList, String successInfo) {
                            Log.d(TAG, "onRequestSuccess()==>>>" + successInfo);
                            // Message 1002 carries the list as obj. A list that validateConnection
                            // rejects, a failure or an exception sends 1003. Nothing is sent when
                            // mType is not 1.
                            if (mType == 1) {
                                if (ValidateUtils.validateConnection(cellList)) {
                                    mhandler.obtainMessage(1002, cellList).sendToTarget();
                                } else {
                                    mhandler.sendEmptyMessage(1003);
                                }
                            }
                        }

                        public void onRequestFailure(String errorInfo) {
                            Log.d(TAG, "onRequestFailure()==>>>" + errorInfo);
                            if (mType == 1) {
                                mhandler.sendEmptyMessage(1003);
                            }
                        }

                        public void onRequestException(String errorInfo, Throwable e) {
                            Log.d(TAG, "onRequestException()==>>>" + errorInfo);
                            if (mType == 1) {
                                mhandler.sendEmptyMessage(1003);
                            }
                        }

                        @Override
                        public void onRequestTokenTimeout() {
                            Log.d(TAG, "onRequestTokenTimeout()==>>>");
                            // Session errors sign the user out whatever mType is.
                            AppUtils.clearDataAndSignOut(mContext);
                        }

                        @Override
                        public void onRequestLoginedAnotherDevice() {
                            Log.d(TAG, "onRequestLoginedAnotherDevice()==>>>");
                            AppUtils.clearDataAndSignOut(mContext);
                        }

                        public void onRequestJson(String json) {
                            Log.d(TAG, "onRequestJson()==>>>");
                        }
                    });

        }
        else{
            mhandler.sendEmptyMessage(1005);
        }
    }


    /**
     * 获取最近使用的智能柜列表
     */
    public void getCommonUsedCellListData() {
        // Same flow as getNearbyCellListData, but for the recently used list. The list goes out as
        // 1006 only when mType is 0, and 1003 covers rejected or failed responses.
        helper = new HttpHelper();
        if (spUtil.getString("longitude", null) != null && spUtil.getString("latitude", null) != null) {
        helper.getCommonUsedCell(mContext, spUtil.getString("longitude", null), spUtil.getString("latitude", null),
                new JsonHandler<List<NearbyCell>>() {
                    public void onRequestStart() {
                        Log.d(TAG, "getCommonUsedCellListData() == onRequestStart()==>>>");
                    }

                    public void onRequestSuccess(List<NearbyCell> cellList, String successInfo) {
                        Log.d(TAG, "getCommonUsedCellListData() == onRequestSuccess()==>>>" + successInfo);
                        if (mType == 0) {
                            if (ValidateUtils.validateConnection(cellList)) {
                                mhandler.obtainMessage(1006, cellList).sendToTarget();
                            } else {
                                mhandler.sendEmptyMessage(1003);
                            }
                        }
                    }

                    public void onRequestFailure(String errorInfo) {
                        Log.d(TAG, "getCommonUsedCellListData() == onRequestFailure()==>>>" + errorInfo);
                        if (mType == 0) {
                            mhandler.sendEmptyMessage(1003);
                        }
                    }

                    public void onRequestException(String errorInfo, Throwable e) {
                        Log.d(TAG, "getCommonUsedCellListData() == onRequestException()==>>>" + errorInfo);
                        if (mType == 0) {
                            mhandler.sendEmptyMessage(1003);
                        }
                    }

                    @Override
                    public void onRequestTokenTimeout() {
                        AppUtils.clearDataAndSignOut(mContext);
                    }

                    @Override
                    public void onRequestLoginedAnotherDevice() {
                        AppUtils.clearDataAndSignOut(mContext);
                    }

                    public void onRequestJson(String json) {

                    }
                });
        }
        else{
            mhandler.sendEmptyMessage(1005);
        }
    }

    /**
     * 定位监听
     */
    private BDLocationListener myListener = new BDLocationListener() {
        public void onReceiveLocation(BDLocation location) {
            // Fixes other than GPS, network or offline types are ignored, and the client keeps
            // running until a usable one arrives.
            int locType = location.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            // Updates the existing app user if there is one, otherwise a new User, so the position
            // reaches AppApplication either way.
            User user;
            if (AppApplication.getUser_2() != null) {
                user = AppApplication.getUser_2();
            } else {
                user = new User();
            }
            // Coordinates are stored as decimal strings, for example a longitude of 116.4 becomes
            // "116.4", which is the form the list requests read back.
            user.longitude = "" + lon;
            user.latitude = "" + lat;
            user.city = location.getCity();
            spUtil.save("longitude", "" + lon);
            spUtil.save("latitude", "" + lat);
            spUtil.save("city", location.getCity());
            AppApplication.setUser(user);
            // Stops after the first accepted fix, so the 500 ms scan span yields one saved
            // position per startLocation call.
            stopLocation();
        }
    };

    /**
     * 开始定位
     */
    public void startLocation() {
        // Creates a new client and registers the listener on every call rather than reusing an
        // earlier client.
        initLocation();
        mLocationClient.start();
    }

    /**
     * 定位参数配置
     */
    private void initLocation() {
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("gcj02");//坐标系：国测局经纬度(gcj02)
        option.setScanSpan(500);//定位请求间隔（毫秒）
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 设置加载数据类型
     *
     * @param type
     */
    public void setLoadDataType(int type) {
        mType = type;
    }

    /**
     * 结束定位
     */
    public void stopLocation() {
        // Must follow startLocation; before that mLocationClient is null.
        mLocationClient.stop();
    }
}
