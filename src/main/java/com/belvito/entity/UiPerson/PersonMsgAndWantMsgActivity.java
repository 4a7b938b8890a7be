/*
 * Shows one company's profile and, when a job id is given, that job's details in two tabs, and
 * lets the user save or apply to the job. The launching intent supplies company id, job id and
 * cuid, and stored account data supplies the user id and resume id. Loading is a chain: the
 * company request runs first, and only on a success code does it start the job request. The job
 * response then sets the apply and save buttons, the benefit list and cuid, which the later save
 * and apply requests rely on. A single progress dialog is shared across the chain and is closed by
 * whichever step finishes last.
 */
package com.belvito.entity.UiPerson;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.WelfearGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ids held in fields are zero when unknown, and each network step checks for zero before it runs.
 */
public class PersonMsgAndWantMsgActivity extends TabActivity implements View.OnClickListener {
    private TabHost tabHost;
    private PopupWindow popupWindow;
    private TextView companyName;
    private ImageView companyAvatar;
    private TextView comType;
    private TextView firmSize;
    private TextView comdiscrible;
    private TextView comAddress;
    private TextView workAddr;
    private TextView jobDescribe;
    private TextView jobWant;
    private TextView education;
    private TextView jobAgeWant;
    private TextView workLong;
    private TextView salary;
    private TextView jobName;
    private WelfearGridView welfareGridView;
    /**
     * Holds the benefit labels shown in the grid; the adapter reads it directly, so it must be
     * filled before notifying the adapter.
     */
    private List<String> welfareList;
    private WelfearAdapter welfearAdapter;
    /**
     * Shared spinner; its message is changed to the applying text before an apply request and is
     * not reset afterwards.
     */
    private ProgressDialog dialog;
    private View applyJob, share, collect;
    /**
     * cuid starts from the intent but is overwritten by the job response; resumeid is read from
     * account storage; uid is the logged-in user.
     */
    private int cuid, uid, companyId, jobId, resumeid;
    private ImageView collectView;
    private TextView sqzw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commsg_and_wantsmg);
        Toolbar toolBar = (Toolbar) findViewById(R.id.action_bar);
        toolBar.setNavigationIcon(R.drawable.back_icon);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonMsgAndWantMsgActivity.this.finish();
            }
        });
        // The tabs are built first so that the content views the tabs hold are in place before
        // initView looks them up and fills them.
        initHost();
        initView();
    }

    private void initView() {
        // A missing extra and an explicit zero both leave the id at its default of zero.
        if (getIntent().getIntExtra("companyId", 0) != 0) {
            companyId = getIntent().getIntExtra("companyId", 0);
        }
        if (getIntent().getIntExtra("jobId", 0) != 0) {
            jobId = getIntent().getIntExtra("jobId", 0);
        }
        // The stored value is used as the resume id in applyJob, where zero blocks the request.
        resumeid = AccountUtils.getIsHaveMessage(PersonMsgAndWantMsgActivity.this);
        uid = AccountUtils.getUid(this);
        // May be replaced later by the cuid in the job response, if that response has one.
        cuid = getIntent().getIntExtra("cuid", 0);
        companyName = (TextView) findViewById(R.id.company_name);
        companyAvatar = (ImageView) findViewById(R.id.com_avatar);
        comType = (TextView) findViewById(R.id.com_type);
        firmSize = (TextView) findViewById(R.id.firm_size);
        comdiscrible = (TextView) findViewById(R.id.com_discrible);
        comAddress = (TextView) findViewById(R.id.com_address);
        jobName = (TextView) findViewById(R.id.job_name);
        //防止自动获取焦点 弹出键盘
        jobName.setFocusable(true);
        jobName.setFocusableInTouchMode(true);
        jobName.requestFocus();
        jobDescribe = (TextView) findViewById(R.id.job_describle);
        jobWant = (TextView) findViewById(R.id.job_want);
        education = (TextView) findViewById(R.id.education);
        jobAgeWant = (TextView) findViewById(R.id.job_age_want);
        workLong = (TextView) findViewById(R.id.work_long);
        salary = (TextView) findViewById(R.id.salary);
        welfareGridView = (WelfearGridView) findViewById(R.id.welfare_grid_view);
        welfareList = new ArrayList<>();
        welfearAdapter = new WelfearAdapter();
        welfareGridView.setAdapter(welfearAdapter);
        workAddr = (TextView) findViewById(R.id.work_addr);
        applyJob = findViewById(R.id.apply_job);
        share = findViewById(R.id.share);
        collect = findViewById(R.id.collect);
        sqzw = (TextView) findViewById(R.id.sqzw);
        collectView = (ImageView) findViewById(R.id.collect_view);
        applyJob.setOnClickListener(this);
        share.setOnClickListener(this);
        collect.setOnClickListener(this);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在查询...");
        Log.e("fsw", companyId + "---" + jobId);
        // Without a company id nothing is loaded, even if a job id was passed, because the job
        // request is only started from the company response.
        if (companyId != 0) {
            showComapnyMsg();
        }
    }

    /**
     * Posts the company id as a JSON string under the key jsonData and fills the company tab from
     * the response's data object.
     */
    private void showComapnyMsg() {
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());

        RequestUtils.showComapnyMsg(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e("fsw--showComapnyMsg", jsonObject.toString());
                    int code = jsonObject.getInt("result");
                    // On code 1 the job request is started before this response is parsed, so the
                    // dialog stays open until that second request ends; with no job id the dialog
                    // is closed here instead.
                    if (code == 1) {
                        if (jobId != 0) {
                            showWanted();
                        } else {
                            dialog.dismiss();
                        }

                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each field is written only when the key exists and holds a non-empty
                        // string, so absent fields keep the text from the layout.
                        if (data.has("businessNature") && !StringUtil.isNullOrEmpty(data.getString("businessNature"))) {
                            comType.setText(data.getString("businessNature"));
                        }
                        if (data.has("address") && !StringUtil.isNullOrEmpty(data.getString("address"))) {
                            comAddress.setText(data.getString("address"));
                        }
                        if(data.has("description")&&!StringUtil.isNullOrEmpty(data.getString("description"))){
                            comdiscrible.setText(data.getString("description"));
                        }
                        if (data.has("companyName") && !StringUtil.isNullOrEmpty(data.getString("companyName"))) {
                            companyName.setText(data.getString("companyName"));
                        }
                        if (data.has("companyScale") && !StringUtil.isNullOrEmpty(data.getString("companyScale"))) {
                            firmSize.setText(data.getString("companyScale"));
                        }
                        // The logo value is a file name appended to a fixed upload path; the
                        // default logo drawable is passed to the loader.
                        if (data.has("logo") && !StringUtil.isNullOrEmpty(data.getString("logo"))) {
                            ImageLoader imageLoader = new ImageLoader(PersonMsgAndWantMsgActivity.this, R.drawable.default_logo);
                            imageLoader.loadImage("http://203.0.113.10:8080/jczpApi/UploadedFile/" + data.getString("logo"), companyAvatar);
                        }
                    } else if (code == 2) {
                        dialog.dismiss();
                        Toast.makeText(PersonMsgAndWantMsgActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(PersonMsgAndWantMsgActivity.this, "服务器其他异常信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(PersonMsgAndWantMsgActivity.this, "JSON解析异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(PersonMsgAndWantMsgActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts jobId and uid as a JSON string together with a sign value of 1, then fills the job tab
     * and sets the state of the save and apply buttons.
     */
    private void showWanted() {
        Map<String, Object> values = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("jobId", jobId);
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());
        values.put("sign", String.valueOf(1));
        RequestUtils.showWanted(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is closed first, because this is the last step of the loading chain
                // started by showComapnyMsg.
                dialog.dismiss();
                Log.e("fsw------showWanteds", jsonObject.toString());
                try {
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("jobAddress") && !StringUtil.isNullOrEmpty(data.getString("jobAddress"))) {
                            workAddr.setText(data.getString("jobAddress"));
                        }
                        if (data.has("education") && !StringUtil.isNullOrEmpty(data.getString("education"))) {
                            education.setText(data.getString("education"));
                        }
                        if (data.has("jobDescriptions") && !StringUtil.isNullOrEmpty(data.getString("jobDescriptions"))) {
                            jobDescribe.setText(data.getString("jobDescriptions"));
                        }
                        if (data.has("jobRequirements") && !StringUtil.isNullOrEmpty(data.getString("jobRequirements"))) {
                            jobWant.setText(data.getString("jobRequirements"));
                        }
                        if (data.has("age") && !StringUtil.isNullOrEmpty(data.getString("age"))) {
                            jobAgeWant.setText(data.getString("age"));
                        }
                        if (data.has("yearsWork") && !StringUtil.isNullOrEmpty(data.getString("yearsWork"))) {
                            workLong.setText(data.getString("yearsWork"));
                        }
                        if (data.has("salary") && !StringUtil.isNullOrEmpty(data.getString("salary"))) {
                            salary.setText(data.getString("salary"));
                        }
                        if (data.has("jobTitle") && !StringUtil.isNullOrEmpty(data.getString("jobTitle"))) {
                            jobName.setText(data.getString("jobTitle"));
                        }
                        // Replacing cuid here means applyJob checks the job's cuid rather than the
                        // intent's, and a job without one keeps the intent value.
                        if (data.has("cuid")) {
                            cuid = data.getInt("cuid");
                        }
                        // Benefits arrive as one comma-separated string; for example
                        // "meals,housing,bonus" becomes three entries added to the end of the
                        // list, and the adapter is notified after each add.
                        if(data.has("benefits")&&!StringUtil.isNullOrEmpty(data.getString("benefits"))){
                            String[] welfears=data.getString("benefits").split(",");
                            for(String str:welfears){
                                welfareList.add(str);
                                welfearAdapter.notifyDataSetChanged();
                            }
                        }
                        // "Y" shows the liked icon and disables the save button; any other value
                        // shows the save icon and enables it; a missing key leaves the layout
                        // state.
                        if (data.has("collectStatuc")) {
                            if (data.getString("collectStatuc").equals("Y")) {
                                collectView.setBackground(getResources().getDrawable(R.drawable.like));
                                collect.setEnabled(false);
                            } else {
                                collectView.setBackground(getResources().getDrawable(R.drawable.shoucang));
                                collect.setEnabled(true);
                            }
                        }
                        // If canApplyOrInvite is missing or false, the job is shown as already
                        // applied. With an apply time the button stays enabled for the waiting
                        // message below; without one it is disabled, so no second apply is sent.
                        if (data.has("canApplyOrInvite") && data.getBoolean("canApplyOrInvite")) {
                            applyJob.setEnabled(true);
                            sqzw.setBackground(getResources().getDrawable(R.drawable.aplly_job_wsq));
                            sqzw.setText("申请职位");
                        } else {
                            applyJob.setEnabled(true);
                            sqzw.setBackground(getResources().getDrawable(R.drawable.aplly_job_ysq));
                            sqzw.setText("已申请");
                            // A zero or missing applyTime is treated as no apply time.
                            if (data.has("applyTime") && data.getLong("applyTime") != 0) {
                                final Long applyTime = data.getLong("applyTime");
                                Long nowTime = System.currentTimeMillis();
                                // Whole days since applying, truncated by integer division;
                                // 86,400,000 ms per day fits in an int. For example, applied 3.6
                                // days ago gives day = 3, so the toast says 4 days remain.
                                final int day = (int) ((nowTime - applyTime) / (1000 * 60 * 60 * 24));
                                // This listener replaces the activity's own, so taps on this
                                // button no longer reach onClick and applyJob and only show the
                                // waiting toast.
                                applyJob.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ToastUtils.show(PersonMsgAndWantMsgActivity.this, (7 - day) + "天之内不能再联系");
                                    }
                                });
                            } else {
                                applyJob.setEnabled(false);
                            }
                        }
                    } else if (code == 5) {
                        Toast.makeText(PersonMsgAndWantMsgActivity.this, "企业未发布招聘信息", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.show(PersonMsgAndWantMsgActivity.this, "服务器开小差了，^_^");
                    }
                } catch (JSONException e) {
                    Toast.makeText(PersonMsgAndWantMsgActivity.this, "JSON解析异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(PersonMsgAndWantMsgActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Routes taps from the three action views; share only shows a notice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                ToastUtils.show(PersonMsgAndWantMsgActivity.this, "即将加入分享功能");
                break;
            case R.id.apply_job:
                applyJob();
                break;
            case R.id.collect:
                collectJob();
                break;
        }
    }

    /**
     * Needs a job id and a logged-in user. It sends uid, jobid and cid, and on code 1 shows the
     * liked icon and disables the button so the same job is not saved twice.
     */
    private void collectJob() {
        if(jobId!=0&&uid!=0){
            Map<String, Object> values = new HashMap<>();
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", uid);
                // The key here is lowercase jobid, unlike the jobId key used by showWanted.
                obj.put("jobid", jobId);
                obj.put("cid", companyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            values.put("jsonData", obj.toString());
            RequestUtils.collectJob(values, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.e("fsw", jsonObject.toString());
                    try {
                        int code = jsonObject.getInt("result");
                        // Any other code only shows a failure toast and leaves the button enabled
                        // for another try; a JSON error is only logged.
                        if (code == 1) {
                            ToastUtils.show(PersonMsgAndWantMsgActivity.this, "收藏成功");
                            collectView.setBackground(getResources().getDrawable(R.drawable.like));
                            collect.setEnabled(false);
                        } else {
                            ToastUtils.show(PersonMsgAndWantMsgActivity.this, "收藏失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("fsw", volleyError.toString());
                    ToastUtils.show(PersonMsgAndWantMsgActivity.this, "服务器异常");
                }
            });
        } else {
            ToastUtils.show(PersonMsgAndWantMsgActivity.this, "没有可选的岗位");
        }
    }

    /**
     * Requires all five ids to be non-zero: job and company from the intent, cuid from the intent
     * or the job response, resume id from account storage, and the user id.
     */
    private void applyJob() {
        if(jobId!=0&&resumeid!=0&&companyId!=0&&cuid!=0&&uid!=0){
            dialog.setMessage("申请中...");
            dialog.show();
            Map<String, Object> values = new HashMap<>();
            // Unlike the other requests, this one sends plain string parameters rather than a
            // jsonData object.
            values.put("resumeId", String.valueOf(resumeid));
            values.put("jobId", String.valueOf(jobId));
            // The analytics event is recorded before the request is sent, so it counts attempts
            // whether or not the server accepts them.
            MobclickAgent.onEvent(PersonMsgAndWantMsgActivity.this, "personStatisticsApply");//用户统计申请
            RequestUtils.applyJob(values, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // On code 1 the button is disabled and switched to the applied look; on other
                    // codes it stays enabled so the user can try again.
                    dialog.dismiss();
                    Log.e("fsw", jsonObject.toString());
                    try {
                        int code = jsonObject.getInt("result");
                        if (code == 1) {
                            ToastUtils.show(PersonMsgAndWantMsgActivity.this, "申请成功，请到消息界面查看记录");
                            applyJob.setEnabled(false);
                            sqzw.setBackground(getResources().getDrawable(R.drawable.aplly_job_ysq));
                            sqzw.setText("已申请");
                        } else {
                            ToastUtils.show(PersonMsgAndWantMsgActivity.this, "申请失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("fsw", volleyError.toString());
                    dialog.dismiss();
                    ToastUtils.show(PersonMsgAndWantMsgActivity.this, "服务器异常");
                }
            });
        } else {
            // When any id is zero, no request is sent and the button is switched to the applied
            // look and disabled.
            applyJob.setEnabled(false);
            sqzw.setBackground(getResources().getDrawable(R.drawable.aplly_job_ysq));
            sqzw.setText("已申请");
        }
    }

    /**
     * Builds two tabs from the same indicator layout: company details in tab1 and job details in
     * tab2.
     */
    private void initHost() {
        tabHost = getTabHost();
        final View view_1 = LayoutInflater.from(this).inflate(R.layout.tab_widget_custom_want, null);
        final TextView tabTitle_1 = (TextView) view_1.findViewById(R.id.tab_name);
        tabTitle_1.setText("企业信息");
        TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1").setIndicator(view_1).setContent(R.id.com_msg_view);
        final View view_2 = LayoutInflater.from(this).inflate(R.layout.tab_widget_custom_want, null);
        final TextView tabTitle_2 = (TextView) view_2.findViewById(R.id.tab_name);
        tabTitle_2.setText("职位信息");
        TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2").setIndicator(view_2).setContent(R.id.want_msg_view);

        tabHost.addTab(spec1);
        tabHost.addTab(spec2);
        // The colors are set by hand because the change listener is attached only after the tabs
        // are added and the current tab is chosen, so the starting selection never reaches it.
        view_1.setBackgroundColor(getResources().getColor(R.color.tab_msg_blur));
        tabTitle_1.setTextColor(getResources().getColor(R.color.tab_msg_text));
        view_2.setBackgroundColor(getResources().getColor(R.color.tab_msg_focus));
        tabTitle_2.setTextColor(getResources().getColor(R.color.white));
        // The job tab (index 1) opens first, which matches the focus colors given to view_2 just
        // above.
        tabHost.setCurrentTab(1);
        // Swaps the focus and blur colors between the two indicators by tab tag; tags other than
        // tab1 and tab2 change nothing.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("tab1")) {
                    view_1.setBackgroundColor(getResources().getColor(R.color.tab_msg_focus));
                    view_2.setBackgroundColor(getResources().getColor(R.color.tab_msg_blur));
                    tabTitle_1.setTextColor(getResources().getColor(R.color.white));
                    tabTitle_2.setTextColor(getResources().getColor(R.color.tab_msg_text));
                } else if (tabId.equals("tab2")) {
                    view_1.setBackgroundColor(getResources().getColor(R.color.tab_msg_blur));
                    view_2.setBackgroundColor(getResources().getColor(R.color.tab_msg_focus));
                    tabTitle_1.setTextColor(getResources().getColor(R.color.tab_msg_text));
                    tabTitle_2.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Feeds the benefit grid from welfareList and reuses row views through a holder stored in the
     * view's tag.
     */
    private class WelfearAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return welfareList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the label; getView reads the label from welfareList
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when there is no recycled view; a recycled row keeps its
            // holder, and only its text is replaced.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(PersonMsgAndWantMsgActivity.this).inflate(R.layout.list_item_welfare_custom, null);
                vh.tv = (TextView) convertView.findViewById(R.id.adapter_text);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv.setText(welfareList.get(position));
            return convertView;
        }

        private class ViewHolder {
            public TextView tv;
        }
    }

    /*友盟统计*/
    @Override
    protected void onResume() {
        // Each pause must be paired with a resume call for the analytics agent to track the time
        // spent on this screen.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
