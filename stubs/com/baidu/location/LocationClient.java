// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient (plain stand-in for the
// location device/service). It reports the location it is given:
//   LocationClient.setDeviceLocation(new BDLocation(lat, lng, city, radius, locType));
// (a test or the start command calls this; locType 61 = GPS fix, 161 = network fix). start() then
// hands that fix once to the registered listeners on the main looper, as the SDK does for a scan
// span under 1000 ms. With no location set, start() reports nothing and getLastKnownLocation()
// returns null.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation sDeviceLocation;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets (or with null clears) the location the device reports. */
    public static void setDeviceLocation(BDLocation location) {
        sDeviceLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The option is only kept and its scan span is ignored, so start() reports one fix even where
     * the SDK would repeat one every scanSpan ms.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final BDLocation location = sDeviceLocation;
        if (location == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        return sDeviceLocation;
    }
}
