/*
 * Collects the items grouped into one map cluster and keeps running sums of their coordinates, so
 * the cluster's position is their plain average, worked out on demand.
 */
package com.belvito.entity.utils.baidumap;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合在一起的若干个点, 位置取各点的平均值
 */
public class Cluster<T extends ClusterItem> {

    private final List<T> items = new ArrayList<T>();
    private double latitudeSum;
    private double longitudeSum;

    void add(T item) {
        items.add(item);
        latitudeSum += item.getPosition().latitude;
        longitudeSum += item.getPosition().longitude;
    }

    List<T> getItems() {
        return items;
    }

    public LatLng getPosition() {
        // Items at latitudes 30 and 32 give 31; with no items, 0.0 / 0 gives NaN.
        return new LatLng(latitudeSum / items.size(), longitudeSum / items.size());
    }

    public int getSize() {
        return items.size();
    }
}
