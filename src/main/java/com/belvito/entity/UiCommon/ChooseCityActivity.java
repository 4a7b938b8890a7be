/*
 * Lets the user pick a map centre. Tapping "my location" returns result code 11 with no data.
 * Tapping one of five fixed cities starts an asynchronous geocode of that city's name. The
 * geocoder calls back onGetGeoCodeResult on this activity, which on success stores the location in
 * Constant.ptCenter and returns code 12 with "cityName"; on failure it shows a toast and the
 * screen stays open. cityName links the tap to the callback, so a second tap before the answer
 * arrives replaces it.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvito.entity.R;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.utils.ToastUtils;

/**
 * City picker for the map tabs: a city sets Constant.ptCenter and returns 12 with "cityName";
 * "my location" returns 11.
 */
public class ChooseCityActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "成都市"};

    private GeoCoder geoCoder;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_choose_city);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One geocoder per screen, and this activity is its only listener.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // The current-city label is filled only when a city is already known; otherwise the
        // layout's own text stays.
        if (Constant.myCity != null) {
            ((TextView) findViewById(R.id.my_city)).setText(Constant.myCity);
        }
        findViewById(R.id.my_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(11);
                finish();
            }
        });

        ListView cityList = (ListView) findViewById(R.id.city_list);
        cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The city's centre comes from the geocoder; the answer finishes the screen.
                cityName = CITIES[position];
                geoCoder.geocode(new GeoCodeOption().city(cityName).address(cityName));
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code stops here without touching ptCenter, so the previous
        // centre is kept.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.show(this, "抱歉，未能找到结果");
            return;
        }
        // The new centre goes into shared static state rather than into the result intent, which
        // carries only the name.
        Constant.ptCenter = result.getLocation();
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        setResult(12, intent);
        finish();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
}
