/*
 * Shows a short toast with the given text; Toast needs a thread with a Looper, normally the main
 * thread.
 */
package com.belvito.entity.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description : 短时提示
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
