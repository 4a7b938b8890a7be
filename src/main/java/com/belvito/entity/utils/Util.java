/*
 * Start-up setup that sizes the shared ImageLoader memory cache from the device's per-app memory
 * class, which is in megabytes.
 */
package com.belvito.entity.utils;

import android.content.Context;

/**
 * Description : 应用启动时的初始化
 */
public class Util {

    /**
     * 图片内存缓存取应用可用内存的1/8
     */
    public static void initImageLoader(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A 192 MB memory class gives 192 * 1024 * 1024 / 8 = 25,165,824 bytes.
        ImageLoader.initCache(am.getMemoryClass() * 1024 * 1024 / 8);
    }
}
