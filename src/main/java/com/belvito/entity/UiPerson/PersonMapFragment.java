/*
 * Shows job locations on a Baidu map around a centre point and lets the user re-query, filter and
 * pick a city. initView sets up the map, a location client and a cluster manager. The first
 * location fix centres the map, stores the point in Constant.ptCenter and reverse-geocodes it to
 * fill the city label. sendRequest asks the server for jobs near Constant.ptCenter, filtered by
 * Constant.types, and adds each result as one cluster item; tapping a cluster or item opens the
 * job list at that spot. The static fields in Constant (ptCenter, myCity, myLatLng, types) hold
 * the state that map gestures, location fixes and returning screens all read and write.
 */
package com.belvito.entity.UiPerson;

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

public class PersonMapFragment extends Fragment implements View.OnClickListener, OnGetGeoCoderResultListener {
    private View rootView;
    private MapView mapView;
    /**
     * Registered with the location client in initView and unregistered in onDestroyView.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Only the first fix recentres the map and geocodes; later fixes, arriving about every 1000
     * ms, are ignored so they do not pull the map away from where the user panned.
     */
    private boolean isFirstLoc = true;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private TextView address;
    private View zoom_out, zoom_in;
    private MapRefreshMarker center_marker;
    private ClusterManager<MyItem> clusterManager;
    private GeoCoder geoCoder = null;
    /**
     * Guards the one-time initial query in onHiddenChanged.
     */
    private boolean isFirstEnter = true;
    /**
     * Last status seen at a new zoom level; used so that clustering reruns only when the zoom
     * changes.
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

    private void initView() {
        address = (TextView) rootView.findViewById(R.id.address);
        if (Constant.myCity != null) {
            address.setText(Constant.myCity);
        }
        center_marker = (MapRefreshMarker) rootView.findViewById(R.id.center_marker);
        ImageButton red_marker = (ImageButton) center_marker.findViewById(R.id.red_marker);
        zoom_out = rootView.findViewById(R.id.zoom_out);
        zoom_in = rootView.findViewById(R.id.zoom_in);
        zoom_out.setOnClickListener(this);
        zoom_in.setOnClickListener(this);
        red_marker.setOnClickListener(this);
        rootView.findViewById(R.id.choose_city).setOnClickListener(this);
        rootView.findViewById(R.id.position_button).setOnClickListener(this);
        rootView.findViewById(R.id.job_filter).setOnClickListener(this);
        mapView = (MapView) rootView.findViewById(R.id.map_view);
        // Hides the ImageView and ZoomControls children that the MapView adds, since this layout
        // supplies its own zoom buttons.
        clearMapChild();
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Starts at zoom 17, which is inside the 4..18 range the zoom buttons allow.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        locationClient = new LocationClient(JJobApplication.getInstance());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll coordinates match the map's own system, so fixes can be passed to the map without
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        clusterManager = new ClusterManager<>(JJobApplication.getInstance(), baiduMap);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Forwards status changes to the renderer only if it listens for them, so it can
                // redraw while the map moves.
                if (clusterManager.mRenderer instanceof BaiduMap.OnMapStatusChangeListener) {
                    ((BaiduMap.OnMapStatusChangeListener) clusterManager.mRenderer).onMapStatusChange(mapStatus);
                }
                // Reclusters only on a zoom change: zooming from 17 to 18 reclusters and updates
                // ptCenter, while panning at zoom 17 does not.
                if (lastStatus == null || lastStatus.zoom != mapStatus.zoom) {
                    lastStatus = mapStatus;
                    Constant.ptCenter = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                    clusterManager.cluster();
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // When a gesture ends, its final target becomes the centre that the next
                // sendRequest queries around.
                Constant.ptCenter = mapStatus.target;
            }
        });
        // Marker taps go to the cluster manager, which passes them to the cluster or item listener
        // set below.
        baiduMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Opens the job list at the cluster's position, passing how many items the cluster
                // groups.
                Intent intent = new Intent(getActivity(), PersonJobListActivity.class);
                intent.putExtra("latitude", cluster.getPosition().latitude);
                intent.putExtra("longitude", cluster.getPosition().longitude);
                intent.putExtra("size", cluster.getSize());
                startActivity(intent);
                return true;
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) {
                Intent intent = new Intent(getActivity(), PersonJobListActivity.class);
                intent.putExtra("latitude", item.getPosition().latitude);
                intent.putExtra("longitude", item.getPosition().longitude);
                // A single item always stands for one job, so the size is fixed at 1.
                intent.putExtra("size", 1);
                startActivity(intent);
                return true;
            }
        });
        // Moves the map to the stored own position Constant.myLatLng and shows the stored city, if
        // any.
        postionProcess();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    private void clearMapChild() {
        // Walks the MapView's direct children only; children of other types keep their visibility.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a null or failed result, a toast is shown and the label and Constant.myCity stay as
        // they were.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.show(getActivity(), "抱歉，未能找到结果");
            return;
        } else {
            address.setText(reverseGeoCodeResult.getAddressDetail().city);
            // Constant.myCity is filled only when empty, so a city already held there is not
            // overwritten by later geocoding.
            if (Constant.myCity == null) {
                Constant.myCity = reverseGeoCodeResult.getAddressDetail().city;
            }
        }
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive after the view is gone, or null fixes, are dropped.
            if (location == null || mapView == null)
                return;
            if (isFirstLoc) {
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Sets the query centre to the user's location, so the first sendRequest searches
                // around them.
                Constant.ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                // The geocoded city arrives asynchronously in onGetReverseGeoCodeResult.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(Constant.ptCenter));
                // 设置定位数据
                baiduMap.setMyLocationData(locData);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(Constant.ptCenter);
                baiduMap.animateMapStatus(u);
                isFirstLoc = false;
            }
        }
    }

    /**
     * Clears old items and markers before the request so stale pins vanish while the refresh
     * animation runs. The query asks for one page (page 0) of up to 1000 jobs within maxDistance
     * 20.0 of Constant.ptCenter, and sends types only when a filter is set.
     */
    private void sendRequest() {
        center_marker.refresh();
        clusterManager.clearItems();
        baiduMap.clear();
        Map<String, Object> values = new HashMap<>();
        values.put("longitude", Constant.ptCenter.longitude);
        values.put("latitude", Constant.ptCenter.latitude);
        values.put("maxDistance", String.valueOf(20.0));
        if (Constant.types != null) {
            values.put("types", Constant.types);
        }
        values.put("page", String.valueOf(0));
        values.put("size", String.valueOf(1000));
        Log.e("fsw", values.toString());
        MobclickAgent.onEvent(getActivity(), "personStatisticsMapRefresh");
        RequestUtils.personQueryMapData(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw", s);
                center_marker.stopRefresh();
                // Clears again on arrival so that only this response's items are on the map.
                clusterManager.clearItems();
                baiduMap.clear();
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.has("content") == true && obj.getJSONArray("content").length() > 0) {
                        for (int i = 0; i < obj.getJSONArray("content").length(); i++) {
                            JSONObject object = (JSONObject) obj.getJSONArray("content").get(i);
                            Gson gson = new Gson();
                            // "loc" is a JSON array of [longitude, latitude]; for example, [116.4,
                            // 39.9] becomes LatLng(39.9, 116.4).
                            Double[] loc = gson.fromJson(object.getString("loc"), Double[].class);
                            LatLng latLng = new LatLng(loc[1], loc[0]);
                            List<MyItem> items = new ArrayList<>();
                            items.add(new MyItem(JJobApplication.getInstance(), latLng));
                            clusterManager.addItems(items);
                        }
                        // Clusters once after all items are added, rather than once per item.
                        clusterManager.cluster();
                    } else {
                        // A missing or empty content array leaves the map empty and shows a "no
                        // jobs nearby" toast.
                        ToastUtils.show(getActivity(), "附近没有职位!");
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the map cleared with no items.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the map is also left empty and the refresh animation is
                // stopped before the shared error handling runs.
                clusterManager.clearItems();
                baiduMap.clear();
                center_marker.stopRefresh();
                BaseRequest.disposeErrorCode(volleyError, getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.job_filter:
                Intent intent = new Intent(getActivity(), AllJobActivity.class);
                intent.putExtra("mode", "multiple");
                intent.putExtra("sign", "finish");
                // Request code 1 is handled in onActivityResult when the filter screen returns
                // result code 11.
                startActivityForResult(intent, 1);
                break;
            case R.id.zoom_in:
                // Zoom-in is allowed while zoom is at most 18, so 18.0 still zooms in; above that
                // the button is disabled. Each successful step re-enables the opposite button.
                if (baiduMap.getMapStatus().zoom <= 18) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    zoom_out.setEnabled(true);
                } else {
                    ToastUtils.show(getActivity(), "已经放至最大！");
                    zoom_in.setEnabled(false);
                }
                break;
            case R.id.zoom_out:
                // Zoom-out is allowed while zoom is above 4; at 4 or below the button is disabled.
                if (baiduMap.getMapStatus().zoom > 4) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    zoom_in.setEnabled(true);
                } else {
                    zoom_out.setEnabled(false);
                    ToastUtils.show(getActivity(), "已经缩至最小！");
                }
                break;
            case R.id.choose_city:
                Intent cityIntent = new Intent(getActivity(), ChooseCityActivity.class);
                startActivityForResult(cityIntent, 12);
                break;
            case R.id.position_button:
                postionProcess();
                break;
            case R.id.red_marker:
                // Tapping the centre marker queries jobs around the current Constant.ptCenter.
                sendRequest();
                break;
            default:
                break;
        }
    }

    // 定位
    public void postion() {
        // Recentres on Constant.ptCenter, the last centre set by a gesture or the first fix, not
        // on the stored own position.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(Constant.ptCenter);
        baiduMap.animateMapStatus(msu);
    }

    public void postionProcess() {
        if (Constant.myCity != null) {
            address.setText(Constant.myCity);
        }
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(Constant.myLatLng);
        baiduMap.animateMapStatus(msu);
    }

    // 用于其他界面结束跳转来这个页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the city chooser, result code 12 recentres on ptCenter and shows the returned
        // cityName, and result code 11 returns to the stored own position.
        if (requestCode == 12 && resultCode == 12) {
            postion();
            address.setText(data.getStringExtra("cityName"));
        } else if (requestCode == 12 && resultCode == 11) {
            postionProcess();
        } else if (requestCode == 1 && resultCode == 11 && data != null) {
            Log.e("fsw", data.getStringArrayListExtra("result").toString());
            StringBuffer sb = new StringBuffer();
            List<String> list = data.getStringArrayListExtra("result");
            // Joins the chosen types with commas and drops the trailing one: ["a","b"] gives
            // "a,b," and then "a,b".
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i) + ",");
            }
            Constant.types = sb.substring(0, sb.length() - 1);
            Log.e("fsw", Constant.types);
            // Re-queries at once so the map reflects the new filter.
            sendRequest();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what initView started for this view: the location scan, the geocoder and the map.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        geoCoder.destroy();
        mapView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On the first transition to visible, loads the saved job types as the filter, if any, and
        // runs the initial query; later shows do not re-query.
        if (!hidden && isFirstEnter) {
            if (AccountUtils.getJobs() != null) {
                Constant.types = AccountUtils.getJobs();
            }
            sendRequest();
            isFirstEnter = false;
        }
    }
}
