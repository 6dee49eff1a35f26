// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor (plain stand-in: names the
// drawable resource a marker shows; nothing is rendered).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
