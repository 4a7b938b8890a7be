package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvito.entity.R;

/**
 * A list of labels in a layout (the TextViews of its "items"): the picked label is returned as "result" with the
 * result code that the caller tests for.
 */
public abstract class ChooseLabelActivity extends BaseActivity implements View.OnClickListener {
    private final int layout;
    private final int resultCode;

    protected ChooseLabelActivity(int layout, int resultCode) {
        this.layout = layout;
        this.resultCode = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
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
        // The label as shown is the returned value.
        Intent intent = new Intent();
        intent.putExtra("result", String.valueOf(((TextView) v).getText()));
        setResult(resultCode, intent);
        finish();
    }
}
