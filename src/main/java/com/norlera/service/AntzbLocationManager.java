/*
 * Process-wide singleton holding the latest fix from each location service. The fields are
 * volatile, so readers on any thread see the most recent write. The setters are package-private,
 * so only the services in this package update them. Readers must handle null before the first fix.
 */
package com.norlera.service;

import android.location.Location;

/**
 * 保存两个定位服务最近收到的位置：GPS定位(AntzbLocationService)与混合定位(AntzbMixLocationService)。
 * 服务停止后对应位置为null。
 */
public class AntzbLocationManager {

    private static final AntzbLocationManager instance = new AntzbLocationManager();

    private volatile Location gpsLocation;
    private volatile Location mixLocation;

    public static AntzbLocationManager getInstance() {
        return instance;
    }

    public Location getGpsLocation() {
        return gpsLocation;
    }

    void setGpsLocation(Location location) {
        gpsLocation = location;
    }

    public Location getMixLocation() {
        return mixLocation;
    }

    void setMixLocation(Location location) {
        mixLocation = location;
    }
}
