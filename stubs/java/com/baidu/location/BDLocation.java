// Stand-in for Baidu's location fix; the device position comes from system properties baidu.* (default: Beijing).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String city, String district, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    /** The position the stand-in device reports: baidu.latitude, baidu.longitude, baidu.city, baidu.district, baidu.address. */
    public static BDLocation fromSettings() {
        // Baidu's SDK measures the fix, but this stub only reads system properties, and a latitude
        // or longitude property that is not a number makes parseDouble throw.
        return new BDLocation(Double.parseDouble(System.getProperty("baidu.latitude", "39.915")),
                Double.parseDouble(System.getProperty("baidu.longitude", "116.404")),
                System.getProperty("baidu.city", "北京市"),
                System.getProperty("baidu.district", "东城区"),
                System.getProperty("baidu.address", "东长安街1号"));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
