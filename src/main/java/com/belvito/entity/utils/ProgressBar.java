/*
 * Builds the app's custom dialogs from layout resources: a loading indicator and several prompt
 * dialogs with one or two buttons. Each dialog has cancel on back press and on outside touch
 * switched off, and its content view is given MATCH_PARENT layout params. The loading variants
 * store their dialog in a shared static field and return it without showing it. The prompt
 * variants show their dialog before returning it. The caller's listener is attached directly to
 * the confirm or call button, so closing the dialog from that button is up to the listener.
 */
package com.belvito.entity.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvito.entity.R;

/**
 * Description : 弹出加载进度提醒框的工具类
 */
public class ProgressBar {

    /**
     * Holds the dialog from the latest createLoadingDialog call of either overload; each call
     * replaces it.
     */
    private static Dialog loadingDialog;

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context) {

        // Inflated with a null parent, so the sizing comes from the MATCH_PARENT params passed to
        // setContentView below.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view

        loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以点击对话框以外用户取消对话框
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        // Returned unshown; the caller is expected to call show() and later dismiss().
        return loadingDialog;

    }


    public static Dialog createCallPhoneTip(Context context, String phoneNumber,final View.OnClickListener listener) {

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_call_phone_tip, null);// 得到加载view
        final Dialog callPhoneTip = new Dialog(context, R.style.tip_dialog);// 创建自定义样式dialog

        callPhoneTip.setCancelable(false);// 不可以点击对话框以外用户取消对话框
        callPhoneTip.setCanceledOnTouchOutside(false);

        callPhoneTip.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        TextView contentTv = (TextView) v.findViewById(R.id.content);
        // Null, an empty string or the literal text "null" all show the generic prompt. Any other
        // value is placed inside the call sentence, for example "12345" gives 拨打12345的电话 with a
        // trailing space.
        if (phoneNumber == null || "".equals(phoneNumber)||"null".equals(phoneNumber)) {
            contentTv.setText("提示");
        } else {
            contentTv.setText("拨打"+phoneNumber+"的电话 ");
        }


        // The cancel button only dismisses the dialog. The caller's listener goes on the call
        // button and must close the dialog itself if it should close.
        callPhoneTip.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callPhoneTip != null) {
                    callPhoneTip.dismiss();
                }
            }
        });
        v.findViewById(R.id.call_phone).setOnClickListener(listener);
        callPhoneTip.show();
        return callPhoneTip;

    }

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view

        TextView tip_text = (TextView) v.findViewById(R.id.tip_text);// 提示文字
        // The message is set on the inflated view before the dialog exists, so it is already in
        // place when the dialog is built.
        tip_text.setText(msg);

        loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以点击对话框以外用户取消对话框
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        return loadingDialog;

    }


    public static Dialog createTipDialog(Context context, String msg, final View.OnClickListener listener) {

        View tipDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);// 得到加载view
        final Dialog tipDialog = new Dialog(context, R.style.tip_dialog);// 创建自定义样式dialog

        tipDialog.setCancelable(false);// 不可以点击对话框以外用户取消对话框
        tipDialog.setCanceledOnTouchOutside(false);

        tipDialog.setContentView(tipDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        TextView contentTv = (TextView) tipDialogView.findViewById(R.id.content);
        contentTv.setText(msg);
        tipDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        // The confirm button gets the caller's listener unchanged; unlike cancel, pressing it does
        // not dismiss the dialog by itself.
        tipDialogView.findViewById(R.id.confirm).setOnClickListener(listener);
        tipDialog.show();
        return tipDialog;

    }


    public static Dialog createSingleButtonTipDialog(Context context, String msg, String buttonName, final View.OnClickListener listener) {

        View tipDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_reset_pass_tip, null);// 得到加载view
        final Dialog tipDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        tipDialog.setCancelable(false);// 不可以点击对话框以外用户取消对话框
        tipDialog.setCanceledOnTouchOutside(false);

        tipDialog.setContentView(tipDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        TextView contentTv = (TextView) tipDialogView.findViewById(R.id.content);
        contentTv.setText(msg);
        TextView confirmTv = (TextView) tipDialogView.findViewById(R.id.confirm);
        confirmTv.setText(buttonName);
        // With only this button and cancellation switched off, the dialog stays open until the
        // listener or other code dismisses the returned dialog.
        confirmTv.setOnClickListener(listener);
        tipDialog.show();
        return tipDialog;

    }


    public static Dialog createSingleButtonTipDialog(Context context, String title, String msg, String buttonName, final View.OnClickListener listener) {

        View tipDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_reset_pass_tip, null);// 得到加载view
        final Dialog tipDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        tipDialog.setCancelable(false);// 不可以点击对话框以外用户取消对话框
        tipDialog.setCanceledOnTouchOutside(false);

        tipDialog.setContentView(tipDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        TextView titleView = (TextView) tipDialogView.findViewById(R.id.title);
        // Same layout as the three-argument overload, but this one also fills the title view
        // before the message and button text.
        titleView.setText(title);
        TextView contentTv = (TextView) tipDialogView.findViewById(R.id.content);
        contentTv.setText(msg);
        TextView confirmTv = (TextView) tipDialogView.findViewById(R.id.confirm);
        confirmTv.setText(buttonName);
        confirmTv.setOnClickListener(listener);
        tipDialog.show();
        return tipDialog;

    }


}
