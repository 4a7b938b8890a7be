/*
 * Shows a Baidu map of job positions around a movable centre point and lets the user open the
 * talents list for any marker or cluster. The first location fix centres the map, draws the
 * own-location dot and reverse-geocodes the city into the address label. The map centre is kept in
 * the shared static Constant.ptCenter, written by the location listener and the map status
 * listener. sendRequest posts a map-data query around that centre, using the job-type filter in
 * Constant.types, and turns each returned location into a cluster item. The request runs the first
 * time the fragment is shown, when the red marker is tapped, and after a new job filter is picked.
 */
package com.belvito.entity.UiCompany;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.belvito.entity.JJobApplication;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.ChooseCityActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.utils.baidumap.Cluster;
import com.belvito.entity.utils.baidumap.ClusterManager;
import com.belvito.entity.utils.baidumap.MyItem;
import com.belvito.entity.view.MapRefreshMarker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the geocoder result listener and the click listener for every button set up in initView.
 */
public class CompanyMapFragment extends Fragment implements OnGetGeoCoderResultListener, View.OnClickListener {
    private View rootView;
    /**
     * Holds one MyItem per returned location; sendRequest empties it and its response refills it.
     */
    private ClusterManager<MyItem> clusterManager;
    /**
     * Shows progress while a map query runs; its red_marker child starts a new query.
     */
    private MapRefreshMarker center_marker;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * The location client reports a fix every 1000 ms, but only the first fix is acted on; this
     * flag drops the rest.
     */
    private boolean isFirstLoc = true;
    private GeoCoder geoCoder = null;
    private View zoom_in, zoom_out;
    private TextView address;
    /**
     * Makes sure the data load in onHiddenChanged happens once, on the first time the fragment is
     * shown.
     */
    private boolean isFirstEnter = true;
    /**
     * Holds the status from the last zoom change, so panning at the same zoom does not trigger
     * re-clustering.
     */
    private MapStatus lastStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_map, container, false);
        initView();
        return rootView;
    }

    /**
     * Needs rootView to be inflated first; sets up the views, the map, the location client, the
     * clusterer and the geocoder in that order.
     */
    private void initView() {
        address = (TextView) rootView.findViewById(R.id.address);
        if (Constant.myCity != null) {
            address.setText(Constant.myCity);
        }
        center_marker = (MapRefreshMarker) rootView.findViewById(R.id.center_marker);
        ImageButton red_marker = (ImageButton) center_marker.findViewById(R.id.red_marker);
        zoom_out = rootView.findViewById(R.id.zoom_out);
        zoom_in = rootView.findViewById(R.id.zoom_in);
        red_marker.setOnClickListener(this);
        zoom_out.setOnClickListener(this);
        zoom_in.setOnClickListener(this);
        rootView.findViewById(R.id.choose_city).setOnClickListener(this);
        rootView.findViewById(R.id.position_button).setOnClickListener(this);
        rootView.findViewById(R.id.job_filter).setOnClickListener(this);
        //初始化地图
        mapView = (MapView) rootView.findViewById(R.id.map_view);
        // Hides the MapView's own ImageView and ZoomControls children; the layout's zoom_in and
        // zoom_out buttons handle zooming instead.
        clearMapChild();
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Starts at zoom 17, inside the 4 to 18 band that the zoom buttons enforce.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17.0F).build()));
        locationClient = new LocationClient(JJobApplication.getInstance());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll matches the coordinate system the map's LatLng values use; the 1000 ms scan span
        // makes fixes repeat.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        // Needs baiduMap, so it must be built after getMap.
        clusterManager = new ClusterManager<MyItem>(JJobApplication.getInstance(), baiduMap);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

                // Passes every status change to the renderer when it listens for them, so it can
                // update during gestures.
                if (clusterManager.mRenderer instanceof BaiduMap.OnMapStatusChangeListener) {

                    ((BaiduMap.OnMapStatusChangeListener) clusterManager.mRenderer).onMapStatusChange(mapStatus);

                }
                // Example: panning at zoom 17 leaves lastStatus unchanged and skips clustering;
                // zooming to 18 stores the new status, moves ptCenter and re-clusters.
                if (lastStatus == null || lastStatus.zoom != mapStatus.zoom) {
                    lastStatus = mapStatus;
                    Constant.ptCenter = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                    clusterManager.cluster();
                }

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Saves the centre after each gesture; sendRequest reads it as the query origin.
                Constant.ptCenter = mapStatus.target;
            }
        });
        // The cluster manager receives marker taps and routes them to the cluster or item listener
        // below.
        baiduMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                Intent intent = new Intent(getActivity(), CompanyTalentsListActivity.class);
                intent.putExtra("latitude", cluster.getPosition().latitude);
                intent.putExtra("longitude", cluster.getPosition().longitude);
                intent.putExtra("size", cluster.getSize());
                startActivity(intent);
                return true;
            }

        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem myItem) {
                Intent intent = new Intent(getActivity(), CompanyTalentsListActivity.class);
                intent.putExtra("latitude", myItem.getPosition().latitude);
                intent.putExtra("longitude", myItem.getPosition().longitude);
                // A single item counts as a group of one.
                intent.putExtra("size", 1);
                startActivity(intent);
                return true;
            }
        });

        // Moves the map to the stored own location before any fix arrives.
        postionProcess();
        //解析地址
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null or failed result shows a toast; on success the label shows the city, and
        // Constant.myCity is filled only if no city was stored yet.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.show(getActivity(), "抱歉，未能找到结果");
        } else {
            address.setText(reverseGeoCodeResult.getAddressDetail().city);
            if (Constant.myCity == null) {
                Constant.myCity = reverseGeoCodeResult.getAddressDetail().city;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes 1 (job filter) and 12 (city choice) are matched again in onActivityResult.
        switch (v.getId()) {
            case R.id.job_filter: {
                Intent intent = new Intent(getActivity(), AllJobActivity.class);
                intent.putExtra("mode", "multiple");
                intent.putExtra("sign", "finish");
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.zoom_in:
                // Checked before stepping, so from zoom 18 one more step is still allowed; above
                // 18 the button is disabled until a zoom-out re-enables it.
                if (baiduMap.getMapStatus().zoom <= 18) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    zoom_out.setEnabled(true);
                } else {
                    ToastUtils.show(getActivity(), "已经放至最大！");
                    zoom_in.setEnabled(false);
                }
                break;
            case R.id.zoom_out:
                // The same rule at the low end: above 4 it steps out and re-enables zoom_in,
                // otherwise zoom_out is disabled.
                if (baiduMap.getMapStatus().zoom > 4) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    zoom_in.setEnabled(true);
                } else {
                    zoom_out.setEnabled(false);
                    ToastUtils.show(getActivity(), "已经缩至最小！");
                }
                break;
            case R.id.choose_city: {
                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                startActivityForResult(intent, 12);
            }
            break;
            case R.id.position_button:
                postionProcess();
                break;
            case R.id.red_marker:
                sendRequest();
                break;
        }
    }
    private void clearMapChild() {
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child != null) {
                if (child instanceof ImageView || child instanceof ZoomControls) {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    /**
     * Centres on Constant.ptCenter and leaves the address label alone.
     */
    public void postion() {
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newLatLng(Constant.ptCenter);
        baiduMap.animateMapStatus(msu);
    }

    /**
     * Returns the map to Constant.myLatLng and puts the stored city back in the label.
     */
    public void postionProcess() {
        if (Constant.myCity != null) {
            address.setText(Constant.myCity);
        }
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newLatLng(Constant.myLatLng);
        baiduMap.animateMapStatus(msu);
    }

    /**
     * Constant.ptCenter must be set before this runs, since its fields are read directly. The
     * query sends that centre, radius 20, page 0 and size 1000, plus the type filter when one
     * exists.
     */
    private void sendRequest() {
        center_marker.refresh();
        clusterManager.clearItems();
        baiduMap.clear();
        center_marker.refresh();
        Map<String, Object> values = new HashMap<>();
        values.put("longitude", Constant.ptCenter.longitude);
        values.put("latitude", Constant.ptCenter.latitude);
        values.put("maxDistance", String.valueOf(20.0));
        values.put("page", String.valueOf(0));
        values.put("size", String.valueOf(1000));
        // A comma-joined type list from onActivityResult or from the saved jobs in AccountUtils.
        if (Constant.types != null) {
            values.put("types", Constant.types);
        }
        // Logs an analytics event for each refresh.
        MobclickAgent.onEvent(getActivity(), "companyStatisticsMapRefresh");
        RequestUtils.companyQueryMapData(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response);
                center_marker.stopRefresh();
                // Clears again on arrival so markers from any earlier response are dropped before
                // the new ones are added.
                clusterManager.clearItems();
                baiduMap.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing or empty content array leaves the map empty and shows a no-jobs
                    // toast.
                    if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                        for (int i = 0; i < obj.getJSONArray("content").length(); i++) {
                            JSONObject object = (JSONObject) obj.getJSONArray("content").get(i);
                            Gson gson = new Gson();
                            // loc is a JSON array in longitude, latitude order; for example
                            // [116.4, 39.9] becomes LatLng(39.9, 116.4).
                            Double[] loc = gson.fromJson(object.getString("loc"), Double[].class);
                            LatLng latLng = new LatLng(loc[1], loc[0]);
                            // Each item is added in its own list; one cluster call after the loop
                            // draws them all.
                            List<MyItem> items = new ArrayList<>();
                            items.add(new MyItem(JJobApplication.getInstance(), latLng));
                            clusterManager.addItems(items);
                        }
                        clusterManager.cluster();
                    } else {
                        ToastUtils.show(getActivity(), "附近没有职位!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the map is emptied and the spinner stopped before BaseRequest
                // reports the error.
                clusterManager.clearItems();
                baiduMap.clear();
                center_marker.stopRefresh();
                BaseRequest.disposeErrorCode(volleyError, getActivity());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == 12) {
            postion();
            address.setText(data.getStringExtra("cityName"));
        } else if (requestCode == 12 && resultCode == 11) {
            postionProcess();
        } else if (requestCode == 1 && resultCode == 11 && data != null) {
            Log.e("fsw", data.getStringArrayListExtra("result").toString());
            StringBuffer sb = new StringBuffer();
            List<String> list = data.getStringArrayListExtra("result");
            // Joins the list with commas and then cuts the last one, so ["a","b"] becomes "a,b,"
            // and then "a,b".
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i) + ",");
            }
            Constant.types = sb.substring(0, sb.length() - 1);
            Log.e("fsw", Constant.types);
            // Reloads the markers so they match the new filter.
            sendRequest();
        }

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Ignores fixes after the map view is gone, and every fix after the first. The first fix
         * draws the own-location dot, sets ptCenter, asks for the city name and centres the map.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;
            if (isFirstLoc) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                Constant.ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(Constant.ptCenter));
                baiduMap.setMyLocationData(locData);
                //为了定位当前的位置
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(Constant.ptCenter);
                baiduMap.animateMapStatus(u);
                isFirstLoc = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        locationClient.stop();
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isFirstEnter) {
                if (AccountUtils.getJobs() != null) {
                    Constant.types = AccountUtils.getJobs();
                }
                sendRequest();
                isFirstEnter = false;
            }
        }
    }
}
