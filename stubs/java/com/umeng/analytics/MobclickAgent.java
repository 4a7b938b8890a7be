// Stand-in for Umeng analytics: events and page resumes/pauses are recorded in memory ("event:id", "resume:Class", "pause:Class").
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        RECORDS.add("event:" + eventId);
    }

    public static void onResume(Context context) {
        RECORDS.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        RECORDS.add("pause:" + context.getClass().getSimpleName());
    }
}
