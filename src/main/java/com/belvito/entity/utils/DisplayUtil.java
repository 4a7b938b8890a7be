/*
 * Converts dp to pixels by screen density, rounding to nearest: 15 dp at density 1.5 gives 22.5 +
 * 0.5, cast to 23 px.
 */
package com.belvito.entity.utils;

import android.content.Context;

/**
 * Description : 尺寸换算
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
