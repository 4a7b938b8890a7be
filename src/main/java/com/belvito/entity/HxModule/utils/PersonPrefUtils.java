/*
 * Keeps three unread counters for the job-seeker side (invites, applications and system messages)
 * as ints in the private "person_unread" preferences file. Getters return 0 for a counter that was
 * never set, and setters overwrite the stored count and commit it synchronously. logout wipes the
 * whole file, so afterwards every counter reads back as 0.
 */
package com.belvito.entity.HxModule.utils;

import android.content.Context;

import com.belvito.entity.JJobApplication;

/**
 * 求职者未读消息数: 邀请、申请、系统消息
 */
public class PersonPrefUtils {

    private static final String PREF_NAME = "person_unread";
    private static final String INVITE = "invite";
    private static final String APPLY = "apply";
    private static final String SYSTEM = "system";

    public static int getInvite(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(INVITE, 0);
    }

    public static void setInvite(Context context, int count) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(INVITE, count).commit();
    }

    public static int getApply(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(APPLY, 0);
    }

    public static void setApply(Context context, int count) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(APPLY, count).commit();
    }

    public static int getSystem(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(SYSTEM, 0);
    }

    public static void setSystem(Context context, int count) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(SYSTEM, count).commit();
    }

    /**
     * 退出登录时清空未读数
     */
    public static void logout() {
        // Uses the application instance instead of a caller's Context, so it relies on
        // JJobApplication.onCreate having already stored that instance.
        JJobApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
