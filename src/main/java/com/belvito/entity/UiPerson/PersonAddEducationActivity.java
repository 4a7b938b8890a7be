/*
 * Lets the user add a new education entry, or edit or delete an existing one, in the static
 * educationExperienceList held by PersonEditResumeActivity. initView reads the "isEdit" and
 * "position" extras once. A nonzero isEdit fills the form from the entry at position and shows the
 * delete row, while zero leaves the form blank and hides that row. onClick routes each click: the
 * two time rows open a date picker, delete removes the entry at position, and confirm runs
 * addData, which validates the form, writes into the list and finishes. Changes are made to the
 * shared list in place, so no result is returned through an Intent.
 */
package com.belvito.entity.UiPerson;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.pojo.JobEducation;
import com.belvito.entity.utils.DialogDatePickerUtil;
import com.belvito.entity.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonAddEducationActivity extends BaseActivity implements View.OnClickListener {
    private TextView startTime;
    private TextView endTime;
    private EditText shoolName;
    private EditText majorIn;
    private EditText majorDiscrible;
    /**
     * Index into educationExperienceList of the entry being edited or deleted. It defaults to 0
     * when the extra is absent, so it only has meaning in edit mode.
     */
    private int position;
    /**
     * A nonzero value selects edit mode, and the default of 0 for a missing extra selects add
     * mode.
     */
    private int isEdit;
    /**
     * Container row of the delete button, visible only in edit mode.
     */
    private View deleteView;
    private TextView delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_add_education);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the screen without touching the list.
                finish();
            }
        });
        initView();
    }

    private void initView() {
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        shoolName = (EditText) findViewById(R.id.school_name);
        majorIn = (EditText) findViewById(R.id.major_in);
        majorDiscrible = (EditText) findViewById(R.id.major_describle);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        position = getIntent().getIntExtra("position", 0);
        deleteView = findViewById(R.id.delete_view);
        delete = (TextView) findViewById(R.id.delete);
        // In edit mode the entry is read at position directly, so the caller must pass an index
        // that exists in the list.
        if (isEdit != 0) {
            JobEducation education = PersonEditResumeActivity.educationExperienceList.get(position);
            startTime.setText(education.getStartDate());
            endTime.setText(education.getEndDate());
            shoolName.setText(education.getSchool());
            majorIn.setText(education.getMajor());
            majorDiscrible.setText(education.getDescription());
            deleteView.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
            // Clearing the listener as well as hiding the row keeps delete from firing in add
            // mode.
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
                // The picker is created with this activity before its static builder is called
                // with the dialog title and the TextView it is built for.
                new DialogDatePickerUtil(PersonAddEducationActivity.this);
                DialogDatePickerUtil.buildDialogDatePicker("开始时间", startTime);
                break;
            case R.id.end_time_view:
                new DialogDatePickerUtil(PersonAddEducationActivity.this);
                DialogDatePickerUtil.buildDialogDatePicker("结束时间", endTime);
                break;
            case R.id.delete:
                // Removing by position shifts later entries down by one, and the screen closes
                // right away so the old index is not used again.
                PersonEditResumeActivity.educationExperienceList.remove(position);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in the order start date, end date, school, major, and stop at the first empty
     * value with a toast and nothing saved. The description is optional.
     */
    private void addData() {
        if (startTime.getText() == null || "".equals(startTime.getText().toString())) {
            ToastUtils.show(PersonAddEducationActivity.this, "请选择时间期限");
        } else if (endTime.getText() == null || "".equals(endTime.getText().toString())) {
            ToastUtils.show(PersonAddEducationActivity.this, "请选择时间期限");
        } else if (shoolName.getText().toString() == null || "".equals(shoolName.getText().toString())) {
            ToastUtils.show(PersonAddEducationActivity.this, "请填写学校名称");
        } else if (majorIn.getText().toString() == null || "".equals(majorIn.getText().toString())) {
            ToastUtils.show(PersonAddEducationActivity.this, "请填写专业名称");
        } else {
            // Both dates are parsed with the pattern "yyyy.MM.dd". For example, a start of
            // "2015.09.01" and an end of "2015.06.30" makes endDate earlier, so a toast asks for a
            // start before the end and the form stays open. Equal dates pass.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            Date startDate = null;
            Date endDate = null;
            try {
                startDate = format.parse(String.valueOf(startTime.getText()));
                endDate = format.parse(String.valueOf(endTime.getText()));
                if (endDate.before(startDate)) {
                    ToastUtils.show(PersonAddEducationActivity.this, "开始时间必须小于结束时间");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // In add mode the list may not exist yet, so it is created here before the new entry
            // is appended.
            if (PersonEditResumeActivity.educationExperienceList == null) {
                PersonEditResumeActivity.educationExperienceList = new ArrayList<>();
            }
            if (isEdit != 0) {
                // Edit mode overwrites every field of the existing object at position in place
                // instead of replacing it.
                PersonEditResumeActivity.educationExperienceList.get(position).setDescription(majorDiscrible.getText().toString());
                PersonEditResumeActivity.educationExperienceList.get(position).setStartDate(startTime.getText().toString());
                PersonEditResumeActivity.educationExperienceList.get(position).setEndDate(endTime.getText().toString());
                PersonEditResumeActivity.educationExperienceList.get(position).setMajor(majorIn.getText().toString());
                PersonEditResumeActivity.educationExperienceList.get(position).setSchool(shoolName.getText().toString());
            } else {
                JobEducation education = new JobEducation();
                // The new id is one more than the current count, so a list holding 2 entries gives
                // id 3.
                education.setId(PersonEditResumeActivity.educationExperienceList.size() + 1);
                education.setStartDate(startTime.getText().toString().trim());
                education.setEndDate(endTime.getText().toString().trim());
                education.setMajor(majorIn.getText().toString().trim());
                education.setDescription(majorDiscrible.getText().toString().trim());
                education.setSchool(shoolName.getText().toString());
                PersonEditResumeActivity.educationExperienceList.add(education);
            }
            // The screen closes only after the list has been updated.
            finish();
        }
    }
}
