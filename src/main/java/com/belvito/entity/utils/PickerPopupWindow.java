/*
 * Builds a bottom popup in code: a Cancel/Confirm bar over a NumberPicker whose wheel shows the
 * given strings, starting at the TextView's current text. Confirm writes the chosen string into
 * the TextView and closes the popup. Cancel or a touch outside only closes it. Nothing is kept
 * between calls; each call builds a new popup anchored to the parent view's window.
 */
package com.belvito.entity.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvito.entity.R;

/**
 * Description : 底部弹出的单项选择器, 确定后把选中项写入TextView
 */
public class PickerPopupWindow {

    public static void buildPupWindow(Context context, View parent, final String[] items, final TextView target) {
        // 15 dp converted once and used for both buttons.
        int padding = DisplayUtil.dp2px(context, 15);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(padding, padding, padding, padding);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(context.getResources().getColor(R.color.theme_color));
        confirm.setPadding(padding, padding, padding, padding);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes the spare width, pushing Cancel to the left and
        // Confirm to the right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // Each picker value 0..length-1 maps to one item; an empty array makes setMaxValue(-1)
        // throw IllegalArgumentException, so items needs at least one entry.
        picker.setMaxValue(items.length - 1);
        // Set after the range because the array must cover max - min + 1 values.
        picker.setDisplayedValues(items);
        // No wrapping, so the first and last items are the ends of the wheel.
        picker.setWrapSelectorWheel(false);
        // Keeps the inner edit field from taking focus, so no keyboard opens and items cannot be
        // typed over.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String current = target.getText().toString();
        // Exact match only; if nothing matches, the wheel stays on the first item, and with
        // duplicates the last match wins.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(current)) {
                picker.setValue(i);
            }
        }
        content.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The last argument makes the popup focusable, so it receives back presses and outside
        // touches.
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background set together with outside-touchable lets a touch outside dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the item at the wheel's index, e.g. value 2 writes items[2].
                target.setText(items[picker.getValue()]);
                popupWindow.dismiss();
            }
        });
        // Full width, at the bottom edge of the parent's window.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
