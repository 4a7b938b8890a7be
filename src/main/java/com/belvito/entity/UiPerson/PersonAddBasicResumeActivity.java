/*
 * Collects the last part of a job seeker's resume (target job, past work, self-assessment and
 * location) and sends it to the server. Each field is filled in by a child screen started with its
 * own request code, and onActivityResult writes the returned value back into a TextView or the
 * location fields. savePersoninfo then reads those values, copies them onto the Resume passed in
 * by the previous screen, and posts it through RequestUtils. On success the resume id and login
 * flag are stored and the app moves to PersonMainActivity. Abandoning the screen sets result 1 so
 * the calling screen can close as well.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonAddBasicResumeActivity extends BaseActivity implements OnClickListener {
    private View tip_view;
    /**
     * The job, donejob and selfappraisal values are filled only from child-screen results, and
     * savePersoninfo reads them back as the data to save.
     */
    private TextView job, address, donejob, selfappraisal;
    /**
     * latLng, addressStr, area and city start as copies of the shared Constant location and are
     * replaced together when PositionActivity returns.
     */
    private LatLng latLng;
    /**
     * A partly filled Resume received from the previous screen; this screen adds the remaining
     * fields to the same object and sends it.
     */
    private Resume resume;
    private String addressStr, area, city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared ActivityManager, whose exit() is called after a successful
        // save.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_add_resume);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        //定位的信息
        latLng = Constant.myLatLng;
        addressStr = Constant.myLocation;
        area = Constant.myArea;
        city = Constant.myCity;

        //接收上个页面传递的信息
        resume = (Resume) getIntent().getSerializableExtra("resume");
        // When the extra is missing this defaults to true, so the tip is shown.
        boolean isShowTip = getIntent().getBooleanExtra("isShowTip", true);

        tip_view = findViewById(R.id.tip_view);
        job = (TextView) findViewById(R.id.job);
        address = (TextView) findViewById(R.id.address);
        donejob = (TextView) findViewById(R.id.donejob);
        selfappraisal = (TextView) findViewById(R.id.selfappraisal);

        if (isShowTip) {
            tip_view.setVisibility(View.VISIBLE);
        } else {
            tip_view.setVisibility(View.GONE);
        }

        findViewById(R.id.job_view).setOnClickListener(this);
        findViewById(R.id.selfappraisal_view).setOnClickListener(this);
        findViewById(R.id.donejob_view).setOnClickListener(this);
        findViewById(R.id.address_view).setOnClickListener(this);
        findViewById(R.id.tip_switch).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Confirming returns result 1 with a non-null Intent. PersonAddBasicinfoActivity
                // needs both to finish itself, so abandoning here closes both screens.
                ProgressBar.createTipDialog(this, "确定放弃当前操作，并退出登录?", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }
                });
                break;
            // The request codes are 3 for job, 1 for done work, 2 for self-appraisal and 4 for
            // address, and onActivityResult dispatches on these numbers.
            case R.id.job_view:
                Intent jobIntent = new Intent(this, AllJobActivity.class);
                startActivityForResult(jobIntent, 3);
                break;
            case R.id.donejob_view:
                Intent doneIntent = new Intent(this, PersonAddDonejobActivity.class);
                // The current text is passed along so the child screen can prefill its editor.
                doneIntent.putExtra("donejob", donejob.getText().toString());
                startActivityForResult(doneIntent, 1);
                break;
            case R.id.selfappraisal_view:
                Intent selfappraisalIntent = new Intent(this, PersonAddSelfAppraisalActivity.class);
                selfappraisalIntent.putExtra("selfappraisal", selfappraisal.getText().toString());
                startActivityForResult(selfappraisalIntent, 2);
                break;
            case R.id.address_view:
                Intent addressIntent = new Intent(this, PositionActivity.class);
                startActivityForResult(addressIntent, 4);
                break;
            case R.id.tip_switch:
                tip_view.setVisibility(View.GONE);
                break;
            case R.id.finish:
                savePersoninfo();
                break;
        }
    }

    /**
     * 保存个人简历
     */
    private void savePersoninfo() {
        // The checks run in order; the first one that fails shows a toast and stops. The location
        // check looks only at latLng and addressStr, so city and area may still be null when the
        // request is sent.
        if (job.getText().length() < 1) {
            ToastUtils.show(this, "请选择岗位!");
            return;
        }
        if (donejob.getText().length() < 1) {
            ToastUtils.show(this, "请填写做过的工作!");
            return;
        }
        if (selfappraisal.getText().length() < 1) {
            ToastUtils.show(this, "请填写自我评价!");
            return;
        }
        if (latLng == null || addressStr == null) {
            ToastUtils.show(this, "未获取到您的位置信息，请定位!");
            return;
        }
        // The resume comes only from the launching Intent; without it nothing is sent.
        if (resume == null) {
            ToastUtils.show(this, "你TMD是从哪儿来的!");
        } else {
            // This loading dialog is dismissed in both the success and the error callbacks.
            final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在保存...");
            dialog.show();
            //封装数据
            resume.setDoneJob(donejob.getText().toString());
            resume.setType(job.getText().toString());
            resume.setSelfAssessment(selfappraisal.getText().toString());
            resume.setAddress(addressStr);
            resume.setLatitude(latLng.latitude);
            resume.setLongitude(latLng.longitude);
            resume.setCity(city);
            resume.setAreaCode(area);
            RequestUtils.personSaveResume("http://www.recruit.example:8099/home/mobile/jobSeeker/resume/save", resume, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed before parsing, so a malformed response cannot leave
                    // it showing; a JSONException is only printed.
                    dialog.dismiss();
                    Log.e("fsw", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A result of 1 means success, and "data" holds the new resume id. Any
                        // other value shows the server's "message" instead.
                        if (obj.getInt("result") == 1) {
                            //存入本地
                            AccountUtils.setResumeId(obj.getString("data"));
                            AccountUtils.setIsLogin("true");
                            //跳转
                            Intent intent = new Intent(PersonAddBasicResumeActivity.this, PersonMainActivity.class);
                            startActivity(intent);
                            PersonAddBasicResumeActivity.this.finish();
                            ActivityManager.getInstance().exit();
                        } else {
                            ToastUtils.show(PersonAddBasicResumeActivity.this, obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // On a network or HTTP error, the message shown to the user is left to
                    // BaseRequest.disposeErrorCode.
                    BaseRequest.disposeErrorCode(error, PersonAddBasicResumeActivity.this);
                    Log.e("fsw", error.toString());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and a value changes only when data is non-null. A child closed
        // with back returns no Intent, so the field keeps its old text.
        if (requestCode == 1) {
            if (requestCode == 1 && data != null) {
                donejob.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 2) {
            if (requestCode == 2 && data != null) {
                selfappraisal.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 3) {
            if (requestCode == 3 && data != null) {
                job.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 4) {
            if (requestCode == 4 && data != null) {
                // A location result replaces the address text, coordinates, city and area
                // together, so all four stay consistent.
                addressStr = data.getStringExtra("addressStr");
                latLng = data.getParcelableExtra("latLng");
                city = data.getStringExtra("city");
                area = data.getStringExtra("area");
                address.setText(addressStr);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only if the dialog is
        // confirmed, with the same result 1 as the back button.
        if (keyCode == event.KEYCODE_BACK) {
            ProgressBar.createTipDialog(this, "确定放弃当前操作，并退出登录?", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }
            });
            // 由确认对话框决定是否退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
