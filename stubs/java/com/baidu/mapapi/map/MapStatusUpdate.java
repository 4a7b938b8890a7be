// Stand-in for Baidu's map status change: a new centre and/or zoom; what it leaves unset stays as it was.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current) {
        float z = (Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy;
        return new MapStatus(Math.max(3, Math.min(21, z)), target != null ? target : current.target);
    }
}
