/*
 * Shared static state: the current location as text and as a LatLng, the map centre and selected
 * job types, the page a job-posting flow started from, and a camera cache path built once when the
 * class loads. Every mutable field starts as null, so readers must handle null until some caller
 * assigns it.
 */
package com.belvito.entity.constant;

import android.os.Environment;

import com.baidu.mapapi.model.LatLng;

/**
 * 全局共享的定位与筛选状态
 */
public class Constant {

    /** 当前定位的详细地址、城市、区县 (欢迎页反地理编码得到) */
    public static String myLocation;
    public static String myCity;
    public static String myArea;
    /** 当前定位坐标 (欢迎页首次定位得到) */
    public static LatLng myLatLng;

    /** 地图页当前中心点 */
    public static LatLng ptCenter;
    /** 地图页筛选的岗位, 逗号分隔 */
    public static String types;
    /** 发布岗位流程的来源页面 */
    public static String whereFrom;

    /** 拍照图片的缓存目录 */
    public static final String AssayCameraPath = Environment.getExternalStorageDirectory().getPath() + "/belvito/camera/";
}
