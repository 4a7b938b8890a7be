// Stand-in for Baidu's screen projection: Web Mercator at the map's zoom, centred on the map's target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    /**
     * Unlike the Baidu SDK, which gets screen points from its map view, this stub uses plain Web
     * Mercator from the zoom and target only, so rotation and tilt are ignored.
     */
    Projection(MapStatus status, int width, int height) {
        worldSize = 256 * Math.pow(2, status.zoom);
        centreX = x(status.target.longitude);
        centreY = y(status.target.latitude);
        this.width = width;
        this.height = height;
    }

    private double x(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(x(latLng.longitude) - centreX + width / 2.0),
                (int) Math.round(y(latLng.latitude) - centreY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = point.x - width / 2.0 + centreX;
        double wy = point.y - height / 2.0 + centreY;
        double longitude = wx / worldSize * 360 - 180;
        double latitude = 90 - 360 * Math.atan(Math.exp(-(0.5 - wy / worldSize) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, longitude);
    }
}
