// Stand-in for Baidu's geocoding server: the nearest of the device setting (BDLocation.fromSettings()) and a few cities, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCoder {
    private static final String[][] CITIES = {
            {"北京市", "北京市", "东城区", "东长安街1号", "39.915", "116.404"},
            {"上海市", "上海市", "黄浦区", "人民大道200号", "31.236", "121.480"},
            {"广东省", "广州市", "越秀区", "府前路1号", "23.135", "113.271"},
            {"广东省", "深圳市", "福田区", "福中三路1号", "22.549", "114.066"},
            {"四川省", "成都市", "青羊区", "人民南路一段1号", "30.660", "104.072"},
    };

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** False, and no answer, when there is no location to look up (no fix yet). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        String[] place = null;
        double best = 0.5;
        // Unlike Baidu's server lookup, the answer is the entry nearest by the larger of the
        // latitude and longitude gaps, and only if that gap is under 0.5 degrees. For example,
        // (31.5, 121.2) is 0.28 from the Shanghai row (gaps 0.264 and 0.28), so it gets that row
        // unless the device setting is nearer.
        for (String[] p : places()) {
            double d = Math.max(Math.abs(Double.parseDouble(p[4]) - option.location.latitude),
                    Math.abs(Double.parseDouble(p[5]) - option.location.longitude));
            if (d < best) {
                place = p;
                best = d;
            }
        }
        if (place == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Matcher m = Pattern.compile("^(.*?)(\\d+号)$").matcher(place[3]);
            result.addressDetail.province = place[0];
            result.addressDetail.city = place[1];
            result.addressDetail.district = place[2];
            result.addressDetail.street = m.matches() ? m.group(1) : place[3];
            result.addressDetail.streetNumber = m.matches() ? m.group(2) : "";
            result.address = fullAddress(place);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        String query = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (String[] p : places()) {
            // Unlike Baidu's geocoder, the street address itself is never looked up. The first
            // place whose city name, with 市 removed, appears in city plus address wins, and the
            // device setting is checked first.
            if (query.contains(p[1].replace("市", ""))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5]));
                result.address = fullAddress(p);
                break;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Releases the search: answers still on their way reach no listener. */
    public void destroy() {
        listener = null;
    }

    /** The device setting first (its province taken from the table when its city is there), then the table. */
    private static List<String[]> places() {
        BDLocation here = BDLocation.fromSettings();
        String province = here.getCity();
        for (String[] p : CITIES) {
            if (p[1].equals(here.getCity())) {
                province = p[0];
            }
        }
        List<String[]> places = new ArrayList<>();
        places.add(new String[]{province, here.getCity(), here.getDistrict(), here.getAddrStr(),
                String.valueOf(here.getLatitude()), String.valueOf(here.getLongitude())});
        for (String[] p : CITIES) {
            places.add(p);
        }
        return places;
    }

    private static String fullAddress(String[] place) {
        return (place[0].equals(place[1]) ? "" : place[0]) + place[1] + place[2] + place[3];
    }

    private void post(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    runnable.run();
                }
            }
        });
    }
}
