// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (plain stand-in).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN);
    }

    /**
     * Only target and zoom are copied here, while the Baidu SDK's update applies the whole given
     * status, rotation and overlook included.
     */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }
}
