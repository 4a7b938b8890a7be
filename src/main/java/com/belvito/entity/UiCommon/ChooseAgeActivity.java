package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvito.entity.R;

/**
 * Picks an age range and returns its label as "result" with result code 11.
 */
public class ChooseAgeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_choose_age);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every option row in the layout is a TextView; the dividers between them are not.
        ViewGroup items = (ViewGroup) findViewById(R.id.items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView) {
                items.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The label as shown is the returned value; the caller tests for result code 11.
        Intent intent = new Intent();
        intent.putExtra("result", String.valueOf(((TextView) v).getText()));
        setResult(11, intent);
        finish();
    }
}
