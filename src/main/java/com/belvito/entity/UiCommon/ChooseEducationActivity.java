/*
 * Shows a list whose entries come from the layout, since no adapter is set here. Tapping an entry
 * returns its text as "result" with result code 2. The back icon finishes with no result set.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvito.entity.R;

/**
 * Picks an education level (R.array.educational_requirements) and returns it as "result" with result code 2.
 */
public class ChooseEducationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_choose_education);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // String.valueOf turns the list item into its text, so a string entry is returned
                // exactly as listed.
                intent.putExtra("result", String.valueOf(parent.getItemAtPosition(position)));
                setResult(2, intent);
                finish();
            }
        });
    }
}
