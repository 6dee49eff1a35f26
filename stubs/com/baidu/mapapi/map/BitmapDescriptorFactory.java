// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (plain stand-in).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
