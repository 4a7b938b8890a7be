/*
 * Edits the résumé's free-text field about past jobs and returns it. The starting text comes from
 * the "donejob" extra; confirm returns the current text under "result" with result code 1, while
 * Back finishes without setting a result.
 */
package com.belvito.entity.UiPerson;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.utils.ActivityManager;

/**
 * 编辑简历的"做过的工作": extra "donejob" 为初始文字, 确定时以 "result" 返回
 */
public class PersonAddDonejobActivity extends BaseActivity implements OnClickListener {
    /**
     * No length filter is set, so the returned text is as long as the user typed.
     */
    private EditText donejob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_add_donejob);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        donejob = (EditText) findViewById(R.id.donejob);
        String text = getIntent().getStringExtra("donejob");
        if (text != null) {
            donejob.setText(text);
            // Puts the cursor after the last character so typing continues the existing text.
            donejob.setSelection(text.length());
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                Intent intent = new Intent();
                intent.putExtra("result", donejob.getText().toString());
                // Result code 1 signals a confirm.
                setResult(1, intent);
                finish();
                break;
        }
    }
}
