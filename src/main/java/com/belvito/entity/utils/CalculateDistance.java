/*
 * Computes the great-circle distance in metres between two points given in degrees, using the
 * haversine formula on a sphere of radius EARTH_RADIUS.
 */
package com.belvito.entity.utils;

/**
 * Description : 两个经纬度之间的距离(米)
 */
public class CalculateDistance {

    private static final double EARTH_RADIUS = 6378137.0;

    public static double gpsDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double latDiff = radLat1 - radLat2;
        double lngDiff = Math.toRadians(lng1) - Math.toRadians(lng2);
        // The haversine form yields the central angle; multiplied by the radius it gives the arc
        // length.
        double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2), 2)));
        // Rounds to centimetres: 1234.5678 becomes 123456.78, then 123457, then 1234.57.
        return Math.round(angle * EARTH_RADIUS * 100) / 100.0;
    }
}
