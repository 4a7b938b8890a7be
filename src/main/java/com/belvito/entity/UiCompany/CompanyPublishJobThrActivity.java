/*
 * Runs the last of the three job-posting screens, collecting rest type, working posture, whether
 * the job is a day shift, and the work content. It writes these into the MapJob received in the
 * "mapJob" extra and posts the whole job to the server. A job with a non-empty id goes to the
 * update endpoint with its id, coordinates and company fields. Any other job goes to the save
 * endpoint. A loading dialog covers the request. After a successful edit, the screen returns
 * "finish" with code 1 at once. After a successful new save, it first opens
 * CompanyFinishPublishActivity and then relays that screen's result back up with code 1.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.PickerPopupWindow;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyPublishJobThrActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The root view, used as the anchor for each picker popup.
     */
    private View main;
    private MapJob mapJob;
    private TextView rest_type, stand_or_sit, is_day_shift, work_content, title;
    private Button finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_publish_job_thr);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        mapJob = (MapJob) getIntent().getSerializableExtra("mapJob");
        main = findViewById(R.id.main);
        title = (TextView) findViewById(R.id.title);
        rest_type = (TextView) findViewById(R.id.rest_type);
        stand_or_sit = (TextView) findViewById(R.id.stand_or_sit);
        is_day_shift = (TextView) findViewById(R.id.is_day_shift);
        work_content = (TextView) findViewById(R.id.work_content);
        findViewById(R.id.rest_type_view).setOnClickListener(this);
        findViewById(R.id.stand_or_sit_view).setOnClickListener(this);
        findViewById(R.id.is_day_shift_view).setOnClickListener(this);
        findViewById(R.id.work_content_view).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        finish = (Button) findViewById(R.id.finish);
        finish.setOnClickListener(this);
        // Only a job with an id gets the edit title and button labels and has its fields
        // backfilled; anything else shows the publish title with empty fields.
        if (mapJob != null && mapJob.getId() != null) {
            if (mapJob.getId() != null) {
                title.setText("修改岗位信息");
                finish.setText("修改职位(3/3)");
            } else {
                title.setText("发布岗位");
                finish.setText("发布职位(3/3)");
            }

            backfillData();
        } else {
            title.setText("发布岗位");
        }
    }

    private void backfillData() {
        if (mapJob.getWeekend() != null) {
            rest_type.setText(mapJob.getWeekend());
        }
        if (mapJob.getWorkStyle() != null) {
            stand_or_sit.setText(mapJob.getWorkStyle());
        }
        // workWay is stored as "1" or "0"; any other value, null included, shows as "否".
        if (mapJob.getWorkWay() != null && "1".equals(mapJob.getWorkWay())) {
            is_day_shift.setText("是");
        } else {
            is_day_shift.setText("否");
        }

        if (mapJob.getDescription() != null) {
            work_content.setText(mapJob.getDescription());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rest_type_view:
                String[] rest_types = new String[]{"单休", "双休", "轮休"};
                // Each picker gets its option labels, the anchor view and the TextView it belongs
                // to. The finish branch later reads its selection from those TextViews.
                PickerPopupWindow.buildPupWindow(this, main, rest_types, rest_type);
                break;
            case R.id.stand_or_sit_view:
                String[] stand_or_sits = new String[]{"站着上班", "坐着上班"};
                PickerPopupWindow.buildPupWindow(this, main, stand_or_sits, stand_or_sit);
                break;
            case R.id.is_day_shift_view:
                String[] yseOrNo = new String[]{"是", "否"};
                PickerPopupWindow.buildPupWindow(this, main, yseOrNo, is_day_shift);
                break;
            case R.id.work_content_view:
                // The current text, a page title and a 500 maximum length are passed in. Request
                // code 6 is matched in onActivityResult together with result code 6.
                Intent addOtherWelfare = new Intent(this, CompanyAddOtherWelfareActivity.class);
                addOtherWelfare.putExtra("other_welfare", work_content.getText().toString());
                addOtherWelfare.putExtra("title", "工作内容");
                addOtherWelfare.putExtra("maxLength", 500);
                startActivityForResult(addOtherWelfare, 6);
                break;
            case R.id.finish:
                // All four fields must be non-empty before anything is written to the job or sent.
                if (rest_type.getText().length() < 1) {
                    ToastUtils.show(this, "请选择休息方式");
                    return;
                }
                if (stand_or_sit.getText().length() < 1) {
                    ToastUtils.show(this, "请选择上班方式");
                    return;
                }
                if (is_day_shift.getText().length() < 1) {
                    ToastUtils.show(this, "是否长白班?");
                    return;
                }
                if (work_content.getText().length() < 1){
                    ToastUtils.show(this,"请填写工作内容");
                    return;
                }
                mapJob.setWeekend(rest_type.getText().toString());
                mapJob.setWorkStyle(stand_or_sit.getText().toString());
                // The displayed "是"/"否" is turned back into "1"/"0", the reverse of backfillData.
                if ("是".equals(is_day_shift.getText().toString())) {
                    mapJob.setWorkWay("1");
                } else {
                    mapJob.setWorkWay("0");
                }
                mapJob.setDescription(work_content.getText().toString());
                saveJob(mapJob);
                break;
            default:
                break;
        }
    }

    private void saveJob(MapJob job) {
        // The dialog is closed in both the success and the error listener, so it stays up until
        // the request ends either way.
        final Dialog loadingDialog = ProgressBar.createLoadingDialog(this, "正在保存...");
        loadingDialog.show();
        Map<String, Object> values = new HashMap<>();
        String url;
        // A non-null, non-empty id selects update. Only that branch sends the id, the coordinates
        // and the optional company fields, and each optional field is left out when null.
        if (job.getId() != null&&!"".equals(job.getId())) {
            url = "http://www.company.example:8099/home/mobile/company/job/update";
            values.put("id", job.getId());
            // The loc array holds longitude at index 0 and latitude at index 1.
            values.put("latitude", String.valueOf(job.getLoc()[1]));
            values.put("longitude", String.valueOf(job.getLoc()[0]));
            if (job.getCompanyId() != null) {
                values.put("companyId", String.valueOf(job.getCompanyId()));
            }
            if (job.getCompanyName() != null) {
                values.put("companyName", job.getCompanyName());
            }
            if (job.getRecruiterId() != null) {
                values.put("recruiterId", String.valueOf(job.getRecruiterId()));
            }
            if (job.getRecruiting() != null) {
                values.put("recruiting", String.valueOf(job.getRecruiting()));
            }
            if (job.getAddress() != null) {
                values.put("address", job.getAddress());
            }
            if (job.getAreaCode() != null) {
                values.put("areaCode", job.getAreaCode());
            }
            if (job.getCity() != null) {
                values.put("city", job.getCity());
            }
            if (job.getAppraiseNum() != null) {
                values.put("appraiseNum", String.valueOf(job.getAppraiseNum()));
            }
        } else {
            url = "http://www.company.example:8099/home/mobile/company/job/save";
        }

        // Both endpoints get these fields. Numbers become strings through "" +, so a salaryMAX of
        // 5000 is sent as "5000". Only requirement is skipped when null.
        values.put("type", job.getType());
        values.put("salaryMAX", "" + job.getSalaryMAX());
        values.put("salaryMIN", "" + job.getSalaryMIN());
        values.put("weekend", job.getWeekend());
        values.put("workStyle", job.getWorkStyle());
        values.put("workWay", job.getWorkWay());
        values.put("ageMAX", "" + job.getAgeMAX());
        values.put("ageMIN", "" + job.getAgeMIN());
        values.put("sex", "" + job.getSex());
        values.put("education", job.getEducation());
        values.put("yearsWork", job.getYearsWork());
        values.put("description", job.getDescription());
        values.put("peopleNum", "" + job.getPeopleNum());
        if(job.getRequirement()!=null){
            values.put("requirement", job.getRequirement());
        }
        Log.e("fsw", values.toString());

        RequestUtils.companyAddJob(url, values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response.toString());
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "result" of 1 means success; any other value shows a failure toast. A
                    // reply that cannot be parsed as JSON only prints a stack trace, and the
                    // dialog has already been closed.
                    if (jsonObject.getInt("result") == 1) {
                        // This success branch checks only that the id is non-null, unlike the
                        // non-empty check that chose the endpoint. An edit returns "finish" at
                        // once, so step one closes too; a new job first shows the finish screen
                        // under request code 1.
                        if(job.getId()!=null){
                            Intent intent=new Intent();
                            intent.putExtra("result","finish");
                            setResult(1,intent);
                            finish();
                        }else{
                            Intent intent = new Intent(CompanyPublishJobThrActivity.this, CompanyFinishPublishActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    } else {
                        ToastUtils.show(CompanyPublishJobThrActivity.this, "发布失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                loadingDialog.dismiss();
                // Network and HTTP errors are handled by BaseRequest.disposeErrorCode with this
                // activity as context.
                BaseRequest.disposeErrorCode(error, CompanyPublishJobThrActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The work content is taken only when both the request code and the result code are 6.
        if (requestCode == 6 && resultCode == 6) {
            work_content.setText(data.getStringExtra("result"));
        } else if (requestCode == 1 && resultCode == 1) {
            // The finish screen's result is passed up with code 1. "finish" is copied only if that
            // screen sent it; without it, step one clears its inputs for another new job instead
            // of closing.
            Intent intent = new Intent();
            if (data != null && "finish".equals(data.getStringExtra("result"))) {
                intent.putExtra("result", "finish");
            }
            setResult(1, intent);
            finish();
        }
    }
}
