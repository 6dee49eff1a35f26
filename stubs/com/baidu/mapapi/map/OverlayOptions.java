// Stand-in for Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions (plain stand-in).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
