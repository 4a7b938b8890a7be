/*
 * Offers eight fixed choices as TextViews and returns the text of whichever one is tapped to the
 * calling activity. initView binds each view to the activity's own onClick, which maps the tapped
 * id to its field and hands that field to fillData. fillData puts the text under the extra key
 * "result", sets result code 1 and finishes. Leaving by the back arrow sets no result.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belvito.entity.R;

public class ChooseWorkLongActivity extends BaseActivity implements View.OnClickListener{

    private TextView   timeOne;
    private TextView   timeTwo;
    private TextView   timeThree;
    private TextView   timeFour;
    private TextView   timeFive;
    private TextView   timeSix;
    private TextView   timeSeven;
    private TextView   timeEight;

    /**
     * One Intent is reused for the result; each putExtra overwrites the same key, so the caller
     * receives the last value set before finishing.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_choose_work_time);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes without setResult, so the caller gets RESULT_CANCELED and no "result"
                // extra.
                finish();
            }
        });

        initView();
    }
    private void initView(){
        timeOne = (TextView) findViewById(R.id.time_one);
        timeTwo = (TextView) findViewById(R.id.time_two);
        timeThree = (TextView) findViewById(R.id.time_three);
        timeFour = (TextView) findViewById(R.id.time_four);
        timeFive = (TextView) findViewById(R.id.time_five);
        timeSix = (TextView) findViewById(R.id.time_six);
        timeSeven = (TextView) findViewById(R.id.time_seven);
        timeEight = (TextView) findViewById(R.id.time_eight);

        timeOne.setOnClickListener(this);
        timeTwo.setOnClickListener(this);
        timeThree.setOnClickListener(this);
        timeFour.setOnClickListener(this);
        timeFive.setOnClickListener(this);
        timeSix.setOnClickListener(this);
        timeSeven.setOnClickListener(this);
        timeEight.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Any id outside the eight cases falls through with no effect.
        switch (v.getId()){
            case R.id.time_one:
                fillData(timeOne);
                break;
            case R.id.time_two:
                fillData(timeTwo);
                break;
            case R.id.time_three:
                fillData(timeThree);
                break;
            case R.id.time_four:
                fillData(timeFour);
                break;
            case R.id.time_five:
                fillData(timeFive);
                break;
            case R.id.time_six:
                fillData(timeSix);
                break;
            case R.id.time_seven:
                fillData(timeSeven);
                break;
            case R.id.time_eight:
                fillData(timeEight);
                break;
        }

    }
    private void fillData(TextView tv){
        // String.valueOf turns whatever CharSequence the view holds, such as styled text, into a
        // plain String for the extra.
        intent.putExtra("result",String.valueOf(tv.getText()));

        // The caller must test for code 1 in onActivityResult; it equals
        // Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        setResult(1,intent);

        finish();
    }


}
