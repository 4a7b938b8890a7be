/*
 * Marks one fixed map point for clustering: getPosition returns the LatLng given at construction,
 * and getBitmapDescriptor asks ClusterManager.bubble for a new marker image on every call, using
 * the stored Context.
 */
package com.belvito.entity.utils.baidumap;

import android.content.Context;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个职位/人才位置
 */
public class MyItem implements ClusterItem {

    private final Context context;
    private final LatLng position;

    public MyItem(Context context, LatLng position) {
        this.context = context;
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        return ClusterManager.bubble(context, 16, null);
    }
}
