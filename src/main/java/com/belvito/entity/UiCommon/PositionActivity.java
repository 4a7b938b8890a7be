/*
 * Lets the user drag a map and pick the address at its centre. Each finished map move clears
 * latLng and starts a reverse geocode of the new centre; the geocoder callback fills latLng and
 * the address fields, and confirm returns them only once latLng is set. On open the map is moved
 * to Constant.myLatLng when it is known, which starts the same cycle.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvito.entity.R;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.utils.ToastUtils;

/**
 * Address picker: the map centre is reverse-geocoded and returned with result code 12.
 */
public class PositionActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    /**
     * Shows the progress text, the found address or the failure message.
     */
    private TextView address;
    private BaiduMap baiduMap;
    /**
     * Shared by the start lookup and every map move; results come back through this activity's
     * listener methods.
     */
    private GeoCoder geoCoder;

    /** The named map centre and its address parts; latLng is null while the centre is unnamed. */
    private LatLng latLng;
    private String addressStr, city, area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_position);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        address = (TextView) findViewById(R.id.address);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        baiduMap = ((MapView) findViewById(R.id.map_view)).getMap();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Cleared before the lookup so confirm is refused until this centre's address
                // arrives; a failed lookup leaves it null.
                latLng = null;
                address.setText("正在获取地址...");
                // Only the end of a gesture starts a lookup; the other two callbacks are empty, so
                // dragging itself sends no requests.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
            }
        });
        // Moving the map to the start point names it through the listener; without a fix the
        // map's own centre is named.
        if (Constant.myLatLng != null) {
            // Centres on the fix at zoom 16.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(Constant.myLatLng).zoom(16).build()));
        } else {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(baiduMap.getMapStatus().target));
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The message replaces the progress text; latLng stays as it was cleared.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            address.setText("抱歉，未能找到结果");
            return;
        }
        // Stores the location reported in the result, not the requested target; city and area come
        // from the structured address detail.
        latLng = result.getLocation();
        addressStr = result.getAddress();
        city = result.getAddressDetail().city;
        area = result.getAddressDetail().district;
        address.setText(addressStr);
    }

    private void confirm() {
        if (latLng == null) {
            ToastUtils.show(this, "未获取到该位置的地址");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("addressStr", addressStr);
        // The point goes back both as a LatLng parcelable and as two plain doubles, so a caller
        // can read either form.
        intent.putExtra("latLng", latLng);
        intent.putExtra("city", city);
        intent.putExtra("area", area);
        intent.putExtra("longitude", latLng.longitude);
        intent.putExtra("latitude", latLng.latitude);
        // Code 12 is what the request-12 callers test for; the request-4 callers ignore it.
        setResult(12, intent);
        finish();
    }
}
