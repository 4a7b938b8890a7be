// Stand-in for Umeng's update service: every check finds no update and tells the listener at once.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(UpdateStatus.No, null);
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
