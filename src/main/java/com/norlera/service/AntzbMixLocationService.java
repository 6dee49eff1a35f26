/*
 * Starts a LocationClient when the service is created, with GPS enabled and a 3000 ms scan span.
 * Each callback is converted into a platform Location and published to the binder field and to the
 * shared manager. onDestroy stops the client and clears the shared mixed fix.
 */
package com.norlera.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 混合定位服务：百度定位(GPS、基站、WiFi混合)，收到的位置转成Location(provider "mixed")交给AntzbLocationManager
 */
public class AntzbMixLocationService extends Service implements BDLocationListener {

    private LocationClient mLocationClient;
    private volatile Location mLocation;
    private final AntBinder mBinder = new AntBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // A scan span of 3000 ms asks for a result every three seconds rather than a single fix.
        option.setScanSpan(3000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mLocationClient.stop();
        // The client is stopped before the shared fix is cleared.
        AntzbLocationManager.getInstance().setMixLocation(null);
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null callbacks are skipped, which leaves the previous fix in place.
        if (bdLocation == null) {
            return;
        }
        Location location = new Location("mixed");
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        // The radius is used as the accuracy. Bearing is never set, so getBearing on this fix
        // returns 0, and that 0 is what HandlerEvent sends as gpsDirection for mixed results.
        location.setAccuracy(bdLocation.getRadius());
        // The time is the phone's clock when the callback arrives.
        location.setTime(System.currentTimeMillis());
        mLocation = location;
        AntzbLocationManager.getInstance().setMixLocation(location);
    }

    public class AntBinder extends Binder {
        public Location getLocation() {
            return mLocation;
        }
    }
}
