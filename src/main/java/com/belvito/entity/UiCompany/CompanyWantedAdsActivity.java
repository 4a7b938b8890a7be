/*
 * Shows the full details of one published job ad. initView takes the job id from the launching
 * intent, sets up the benefits grid backed by welfareList, binds the text views, and then calls
 * queryJobDetail. queryJobDetail posts the id and shows a spinner until the request calls back. On
 * result 1, each detail field present in the returned data object is copied into its text view,
 * and the comma-separated benefits are added to the grid. The edit button passes the same job id
 * to CompanyPublishWantActivity.
 */
package com.belvito.entity.UiCompany;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.adapter.WelfearAdapter;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyWantedAdsActivity extends BaseActivity {
    private TextView jobName;
    private TextView jobDiscrible;
    private TextView jobWant;
    private TextView jobEducationWant;
    private TextView jobAddress;
    private TextView jobAgeWant;
    private TextView jobWorkLongWant;
    private TextView jobPayScope;
    private TextView comTel;
    /**
     * This is the list handed to WelfearAdapter at construction; onResponse fills it before
     * calling addData.
     */
    private List<String> welfareList;
    private WelfearAdapter welfearAdapter;
    private GridView welfearView;
    private int cid;
    private int jobid;
    // 等待对话框
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_wanted_msg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        // When the extra is missing, the default 0 is sent as-is and the query asks the server
        // about job 0.
        jobid = getIntent().getIntExtra("jobid",0);
        cid = AccountUtils.getCid(this);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        welfareList = new ArrayList<>();
        welfearAdapter = new WelfearAdapter(welfareList, this);
        welfearView = (GridView) findViewById(R.id.welfare_grid_view);
        welfearView.setAdapter(welfearAdapter);

        jobName = (TextView) findViewById(R.id.job_name);
        jobDiscrible = (TextView) findViewById(R.id.job_describle);
        jobWant = (TextView) findViewById(R.id.job_want);
        jobEducationWant = (TextView) findViewById(R.id.education);
        jobAddress = (TextView) findViewById(R.id.work_addr);
        jobAgeWant = (TextView) findViewById(R.id.job_age_want);
        jobWorkLongWant = (TextView) findViewById(R.id.work_long);
        jobPayScope = (TextView) findViewById(R.id.salary);
        comTel = (TextView) findViewById(R.id.contact_tel);
        findViewById(R.id.edit_wanted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyWantedAdsActivity.this, CompanyPublishWantActivity.class);
                intent.putExtra("jobid", jobid);
                startActivity(intent);
            }
        });
        queryJobDetail();
    }

    private void queryJobDetail() {
        dialog.setMessage("正在查询...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        // The server takes one form value, jsonData, holding a JSON string. For job 7 the value is
        // the text {"jobId":7,"sign":2}, with sign always the fixed number 2.
        JSONObject obj = new JSONObject();
        try {
            obj.put("jobId", jobid);
            obj.put("sign", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());
        RequestUtils.queryJobDetail(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                Log.e("fsw", response.toString());
                try {
                    if (response.getInt("result") == 1) {
                        // Each key is checked with has() first, so a field the server leaves out
                        // keeps whatever text the layout gave it instead of throwing. A key
                        // present with a non-string value is converted to text by getString.
                        JSONObject obj = response.getJSONObject("data");
                        if(obj.has("education")){
                            jobEducationWant.setText(obj.getString("education"));
                        }
                        if(obj.has("jobRequirements")){
                            jobWant.setText(obj.getString("jobRequirements"));
                        }
                        if(obj.has("age")){
                            jobAgeWant.setText(obj.getString("age"));
                        }
                        if(obj.has("yearsWork")){
                            jobWorkLongWant.setText(obj.getString("yearsWork"));
                        }
                        if(obj.has("jobTitle")){
                            jobName.setText(obj.getString("jobTitle"));
                        }
                        if(obj.has("salary")){
                            jobPayScope.setText(obj.getString("salary"));
                        }
                        if(obj.has("jobDescriptions")){
                            jobDiscrible.setText(obj.getString("jobDescriptions"));
                        }
                        if(obj.has("telephone")){
                            comTel.setText(obj.getString("telephone"));
                        }
                        if(obj.has("jobAddress")){
                            jobAddress.setText(obj.getString("jobAddress"));
                        }
                        if(obj.has("benefits")){
                            // split(",") drops trailing empty pieces, so "Meals,Housing," gives
                            // two entries. An empty string still gives one empty entry and passes
                            // the length check.
                            String[] strings = obj.getString("benefits").split(",");
                            if(strings.length>0){
                                for (String str :
                                        strings) {
                                    welfareList.add(str);
                                }
                                welfearAdapter.addData(welfareList);
                            }
                        }
                    } else {
                        Toast.makeText(CompanyWantedAdsActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CompanyWantedAdsActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The spinner is closed on network failure too, so the screen stays usable and
                // shows the text the layout started with.
                dialog.dismiss();
                Toast.makeText(CompanyWantedAdsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
