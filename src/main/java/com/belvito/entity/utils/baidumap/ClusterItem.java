package com.belvito.entity.utils.baidumap;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可参与聚合的地图点
 */
public interface ClusterItem {

    LatLng getPosition();

    /**
     * Icon shown when the item stands alone.
     */
    BitmapDescriptor getBitmapDescriptor();
}
