/*
 * Lets a company account fill in a job posting form and either create a posting or update an
 * existing one on the server. initView wires every field and chooser row, and when the intent
 * carries a nonzero jobid, queryJobDetail prefills the form from the server. Each chooser row
 * opens another screen with its own request code, and onActivityResult writes the picked value
 * back into the matching field. A job name is accepted only when it comes from the suggestion
 * popup, the job chooser or the server record; the isInput and isSave flags track this across the
 * text watcher, the popup and savePublishMessage. On success, savePublishMessage either returns a
 * result to the caller or opens the company main screen.
 */
package com.belvito.entity.UiCompany;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.ChooseAgeActivity;
import com.belvito.entity.UiCommon.ChooseEducationActivity;
import com.belvito.entity.UiCommon.ChooseJobOneActivity;
import com.belvito.entity.UiCommon.ChoosePayScopeActivity;
import com.belvito.entity.UiCommon.ChooseWelfareActivity;
import com.belvito.entity.UiCommon.ChooseWorkLongActivity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.adapter.WelfearAdapter;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.WelfearGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyPublishWantActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Spinner dialog shared by the detail query and the save request; every response and error
     * handler dismisses it.
     */
    private ProgressDialog dialog;
    private EditText comTel;
    private EditText jobName, jobDiscrible, jobWant;
    private TextView jobEducationWant, jobAddress, jobAgeWant,
            jobWorkLongWant, jobPayScope;
    private WelfearGridView welfearView;
    private WelfearAdapter welfearAdapter;
    /**
     * Chosen benefit names shown by welfearAdapter. The list is cleared before the benefit chooser
     * opens, refilled from that chooser's result or from the server record, and joined with commas
     * on save.
     */
    private List<String> welfareList;
    private TextView title;
    /**
     * Last address text from the position picker; the value sent on save is read from jobAddress,
     * not from this string.
     */
    private String addressStr;
    /**
     * cid comes from AccountUtils and jobid from the intent. A jobid of 0 means a new posting: no
     * detail query runs and no id is sent on save.
     */
    private int cid, jobid;
    /**
     * Coordinates sent with the posting, filled by the position picker or the server record; they
     * stay 0.0 if neither sets them.
     */
    private double longitude, latitude;
    /**
     * Intent extra; only the exact value "add" enables typing in the job name field.
     */
    private String sign;

    /**
     * Suggestion popup; a new instance is built each time matches are found, reusing jobFilter as
     * its content.
     */
    private PopupWindow popupWindow;
    /**
     * Popup content inflated once in initView; it holds jobListView.
     */
    private View jobFilter;
    private ListView jobListView;
    /**
     * Matches for the typed job name. afterTextChanged replaces this reference with a fresh list
     * from the database, and JobFilterAdapter reads the field on every call, so it follows the
     * replacement.
     */
    private List<String> jobFilterList;
    private JobFilterAdapter jobFilterAdapter;
    /**
     * Anchor view that the suggestion popup drops down below.
     */
    private View jobView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_publish_want);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen without saving anything.
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        initView();
    }

    /**
     * True when the next job name change comes from typing and should look up suggestions. It is
     * cleared right before a programmatic setText so that change skips the lookup, and the watcher
     * then sets it back to true.
     */
    private boolean isInput = false;
    /**
     * True only while the job name came from a suggestion, the job chooser or the server record.
     * Any text change clears it, and savePublishMessage refuses to save while it is false.
     */
    private boolean isSave = false;

    private void initView() {
        cid = AccountUtils.getCid(this);
        sign = getIntent().getStringExtra("sign");
        jobid = getIntent().getIntExtra("jobid", 0);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 福利待遇
        welfareList = new ArrayList<String>();
        // 职位名称
        jobName = (EditText) findViewById(R.id.job_name);
        jobView = findViewById(R.id.job_view);
        // 职位描述
        jobDiscrible = (EditText) findViewById(R.id.job_describle);
        // 招聘要求
        jobWant = (EditText) findViewById(R.id.job_want);
        // 学历要求
        jobEducationWant = (TextView) findViewById(R.id.job_education_want);
        // 工作地址
        jobAddress = (TextView) findViewById(R.id.job_address);
        // 年龄要求
        jobAgeWant = (TextView) findViewById(R.id.job_age_want);
        // 工作年限
        jobWorkLongWant = (TextView) findViewById(R.id.job_work_long_want);
        // 工资范围
        jobPayScope = (TextView) findViewById(R.id.job_pay_scope);
        // 公司联系方式
        comTel = (EditText) findViewById(R.id.com_tel);
        // 福利待遇
        welfearView = (WelfearGridView) findViewById(R.id.welfare_grid_view);
        welfearAdapter = new WelfearAdapter(welfareList, this);
        welfearView.setAdapter(welfearAdapter);
        // Tapping the benefit grid itself also empties the current choices and reopens the benefit
        // chooser with request code 5.
        welfearView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    welfareList.clear();
                    welfearAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(CompanyPublishWantActivity.this,
                            ChooseWelfareActivity.class);
                    startActivityForResult(intent, 5);
                }
                // Returning false leaves the touch unconsumed, so the grid still gets its normal
                // handling.
                return false;
            }
        });

        View welfareView = findViewById(R.id.choose_welfare);
        // Every clickable row routes to onClick, which dispatches on the view id.
        findViewById(R.id.choose_job_view).setOnClickListener(this);
        findViewById(R.id.save_publish_want).setOnClickListener(this);
        findViewById(R.id.choose_edication).setOnClickListener(this);
        findViewById(R.id.choose_age_want).setOnClickListener(this);
        findViewById(R.id.choose_work_long).setOnClickListener(this);
        findViewById(R.id.choose_pay_scope).setOnClickListener(this);
        // 福利待遇选择事件监听
        welfareView.setOnClickListener(this);
        findViewById(R.id.job_address_view).setOnClickListener(this);

        // Inflated without a parent because it becomes the content of a PopupWindow, not part of
        // the activity layout.
        jobFilter = LayoutInflater.from(this).inflate(R.layout.job_filter_pop,
                null);
        jobListView = (ListView) jobFilter.findViewById(R.id.job_list);
        jobFilterList = new ArrayList<String>();
        jobFilterAdapter = new JobFilterAdapter();
        jobListView.setAdapter(jobFilterAdapter);

        // Only "add" allows typing a job name, and its first keystroke already asks for
        // suggestions. Any other sign, including none, gives the edit title with jobName disabled.
        if ("add".equals(sign)) {
            title.setText("发布招聘信息");
            jobName.setEnabled(true);
            isInput = true;
        } else {
            title.setText("修改招聘信息");
            jobName.setEnabled(false);
        }

        jobName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("fsw", s.length() + "");
                // Any edit, typed or programmatic, invalidates the current name until a listed one
                // is picked again.
                isSave = false;
                // With isInput false, the change came from a setText after a pick, so the lookup
                // is skipped once and typing is re-armed.
                if (isInput) {
                    // The old matches are dropped first, so emptying the field never leaves stale
                    // rows behind.
                    jobFilterList.clear();
                    if (s.length() < 1) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    } else {
                        BelviToDbService service = new BelviToDbService(
                                CompanyPublishWantActivity.this);
                        // Matches come from the local database for the typed text on every
                        // keystroke. The popup is shown only when at least one match exists and is
                        // dismissed otherwise.
                        jobFilterList = service.selectJob(s.toString());
                        jobFilterAdapter.notifyDataSetChanged();
                        if (jobFilterList.size() > 0) {
                            buildPupWindow(jobView);
                        } else {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                } else {
                    isInput = true;
                }

            }
        });

        jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clearing isInput before setText stops the watcher from reopening the popup for
                // the picked name. isSave is set afterwards because the watcher clears it during
                // setText.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                isInput = false;
                jobName.setText(jobFilterList.get(position));
                isSave = true;
            }
        });

        // Editing an existing posting: the job chooser row loses its listener, so tapping it does
        // nothing, and the form is filled from the server.
        if (jobid != 0) {
            findViewById(R.id.choose_job_view).setOnClickListener(null);
            queryJobDetail();
        }
    }

    @SuppressWarnings("deprecation")
    private void buildPupWindow(View anchor) {
        // jobFilter is detached from the old popup before it is handed to a new one as content.
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = new PopupWindow(jobFilter,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves focus and the keyboard with the job name EditText while the
        // suggestion list is shown.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The list appears directly under jobView, at full width and wrapped to its rows.
        popupWindow.showAsDropDown(anchor);
    }

    @SuppressWarnings("deprecation")
    private void queryJobDetail() {
        // The request body is one jsonData form value holding a JSON string, for example
        // {"jobId":42} when jobid is 42.
        dialog.setMessage("正在查询...");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("jobId", jobid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());
        // RequestUtils reports either a parsed JSON response to the first listener or a
        // VolleyError to the second.
        RequestUtils.queryJobDetail(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                Log.e("fsw", response.toString());
                try {
                    // Only result 1 fills the form. Each field is set only when its key is
                    // present, so a missing key leaves the current text.
                    if (response.getInt("result") == 1) {
                        JSONObject obj = response.getJSONObject("data");
                        if (obj.has("education")) {
                            jobEducationWant.setText(obj
                                    .getString("education"));
                        }
                        if (obj.has("jobAddress")) {
                            jobAddress.setText(obj.getString("jobAddress"));
                        }
                        if (obj.has("longitude")) {
                            longitude = obj.getDouble("longitude");
                        }
                        if (obj.has("latitude")) {
                            latitude = obj.getDouble("latitude");
                        }
                        if (obj.has("jobRequirements")) {
                            jobWant.setText(obj.getString("jobRequirements"));
                        }
                        if (obj.has("age")) {
                            jobAgeWant.setText(obj.getString("age"));
                        }
                        if (obj.has("yearsWork")) {
                            jobWorkLongWant.setText(obj.getString("yearsWork"));
                        }
                        if (obj.has("jobTitle")) {
                            // isInput starts out false, so this setText does not open the popup.
                            // It also clears isSave, which is set back: the stored name counts as picked.
                            jobName.setText(obj.getString("jobTitle"));
                            isSave = true;
                        }
                        if (obj.has("salary")) {
                            jobPayScope.setText(obj.getString("salary"));
                        }
                        if (obj.has("jobDescriptions")) {
                            jobDiscrible.setText(obj
                                    .getString("jobDescriptions"));
                        }
                        if (obj.has("telephone")) {
                            comTel.setText(obj.getString("telephone"));
                        }
                        // benefits is a comma list. String.split drops trailing empty pieces, so
                        // "a,b," as written by savePublishMessage yields the two names a and b.
                        if (obj.has("benefits")) {
                            String[] strings = obj.getString("benefits").split(
                                    ",");
                            if (strings.length > 0) {
                                for (String welfare : strings) {
                                    welfareList.add(welfare);
                                }
                                // The parsed names are appended to welfareList, and the whole list
                                // is passed to the adapter.
                                welfearAdapter.addData(welfareList);
                            }
                        }

                    } else {
                        Toast.makeText(CompanyPublishWantActivity.this, "查询失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing result key or a value of the wrong type lands here, after any
                    // fields set before the failure.
                    e.printStackTrace();
                    Toast.makeText(CompanyPublishWantActivity.this, "数据解析异常",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server failure the spinner is closed so the form stays usable.
                dialog.dismiss();
                Toast.makeText(CompanyPublishWantActivity.this, "服务器异常",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each chooser uses its own request code, which onActivityResult pairs with an expected
        // result code: 1 education, 2 age, 3 work years, 4 pay, 5 benefits, 6 job name, 12
        // address.
        switch (v.getId()) {
            // 保存界面输入的信息并上传服务器
            case R.id.save_publish_want:
                savePublishMessage();
                break;
            case R.id.choose_job_view:
                Intent intent = new Intent(this, ChooseJobOneActivity.class);
                startActivityForResult(intent, 6);
                break;
            case R.id.job_address_view:
                Intent addressIntent = new Intent(this, PositionActivity.class);
                startActivityForResult(addressIntent, 12);
                break;
            // 学历选择
            case R.id.choose_edication:
                Intent educationIntent = new Intent(this, ChooseEducationActivity.class);
                startActivityForResult(educationIntent, 1);
                break;
            // 年龄选择
            case R.id.choose_age_want:
                Intent ageIntent = new Intent(this, ChooseAgeActivity.class);
                startActivityForResult(ageIntent, 2);
                break;
            // 工作年限选择
            case R.id.choose_work_long:
                Intent workLongIntent = new Intent(this, ChooseWorkLongActivity.class);
                startActivityForResult(workLongIntent, 3);
                break;
            // 工资选择
            case R.id.choose_pay_scope:
                Intent payIntent = new Intent(this,
                        ChoosePayScopeActivity.class);
                startActivityForResult(payIntent, 4);
                break;

            // 福利待遇选择事件监听
            case R.id.choose_welfare:
                // Current choices are dropped before the chooser opens; onActivityResult rebuilds
                // the list from the chooser's checked items.
                welfareList.clear();
                welfearAdapter.addData(welfareList);
                Intent welfareIntent = new Intent(this,
                        ChooseWelfareActivity.class);
                startActivityForResult(welfareIntent, 5);
                break;
            default:
                break;
        }
    }

    // 保存招聘信息</br> 发布按钮点击事件
    @SuppressWarnings("deprecation")
    public void savePublishMessage() {

        // A typed name that was never picked leaves isSave false, so the save stops here before
        // the empty-name check. Every validation failure only shows a toast.
        if (!isSave) {
            ToastUtils.show(this, "岗位名称不存在");
            return;
        }

        if ("".equals(jobName.getText().toString())
                || jobName.getText().toString() == null) {
            ToastUtils.show(this, "请选择工作名称");
            return;
        }
        if ("".equals(jobAddress.getText().toString())
                || jobAddress.getText().toString() == null) {
            ToastUtils.show(this, "请填写工作地点");
            return;
        }
        // Validation has passed; the spinner stays up until the save response or error arrives.
        dialog.setMessage("正在保存....");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", cid);
            // The request carries id only for a nonzero jobid, which separates an update from a
            // new posting.
            if (jobid != 0) {
                obj.put("id", jobid);
            }
            obj.put("cuid", AccountUtils.getUid(this));
            obj.put("jobTitle", String.valueOf(jobName.getText()));
            obj.put("jobDescriptions", String.valueOf(jobDiscrible.getText()));
            obj.put("jobRequirements", String.valueOf(jobWant.getText()));
            obj.put("education", String.valueOf(jobEducationWant.getText()));
            obj.put("age", String.valueOf(jobAgeWant.getText()));
            obj.put("yearsWork", String.valueOf(jobWorkLongWant.getText()));
            obj.put("salary", String.valueOf(jobPayScope.getText()));
            // 福利待遇使用字符串拼接
            StringBuffer sb = new StringBuffer();
            // Each benefit is followed by a comma, so ["a","b"] becomes "a,b," and an empty list
            // becomes an empty string.
            for (int i = 0; i < welfareList.size(); i++) {
                if (i == welfareList.size()) {
                    sb.append(welfareList.get(i));
                }
                sb.append(welfareList.get(i) + ",");
            }
            obj.put("benefits", sb.toString());
            obj.put("jobAddress", String.valueOf(jobAddress.getText()));
            obj.put("longitude", longitude);
            obj.put("latitude", latitude);
            obj.put("telephone", comTel.getText().toString());
        } catch (JSONException e) {
            // A put failure is only logged; the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());
        Log.e("fsw", values.toString());
        RequestUtils.savePublishJobMsg(values,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            Log.e("fsw", response.toString());
                            // Result codes: 1 saved, 2 save failed, 4 account not yet approved,
                            // anything else is shown as a server error.
                            int code = response.getInt("result");
                            if (code == 1) {
                                Toast.makeText(
                                        CompanyPublishWantActivity.this, "发布成功",
                                        Toast.LENGTH_SHORT).show();
                                // 保存发布信息成功,将是否已发布赋值为true
                                if (AccountUtils
                                        .getIsHavePublish(CompanyPublishWantActivity.this)) {
                                    // The account had already published, so this screen hands
                                    // result code 100 with result=success back to the activity
                                    // that started it, then closes.
                                    AccountUtils
                                            .setIsHavaPublish(
                                                    CompanyPublishWantActivity.this,
                                                    true);
                                    Intent intent = new Intent();
                                    intent.putExtra("result", "success");
                                    CompanyPublishWantActivity.this
                                            .setResult(100, intent);
                                    finish();
                                } else {
                                    // First publish for this account: the flag is set and the
                                    // company main screen opens in place of this one.
                                    AccountUtils
                                            .setIsHavaPublish(
                                                    CompanyPublishWantActivity.this,
                                                    true);
                                    Intent intent = new Intent(
                                            CompanyPublishWantActivity.this,
                                            CompanyMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (code == 2) {
                                Toast.makeText(
                                        CompanyPublishWantActivity.this, "保存失败，请重新尝试",
                                        Toast.LENGTH_SHORT).show();
                            } else if (code == 4) {
                                Toast.makeText(
                                        CompanyPublishWantActivity.this, "账号暂未通过审核",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                        CompanyPublishWantActivity.this, "服务器异常",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing result key shows the parse error toast; the spinner was
                            // already dismissed.
                            Toast.makeText(CompanyPublishWantActivity.this,
                                    "数据解析异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server failure only a toast is shown, and the form keeps
                        // its input for another try.
                        dialog.dismiss();
                        Toast.makeText(CompanyPublishWantActivity.this, "服务器异常",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both the request code and that chooser's own result code. A cancelled
        // chooser or a mismatched code leaves the field unchanged.
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                jobEducationWant.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 2 && resultCode == 11) {
            if (data != null) {
                jobAgeWant.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 3 && resultCode == 1) {
            if (data != null) {
                jobWorkLongWant.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 4 && resultCode == 8) {
            if (data != null) {
                jobPayScope.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 5) {
            // The benefit branch is the only one that ignores resultCode and data. It reads the
            // checked items from ChooseWelfareActivity's static list and appends them to
            // welfareList, which was cleared before the chooser opened.
            for (int i = 0; i <= ChooseWelfareActivity.welfareList.size() - 1; i++) {
                if (ChooseWelfareActivity.welfareList.get(i).isChecked()) {
                    welfareList.add(ChooseWelfareActivity.welfareList.get(i)
                            .getWelfareName());
                }
            }
            welfearAdapter.addData(welfareList);
        } else if (requestCode == 6 && resultCode == 1) {
            if (data != null) {
                // Same order as a suggestion pick: isInput false suppresses the lookup for this
                // setText, and isSave is set afterwards because the watcher clears it.
                isInput = false;
                jobName.setText(data.getStringExtra("result"));
                isSave = true;
            }
        } else if(requestCode == 12 && resultCode == 12) {
            if(data != null) {
                addressStr = data.getStringExtra("addressStr");
                // Missing coordinates fall back to 0.0.
                longitude = data.getDoubleExtra("longitude", 0);
                latitude = data.getDoubleExtra("latitude", 0);
                jobAddress.setText(addressStr);
            }
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs on every ACTION_DOWN before normal dispatch. A tap outside the focused EditText
            // closes the keyboard, and the tap still reaches its target through super.
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param ev
     * @return
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            // getLocationInWindow gives the view's top-left corner in window coordinates, the same
            // space as this activity-level event. For example, an EditText at (40,200) sized
            // 300x50 spans x 40–340 and y 200–250, so a tap at (100,300) returns true.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a tap exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a focused view that is not an EditText never hides the keyboard.
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    private void HideSoftInput(IBinder token) {
        // A view that is not attached to a window has no token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps a keyboard open if the user explicitly forced it open.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The benefit choices live in a static list on ChooseWelfareActivity, so they outlive this
        // screen unless they are emptied here.
        if (ChooseWelfareActivity.welfareList != null) {
            ChooseWelfareActivity.welfareList.clear();
        }
    }

    /**
     * Every method reads the outer jobFilterList field at call time, so reassigning that field and
     * calling notifyDataSetChanged is enough to show new matches.
     */
    private class JobFilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jobFilterList.size();
        }

        @Override
        public Object getItem(int position) {
            return jobFilterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Matches have no id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // Row views are recycled: a holder is made once per inflated row and stored as its
            // tag, so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CompanyPublishWantActivity.this)
                        .inflate(R.layout.list_item_job_filter, null);
                holder.jobName = (TextView) convertView.findViewById(R.id.job_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.jobName.setText(jobFilterList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView jobName;
        }
    }
}
