/*
 * Lets the user add a new work entry, or edit or delete an existing one, in the static
 * workStaticExperienceList held by PersonEditResumeActivity. The "position" and "isEdit" extras
 * choose between prefilling the entry at position with a visible delete row and starting a blank
 * form. Date rows open a picker, and the salary row starts ChoosePayScopeActivity with request
 * code 1. onActivityResult then writes the returned text into payScope. Confirm runs addData,
 * which validates, updates or appends to the shared list and finishes.
 */
package com.belvito.entity.UiPerson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.ChoosePayScopeActivity;
import com.belvito.entity.pojo.JobWorkexp;
import com.belvito.entity.utils.DialogDatePickerUtil;
import com.belvito.entity.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonAddWorkExperienceActivity extends BaseActivity implements View.OnClickListener {
    private TextView startTime;
    private TextView endTime;
    private EditText companyName;
    /**
     * Salary text, filled from an existing entry or from ChoosePayScopeActivity's result instead
     * of typed input.
     */
    private TextView payScope;
    private EditText inRole;
    private EditText jobDiscrible;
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
        setContentView(R.layout.activity_person_add_work_experience);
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
        companyName = (EditText) findViewById(R.id.company_name);
        payScope = (TextView) findViewById(R.id.pay_scope);
        inRole = (EditText) findViewById(R.id.in_role);
        jobDiscrible = (EditText) findViewById(R.id.job_discrible);
        deleteView = findViewById(R.id.delete_view);
        delete = (TextView) findViewById(R.id.delete);
        position = getIntent().getIntExtra("position", 0);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        if (isEdit != 0) {
            // The entry is read at position directly, so an edit caller must pass an index that
            // exists in the list.
            JobWorkexp workexp = PersonEditResumeActivity.workStaticExperienceList.get(position);
            startTime.setText(workexp.getStartDate());
            endTime.setText(workexp.getEndDate());
            companyName.setText(workexp.getCompany());
            payScope.setText(workexp.getSalary());
            inRole.setText(workexp.getJob());
            jobDiscrible.setText(workexp.getContent());
            deleteView.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
            // Hiding the row and clearing its listener keeps delete out of add mode.
            delete.setOnClickListener(null);
        }
        findViewById(R.id.start_time_view).setOnClickListener(this);
        findViewById(R.id.end_time_view).setOnClickListener(this);
        // The salary row is the only one here that leaves this screen, and its answer comes back
        // through onActivityResult.
        findViewById(R.id.pay_scope_view).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                addData();
                break;
            case R.id.start_time_view:
                // The picker is created with this activity before the static builder is called
                // with the title and the TextView it targets.
                new DialogDatePickerUtil(PersonAddWorkExperienceActivity.this);
                DialogDatePickerUtil.buildDialogDatePicker("开始时间", startTime);
                break;
            case R.id.end_time_view:
                new DialogDatePickerUtil(PersonAddWorkExperienceActivity.this);
                DialogDatePickerUtil.buildDialogDatePicker("结束时间", endTime);
                break;
            case R.id.delete:
                // Removal shifts later entries down by one, and finishing at once keeps the stale
                // position from being reused.
                PersonEditResumeActivity.workStaticExperienceList.remove(position);
                finish();
                break;
            case R.id.pay_scope_view:
                Intent intent = new Intent(PersonAddWorkExperienceActivity.this, ChoosePayScopeActivity.class);
                // Request code 1 is the value onActivityResult checks to recognise the salary
                // answer.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Start date, end date, company and role are required in that order, and the first empty one
     * gets a toast while nothing is saved. Salary and job description are optional.
     */
    private void addData() {
        if (startTime.getText().toString() == null || "".equals(startTime.getText().toString())) {
            ToastUtils.show(PersonAddWorkExperienceActivity.this, "请选择时间期限");
        } else if (endTime.getText().toString() == null || "".equals(endTime.getText().toString())) {
            ToastUtils.show(PersonAddWorkExperienceActivity.this, "请选择时间期限");
        } else if ("".equals(companyName.getText().toString()) || companyName.getText().toString() == null) {
            ToastUtils.show(PersonAddWorkExperienceActivity.this, "请填写公司名称");
        } else if ("".equals(inRole.getText().toString()) || inRole.getText().toString() == null) {
            ToastUtils.show(PersonAddWorkExperienceActivity.this, "请填写担任的职务");
        } else {
            //开始时间和结束时间的比较
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            // Dates are parsed with the pattern "yyyy.MM.dd". A start of "2020.05.01" with an end
            // of "2019.12.31" makes endDate earlier, so a toast asks for a start before the end
            // and the form stays open. Equal dates are accepted.
            Date startDate = null;
            Date endDate = null;
            try {
                startDate = format.parse(String.valueOf(startTime.getText()));
                endDate = format.parse(String.valueOf(endTime.getText()));
                if (endDate.before(startDate)) {
                    ToastUtils.show(PersonAddWorkExperienceActivity.this, "开始时间必须小于结束时间");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The list is created on first use so that add mode can append to it.
            if (PersonEditResumeActivity.workStaticExperienceList == null) {
                PersonEditResumeActivity.workStaticExperienceList = new ArrayList<>();
            }
            // Edit mode rewrites all six fields on the object already at position, so its id is
            // kept.
            if (isEdit != 0) {
                PersonEditResumeActivity.workStaticExperienceList.get(position).setContent(jobDiscrible.getText().toString());
                PersonEditResumeActivity.workStaticExperienceList.get(position).setStartDate(startTime.getText().toString());
                PersonEditResumeActivity.workStaticExperienceList.get(position).setEndDate(endTime.getText().toString());
                PersonEditResumeActivity.workStaticExperienceList.get(position).setSalary(payScope.getText().toString());
                PersonEditResumeActivity.workStaticExperienceList.get(position).setJob(inRole.getText().toString());
                PersonEditResumeActivity.workStaticExperienceList.get(position).setCompany(companyName.getText().toString());
            } else {
                //传值
                JobWorkexp work = new JobWorkexp();
                // The id is the current count plus one, so a list of 3 gives id 4. Text fields are
                // trimmed, while salary and description are stored as shown.
                work.setId(PersonEditResumeActivity.workStaticExperienceList.size() + 1);
                work.setJob(inRole.getText().toString().trim());
                work.setCompany(companyName.getText().toString().trim());
                work.setEndDate(endTime.getText().toString().trim());
                work.setStartDate(startTime.getText().toString().trim());
                work.setSalary(payScope.getText().toString());
                work.setContent(jobDiscrible.getText().toString());
                PersonEditResumeActivity.workStaticExperienceList.add(work);
            }
            // The screen closes only after the list has been changed.
            finish();
        }
    }

    //薪水界面返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 8 and a non-null Intent is handled, and then the
        // "result" extra replaces the salary text. Any other return leaves payScope unchanged.
        if (requestCode == 1 && resultCode == 8 && data != null) {
            payScope.setText(data.getStringExtra("result"));
        }
    }

}
