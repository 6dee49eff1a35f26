// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.MarkerOptions (plain stand-in).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Marker marker = new Marker(position);
        marker.setIcon(icon);
        return marker;
    }
}
