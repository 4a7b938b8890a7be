/*
 * Lets the user add a new training entry, or edit or delete an existing one, in the static
 * trainExperienceList held by PersonEditResumeActivity. The "position" and "isEdit" extras read in
 * initView pick the mode. Edit mode prefills dates, organization and content from the entry at
 * position and shows the delete row, while add mode starts blank. Date rows open a picker, delete
 * removes the entry, and confirm runs addData, which checks the form, updates or appends to the
 * shared list and finishes.
 */
package com.belvito.entity.UiPerson;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.pojo.JobTraining;
import com.belvito.entity.utils.DialogDatePickerUtil;
import com.belvito.entity.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonAddTrainActivity extends BaseActivity implements View.OnClickListener {
    private TextView startTime;
    private TextView endTime;
    private EditText organization;
    private EditText trianContent;
    private View deleteView;
    private TextView delete;

    /**
     * Index of the entry being edited or deleted. It defaults to 0 when absent, so it only counts
     * in edit mode.
     */
    private int position;
    /**
     * A nonzero value means edit mode, and 0, the missing-extra default, means add mode.
     */
    private int isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_add_train);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        organization = (EditText) findViewById(R.id.organization);
        trianContent = (EditText) findViewById(R.id.train_content);
        position = getIntent().getIntExtra("position", 0);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        deleteView = findViewById(R.id.delete_view);
        delete = (TextView) findViewById(R.id.delete);
        // The entry is read at position with no range check, so the caller must pass a valid index
        // in edit mode.
        if (isEdit != 0) {
            JobTraining training = PersonEditResumeActivity.trainExperienceList.get(position);
            startTime.setText(training.getStartDate());
            endTime.setText(training.getEndDate());
            organization.setText(training.getTrainOrgnaztion());
            trianContent.setText(training.getContent());
            deleteView.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
            // Hiding the row and dropping its listener keeps delete unavailable when adding.
            delete.setOnClickListener(null);
        }
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.start_time_view).setOnClickListener(this);
        findViewById(R.id.end_time_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                addData();
                break;
            case R.id.start_time_view:
                // The picker is created with this activity before the static builder is given the
                // title and the target TextView.
                new DialogDatePickerUtil(PersonAddTrainActivity.this);
                DialogDatePickerUtil.buildDialogDatePicker("开始时间", startTime);
                break;
            case R.id.end_time_view:
                new DialogDatePickerUtil(PersonAddTrainActivity.this);
                DialogDatePickerUtil.buildDialogDatePicker("结束时间", endTime);
                break;
            case R.id.delete:
                // Later entries shift down by one after removal, and finishing right away keeps
                // the old position from being used again.
                PersonEditResumeActivity.trainExperienceList.remove(position);
                finish();
                break;
            default:
                break;
        }
    }

    //判断数据，完成传值
    private void addData() {
        // Start date, end date and organization are checked in that order, and the first empty one
        // shows a toast and saves nothing. The training content may be left blank.
        if (startTime.getText().toString() == null || "".equals(startTime.getText().toString())) {
            ToastUtils.show(PersonAddTrainActivity.this, "请选择时间期限");
        } else if (endTime.getText().toString() == null || "".equals(endTime.getText())) {
            ToastUtils.show(PersonAddTrainActivity.this, "请选择时间期限");
        } else if (organization.getText().toString() == null || "".equals(organization.getText().toString())) {
            ToastUtils.show(PersonAddTrainActivity.this, "请填写培训机构");
        } else {
            // Dates use the pattern "yyyy.MM.dd". With a start of "2018.03.01" and an end of
            // "2018.02.01" the end is earlier, so a toast asks for a start before the end and the
            // method returns with the form open.
            SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
            Date startDate=null;
            Date endDate=null;
            try {
                startDate=format.parse(String.valueOf(startTime.getText()));
                endDate=format.parse(String.valueOf(endTime.getText()));
                if(endDate.before(startDate)){
                    ToastUtils.show(PersonAddTrainActivity.this,"开始时间必须小于结束时间");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The list is created on first use so that add mode can append to it.
            if (PersonEditResumeActivity.trainExperienceList == null) {
                PersonEditResumeActivity.trainExperienceList = new ArrayList<>();
            }
            // Edit mode sets all four fields on the object already at position, so the entry keeps
            // its id.
            if (isEdit != 0) {
                PersonEditResumeActivity.trainExperienceList.get(position).setStartDate(String.valueOf(startTime.getText()));
                PersonEditResumeActivity.trainExperienceList.get(position).setEndDate(String.valueOf(endTime.getText()));
                PersonEditResumeActivity.trainExperienceList.get(position).setTrainOrgnaztion(organization.getText().toString());
                PersonEditResumeActivity.trainExperienceList.get(position).setContent(trianContent.getText().toString());

            } else {
                JobTraining traing = new JobTraining();
                // The id is the current count plus one, so with 4 entries the new one gets id 5.
                traing.setId(PersonEditResumeActivity.trainExperienceList.size() + 1);
                traing.setStartDate(String.valueOf(startTime.getText()));
                traing.setEndDate(String.valueOf(endTime.getText()));
                traing.setTrainOrgnaztion(organization.getText().toString());
                traing.setContent(trianContent.getText().toString());
                PersonEditResumeActivity.trainExperienceList.add(traing);
            }
            finish();
        }
    }
}
