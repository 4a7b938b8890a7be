/*
 * Edits one block of free text under a caller-supplied title and length limit, and returns it
 * under "result" with result code 6. The caller passes "title", "maxLength" and the starting text
 * "other_welfare". A watcher keeps the count label in step with every edit, and Back closes
 * without setting a result.
 */
package com.belvito.entity.UiCompany;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.utils.ActivityManager;

/**
 * 带标题和字数限制的文字编辑页 (其他福利、其他要求、工作内容、公司简介、职业技能), 确定时以 resultCode 6 返回 "result"
 */
public class CompanyAddOtherWelfareActivity extends BaseActivity implements View.OnClickListener {

    private EditText other_welfare;
    private TextView word_count;
    /**
     * Read from the intent once; defaults to 50 when the extra is absent.
     */
    private int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_add_other_welfare);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        maxLength = getIntent().getIntExtra("maxLength", 50);
        if (title != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        word_count = (TextView) findViewById(R.id.word_count);
        other_welfare = (EditText) findViewById(R.id.other_welfare);
        // The length filter also applies to setText, so starting text longer than maxLength is cut
        // to fit.
        other_welfare.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        other_welfare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // e.g. 12 characters with the default limit shows "12/50".
                word_count.setText(s.length() + "/" + maxLength);
            }
        });
        String text = getIntent().getStringExtra("other_welfare");
        if (text != null) {
            other_welfare.setText(text);
            // Puts the cursor after the last character.
            other_welfare.setSelection(other_welfare.getText().length());
        }
        // Needed when no starting text was given, since the watcher then never fires; with text it
        // repeats the watcher's value.
        word_count.setText(other_welfare.getText().length() + "/" + maxLength);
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
                intent.putExtra("result", other_welfare.getText().toString());
                // Result code 6 marks a confirm; Back leaves the default canceled result.
                setResult(6, intent);
                finish();
                break;
        }
    }
}
