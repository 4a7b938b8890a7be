// Stand-in for Baidu's overlay on the map (base of Marker), with its extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    private final BaiduMap map;
    private Bundle extraInfo;

    Overlay(BaiduMap map, Bundle extraInfo) {
        this.map = map;
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
