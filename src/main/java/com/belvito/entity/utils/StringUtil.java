/*
 * Small text checks: null-or-blank tests, the mainland mobile number format and age from a birth
 * date string.
 */
package com.belvito.entity.utils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 字符串校验工具
 */
public class StringUtil {

    /**
     * A 1, then 3 to 9, then nine more digits, 11 in all: 13812345678 matches, 12812345678 does
     * not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Year, month and optional day separated by any non-digits; find() allows trailing text, so
     * "1990年5月20日" gives 1990, 5, 20.
     */
    private static final Pattern DATE = Pattern.compile("^(\\d{4})\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?");

    /**
     * Also true for the text "null", which JSONObject.getString gives for a JSON null.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * 11位大陆手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 按出生日期计算周岁, 日期如 1990.05.20、1990-05-20 或 1990.05; 无法解析时返回0
     */
    public static int getAgeByBirthday(String birthday) {
        if (birthday == null) {
            return 0;
        }
        Matcher m = DATE.matcher(birthday.trim());
        if (!m.find()) {
            return 0;
        }
        int year = Integer.parseInt(m.group(1));
        int month = Integer.parseInt(m.group(2));
        // Without a day, the first of the month is used.
        int day = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Subtracts one if this year's birthday hasn't come yet: for someone born 1990.05.20, on
        // 19 May the year difference is one too high.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A future date gives 0 rather than a negative age.
        return Math.max(age, 0);
    }
}
