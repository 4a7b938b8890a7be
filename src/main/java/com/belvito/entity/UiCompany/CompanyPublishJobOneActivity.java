/*
 * Runs the first of the three job-posting screens, where a company picks the job type and enters a
 * headcount and a salary range, either for a new job or to edit an existing one. A MapJob arrives
 * in the "mapJob" extra, or a new one is made. It is filled from the inputs and passed to
 * CompanyPublishJobTwoActivity under request code 1. The job type comes back from AllJobActivity
 * under request code 3. The static Constant.whereFrom records which screen opened this one, and
 * the back button and back key read it to decide between a plain finish and a jump to
 * CompanyMainActivity.
 */
package com.belvito.entity.UiCompany;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ToastUtils;

public class CompanyPublishJobOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The skip link and the back button are shown in turn: the skip link only when entered from
     * the registration flow, the back button otherwise.
     */
    private View jump_this, back;
    private TextView job,title;
    private EditText recruiting_numbers, salary_start, salary_end;
    /**
     * The job being built or edited; initView makes sure it is never null, so later code can call
     * its getters freely.
     */
    private MapJob mapJob;
    private String sign;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_publish_job_one);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // A non-null job with an id is an edit of a saved job; one without an id is a new job that
        // already has values.
        mapJob = (MapJob) getIntent().getSerializableExtra("mapJob");
        title=(TextView)findViewById(R.id.title);
        sign = getIntent().getStringExtra("sign");
        Constant.whereFrom = sign; // 本次发布的来源, 从岗位列表进入时清除注册流程留下的值
        back = findViewById(R.id.back);
        jump_this = findViewById(R.id.jump_this);
        job = (TextView) findViewById(R.id.job);
        recruiting_numbers = (EditText) findViewById(R.id.recruiting_numbers);
        salary_start = (EditText) findViewById(R.id.salary_start);
        salary_end = (EditText) findViewById(R.id.salary_end);
        findViewById(R.id.job_view).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        jump_this.setOnClickListener(this);
        // From registration there is no screen to go back to, so back is hidden and the skip link
        // leads on to the main screen instead.
        if ("CompanyAddBasicInformationActivity".equals(sign)) {
            back.setVisibility(View.INVISIBLE);
            jump_this.setVisibility(View.VISIBLE);
            jump_this.setOnClickListener(this);
        } else {
            back.setVisibility(View.VISIBLE);
            jump_this.setVisibility(View.INVISIBLE);
            back.setOnClickListener(this);
        }
        if (mapJob != null) {
            if (mapJob.getId() != null) {
                title.setText("修改岗位信息");
            } else {
                title.setText("发布岗位");
            }
            backfillData();
        } else {
            title.setText("发布岗位");
            mapJob = new MapJob();
        }
    }

    private void backfillData() {
        if (mapJob.getType() != null) {
            job.setText(mapJob.getType());
        }
        // Zero counts as "not set", so a stored value of 0 leaves the field empty rather than
        // showing "0".
        if (mapJob.getPeopleNum() != 0) {
            recruiting_numbers.setText("" + mapJob.getPeopleNum());
        }
        if (mapJob.getSalaryMIN() != 0) {
            salary_start.setText("" + mapJob.getSalaryMIN());
        }
        if (mapJob.getSalaryMAX() != 0) {
            salary_end.setText("" + mapJob.getSalaryMAX());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // This reads the static whereFrom rather than the sign field; initView sets it
                // each time this screen opens. From registration, back opens CompanyMainActivity
                // and exit() closes the tracked activities instead of returning.
                if ("CompanyAddBasicInformationActivity".equals(Constant.whereFrom)) {
                    Intent intent = new Intent(this, CompanyMainActivity.class);
                    startActivity(intent);
                    ActivityManager.getInstance().exit();
                } else {
                    finish();
                }
                break;
            case R.id.job_view:
                // A saved job with a non-empty type cannot change its type; new jobs, or saved
                // ones with no type, may still pick one.
                if (mapJob.getId() != null && mapJob.getType() != null && !"".equals(mapJob.getType())) {
                    ToastUtils.show(this, "不支持修改岗位名称");
                    return;
                }
                Intent intent = new Intent(this, AllJobActivity.class);
                // Request code 3 is what onActivityResult matches to read the chosen job name.
                startActivityForResult(intent, 3);
                break;
            case R.id.jump_this:
                Intent mainIntent = new Intent(this, CompanyMainActivity.class);
                startActivity(mainIntent);
                ActivityManager.getInstance().exit();
                break;
            case R.id.next:
                // These checks look only for empty text; the numeric parse comes after all of
                // them.
                if (job.getText().length() < 1) {
                    ToastUtils.show(this, "请选择岗位");
                    return;
                }
                if (recruiting_numbers.getText().length() < 1) {
                    ToastUtils.show(this, "请输入招聘人数");
                    return;
                }
                if (salary_start.getText().length() < 1 || salary_end.getText().length() < 1) {
                    ToastUtils.show(this, "请输入薪资范围");
                    return;
                }
                // Equal bounds pass. For example, 3000 to 5000 passes (3000 − 5000 = −2000), while
                // 6000 to 5000 is rejected (6000 − 5000 = 1000 > 0).
                if (Integer.parseInt(salary_start.getText().toString()) - Integer.parseInt(salary_end.getText().toString()) > 0) {
                    ToastUtils.show(this, "薪资范围不符合要求");
                    return;
                }
                // The inputs are written into the same mapJob that later steps fill in and that
                // the last step posts.
                mapJob.setType(job.getText().toString());
                mapJob.setPeopleNum(Integer.parseInt(recruiting_numbers.getText().toString()));
                mapJob.setSalaryMIN(Integer.parseInt(salary_start.getText().toString()));
                mapJob.setSalaryMAX(Integer.parseInt(salary_end.getText().toString()));
                Intent stepTwoIntent = new Intent(this, CompanyPublishJobTwoActivity.class);
                stepTwoIntent.putExtra("mapJob", mapJob);
                // Request code 1 ties the step-two result to the branch below that may close this
                // screen.
                startActivityForResult(stepTwoIntent, 1);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (requestCode == 3) {
                if (data != null) {
                    // The picker returns the job name in the "result" extra; a null data, as when
                    // the picker closes with no result, leaves the field as it was.
                    job.setText(data.getStringExtra("result"));
                }
            }
        } else if (requestCode == 1) {
            if (requestCode == 1) {
                // "finish" means a later step saved the job. Result code 1 is passed on to whoever
                // opened this screen, and this screen closes.
                if (data != null && "finish".equals(data.getStringExtra("result"))) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                } else if (mapJob.getId() == null) { // 修改岗位时保留已填内容, 岗位名称不能再选
                    Log.e("fsw---1", "eee");
                    // Emptying the inputs lets a new job be entered from scratch after the later
                    // steps return without "finish".
                    job.setText(null);
                    recruiting_numbers.setText(null);
                    salary_start.setText(null);
                    salary_end.setText(null);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From registration, the back key also opens the main screen and exits; the key is then
        // still handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("CompanyAddBasicInformationActivity".equals(Constant.whereFrom)) {
                Intent intent = new Intent(this, CompanyMainActivity.class);
                startActivity(intent);
                ActivityManager.getInstance().exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
