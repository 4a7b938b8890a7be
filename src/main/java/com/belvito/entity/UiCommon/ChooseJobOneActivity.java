/*
 * Reads the stored job types of level 2 from the local database, shows their names in a plain list
 * and returns the tapped name as "result" with result code 1. selectJob receives a Job whose only
 * set field is the level. The back icon finishes with no result.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvito.entity.R;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.pojo.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a job name from the stored level-2 job types and returns it as "result" with result code 1.
 */
public class ChooseJobOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_choose_job_one);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The job-type table is filled by WelcomeActivity from GET /home/open/jobType.
        BelviToDbService service = new BelviToDbService(this);
        Job example = new Job();
        example.setLevel(2);
        // Names keep the order selectJob returns them in; an empty result gives an empty list.
        List<String> names = new ArrayList<String>();
        for (Job job : service.selectJob(example)) {
            names.add(job.getName());
        }
        // The service is closed as soon as the names are copied out, so the list works only from
        // the copied strings.
        service.close();

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The item is the name string itself, so the returned value is exactly the row's
                // text.
                intent.putExtra("result", String.valueOf(parent.getItemAtPosition(position)));
                setResult(1, intent);
                finish();
            }
        });
    }
}
