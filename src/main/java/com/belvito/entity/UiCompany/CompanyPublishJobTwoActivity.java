/*
 * Second step of publishing or editing a job. It takes a MapJob from the launching intent and
 * collects sex, age range, education, work-experience and optional other requirements. Sex,
 * education and experience are chosen through PickerPopupWindow lists, and other requirements are
 * edited on CompanyAddOtherWelfareActivity (request 6). On "next" the inputs are validated in a
 * fixed order, written back into the same MapJob, and passed to CompanyPublishJobThrActivity
 * (request 1). When that screen returns result 1, this one returns result 1 to its own caller and
 * closes, so the whole chain closes in turn.
 */
package com.belvito.entity.UiCompany;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.PickerPopupWindow;
import com.belvito.entity.utils.ToastUtils;

public class CompanyPublishJobTwoActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private View main;
    /**
     * The job being built, passed in under the "mapJob" extra. onClick changes this same object
     * and then forwards it to the next step.
     */
    private MapJob mapJob;

    /**
     * 性别 男座标记, 男1 女0 不限2
     */
    private TextView sex;

    private TextView education;
    /**
     * Holds the work-experience text, which is stored in MapJob as yearsWork.
     */
    private TextView job_requirements;
    /**
     * Filled from the result of CompanyAddOtherWelfareActivity in onActivityResult.
     */
    private TextView other_requirements;
//  岗位年龄要求
    private EditText age_start;
    private EditText age_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the shared ActivityManager list, the same list that
        // CompanyResetPassAvtivity calls exit() on.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_publish_job_two);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // getSerializableExtra returns null when the extra is absent, which is the case handled
        // just below.
        mapJob = (MapJob) getIntent().getSerializableExtra("mapJob");
        Log.e("fsw",String.valueOf(mapJob));
        if (mapJob == null) {
            // Only shows a toast; setup carries on with a null mapJob.
            ToastUtils.show(this, "你说，你是从哪儿来的?");
        }
        title = (TextView) findViewById(R.id.title);
        main = findViewById(R.id.main);
        sex = (TextView) findViewById(R.id.sex);
        education = (TextView) findViewById(R.id.education);
        job_requirements = (TextView) findViewById(R.id.job_requirements);
        other_requirements = (TextView) findViewById(R.id.other_requirements);
        age_start = (EditText) findViewById(R.id.age_start);
        age_end = (EditText) findViewById(R.id.age_end);


        findViewById(R.id.other_requirements_view).setOnClickListener(this);
        findViewById(R.id.job_requirements_view).setOnClickListener(this);
        findViewById(R.id.education_view).setOnClickListener(this);
        findViewById(R.id.sex_view).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // A non-null id means an existing job is being edited. Only then are its stored values
        // copied into the views; for a new job every field starts empty.
        if (mapJob != null) {
            if (mapJob.getId() != null) {
                title.setText("修改岗位信息");
                //本地数据回填
                backfillData();
            } else {
                title.setText("发布岗位");
            }
        } else {
            title.setText("发布岗位");
        }
    }

    /**
     * Copies stored MapJob values into the views. Sex 1 shows 男, 0 shows 女, and any other value
     * (such as 2) shows 不限. An age of 0 counts as unset and leaves its field blank.
     */
    private void backfillData() {
        if (mapJob.getSex() == 1) {
            sex.setText("男");
        } else if (mapJob.getSex() == 0) {
            sex.setText("女");
        } else {
            sex.setText("不限");
        }
        if (mapJob.getAgeMIN() != 0) {
            age_start.setText(mapJob.getAgeMIN() +"");
        }
        if (mapJob.getAgeMAX() != 0) {
            age_end.setText(mapJob.getAgeMAX() + "");
        }
        if (mapJob.getEducation() != null) {
            education.setText(mapJob.getEducation());
        }
        if (mapJob.getYearsWork() != null) {
            job_requirements.setText(mapJob.getYearsWork());
        }
        if (mapJob.getRequirement() != null) {
            other_requirements.setText(mapJob.getRequirement());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // Checks run in order, and the first failure shows its toast and stops. Other
                // requirements are optional and never checked.
                if (sex.getText().length() < 1) {
                    ToastUtils.show(this, "设置性别要求");
                } else if (age_start.getText().length() < 1 || age_end.getText().length() < 1) {
                    ToastUtils.show(this, "设置年龄要求");
                } else if (Integer.parseInt(age_start.getText().toString()) - Integer.parseInt(age_end.getText().toString()) > 0) {
                    ToastUtils.show(this, "年龄范围不符合要求");
                } else if (education.getText().length() < 1) {
                    ToastUtils.show(this, "设置学历要求");
                } else if (job_requirements.getText().length() < 1) {
                    ToastUtils.show(this, "设置工作经验要求");
                }
                  else {
                    // Reverses the backfill mapping: 男 becomes 1, 女 becomes 0, and 不限 or any other
                    // text becomes 2.
                    if ("男".equals(sex.getText().toString())) {
                        mapJob.setSex(1);
                    } else if ("女".equals(sex.getText().toString())) {
                        mapJob.setSex(0);
                    } else {
                        mapJob.setSex(2);
                    }
                    mapJob.setAgeMIN(Integer.parseInt(age_start.getText().toString()));
                    mapJob.setAgeMAX(Integer.parseInt(age_end.getText().toString()));
                    mapJob.setEducation(education.getText().toString());
                    mapJob.setYearsWork(job_requirements.getText().toString());
                    // An empty field leaves any requirement already in mapJob unchanged.
                    if (other_requirements.getText().length() > 0) {
                        mapJob.setRequirement(other_requirements.getText().toString());
                    }
                    Intent intent = new Intent(this, CompanyPublishJobThrActivity.class);
                    intent.putExtra("mapJob", mapJob);
                    // Request code 1 is matched in onActivityResult to close this screen once the
                    // later steps finish.
                    startActivityForResult(intent, 1);
                }


                break;
            case R.id.back:
                finish();
                break;
            case R.id.sex_view:
                // Option order in the sex picker; the chosen text is later mapped back to 1, 0 or
                // 2.
                String sexs[] = {"不限", "男", "女"};
                PickerPopupWindow.buildPupWindow(this, main, sexs, sex);
                break;
            case R.id.education_view:
                String educations[] = getResources().getStringArray(R.array.educational_requirements);
                PickerPopupWindow.buildPupWindow(this, main, educations, education);
                break;
            case R.id.job_requirements_view:
                String work_longs[] = getResources().getStringArray(R.array.work_long);
                PickerPopupWindow.buildPupWindow(this, main, work_longs, job_requirements);
                break;
            case R.id.other_requirements_view:
                // Sends the current text under "other_welfare" and a screen title. Request code 6
                // routes the returned text back into other_requirements.
                Intent intent = new Intent(this, CompanyAddOtherWelfareActivity.class);
                intent.putExtra("other_welfare", other_requirements.getText().toString());
                intent.putExtra("title", "其他要求");
                startActivityForResult(intent, 6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("fsw",resultCode+"----"+requestCode);
        // Both the request code and the result code must be 6. The edited text is read from the
        // "result" extra.
        if (requestCode == 6 && resultCode == 6) {
            other_requirements.setText(data.getStringExtra("result"));
        } else if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            // Passes the "finish" marker upward only when the next step sent it. Otherwise an
            // empty intent still carries result code 1.
            if(data!=null&&"finish".equals(data.getStringExtra("result"))){
                intent.putExtra("result","finish");
            }
            setResult(1, intent);
            finish();
        }
    }
}
