// Stand-in for Easemob's time labels: "HH:mm" today, "昨天 HH:mm" yesterday, "MM月dd日 HH:mm" this year, else with the year.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getTimestampString(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar day = Calendar.getInstance();
        String pattern;
        if (sameDay(then, day)) {
            pattern = "HH:mm";
        } else {
            day.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(then, day)) {
                pattern = "昨天 HH:mm";
            } else if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                pattern = "MM月dd日 HH:mm";
            } else {
                pattern = "yyyy年MM月dd日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
