/*
 * Opens a date picker dialog that starts from a TextView's text and writes the picked date back
 * into it as yyyy.MM.dd. The dialog's Context is a static field shared by all callers. The
 * constructor and the three-argument buildDialogDatePicker set it, and the static two-argument
 * version reads whatever was stored last. A Context must therefore be set before that call.
 * getInstance builds its shared object with a null Context, so a Context has to come through the
 * three-argument method.
 */
package com.belvito.entity.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Description : 日期选择对话框, 选中的日期以 yyyy.MM.dd 写入TextView
 */
public class DialogDatePickerUtil {

    /**
     * One formatter both reads and writes, so the text written back parses again the next time the
     * dialog opens.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    private static DialogDatePickerUtil instance;
    private static Context context;

    public DialogDatePickerUtil(Context context) {
        DialogDatePickerUtil.context = context;
    }

    public static synchronized DialogDatePickerUtil getInstance() {
        if (instance == null) {
            instance = new DialogDatePickerUtil(null);
        }
        return instance;
    }

    public void buildDialogDatePicker(Context context, String title, TextView target) {
        // Stores this Context in the shared static field, then delegates.
        DialogDatePickerUtil.context = context;
        buildDialogDatePicker(title, target);
    }

    /**
     * Uses the Context given to the constructor; opens on the date already in the TextView, or today.
     */
    public static void buildDialogDatePicker(String title, final TextView target) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Text that is not yyyy.MM.dd, e.g. empty, throws ParseException and leaves the
            // calendar on today.
            calendar.setTime(FORMAT.parse(target.getText().toString()));
        } catch (ParseException e) {
            // 没有可用的日期时从今天开始
        }
        // The listener runs only when the user confirms a date.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged; picking 5 May 2000 gives month 4 and text "2000.05.05".
                picked.set(year, month, dayOfMonth);
                target.setText(FORMAT.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }
}
