/*
 * Shows at most one loading dialog at a time, built by ProgressBar.createLoadingDialog and held in
 * a static field.
 */
package com.belvito.entity.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * Description : 同一时间只显示一个的加载框(ProgressBar的加载布局)
 */
public class ProgressDialog {

    private static Dialog dialog;

    public static void show(Context context, String msg) {
        // Closes any dialog still showing first, so repeated show calls don't stack dialogs.
        dismiss();
        dialog = ProgressBar.createLoadingDialog(context, msg);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a second dismiss does nothing.
            dialog = null;
        }
    }
}
