package com.belvito.entity;


import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Test helper of the map tests: the device's place, rows of the stand-in's tables, pulls and results. */
public final class Maps {
    private Maps() {
    }

    /** Puts the stand-in location device at this place (what baidu.* reports from now on). */
    public static void deviceAt(double latitude, double longitude, String city, String district, String address) {
        System.setProperty("baidu.latitude", String.valueOf(latitude));
        System.setProperty("baidu.longitude", String.valueOf(longitude));
        System.setProperty("baidu.city", city);
        System.setProperty("baidu.district", district);
        System.setProperty("baidu.address", address);
    }

    /** Back to the stand-in's default place. */
    public static void deviceHome() {
        for (String key : new String[]{"latitude", "longitude", "city", "district", "address"}) {
            System.clearProperty("baidu." + key);
        }
    }

    /** A row of the stand-in server's table, placed at loc = [longitude, latitude]. */
    public static Map<String, Object> row(String table, double latitude, double longitude, Object... keysAndValues) {
        Map<String, Object> row = StandInServer.get().state().table(table).insert(keysAndValues);
        row.put("loc", Arrays.asList(longitude, latitude));
        return row;
    }

    /** The Baidu map of the screen's map view. */
    public static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    /** A finger pulls the list up past its end and lets go. */
    public static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        Ui.settle(100);
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y - 40 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y - 400, 0));
    }

    /** What each row of the list shows: the texts of its visible TextViews, joined by " | ". */
    public static List<String> rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** A tap on the first row of the list that shows this text. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A tap on the list's row at this position (position 0 is the list's loading header). */
    public static void tapRow(PullToRefreshListView view, int position) {
        ListView list = view.getRefreshableView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
