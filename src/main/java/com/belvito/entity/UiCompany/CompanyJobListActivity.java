/*
 * Shows a company's own posted jobs in pages of 20, fetched from the server through
 * RequestUtils.queryJobList. A tap on a row opens a bottom popup to edit the job, view its
 * comments, or stop or restart its recruiting. Pull-down reloads from page 0, and pull-up asks for
 * the next page only while fewer jobs are held than the server's total. The jobList, page,
 * totalElements and isRefresh fields are shared by the refresh callbacks, the query and the
 * adapter, and whereClick tells the popup actions which job was tapped. Publishing or editing
 * reloads the list when that screen returns result code 1.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.JobEvaluateActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端 岗位列表界面（我的）
 */
public class CompanyJobListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Inflated once in initView and reused as the content of every popup that buildPupWindow
     * creates.
     */
    private View popChooseItem;
    private PopupWindow popupWindow;
    private PullToRefreshListView joblistView;
    private View empty_view;
    private View content;
    /**
     * Backs the adapter and the popup actions; each response appends its page here, so every
     * reload from page 0 clears it first.
     */
    private List<MapJob> jobList;
    private JobListAdapter jobListAdapter;
    /**
     * Total job count reported by the server. It stays 0 until a non-empty response carries the
     * field, and pull-up compares it with jobList.size() to decide whether another page exists.
     */
    private int totalElements;
    /**
     * True when a pull gesture started the query, so the blocking loading dialog is skipped while
     * the list shows its own indicator; every response or error sets it back to false.
     */
    private boolean isRefresh = false;
    /**
     * Zero-based page index sent with each query.
     */
    private int page = 0;
    private TextView stop_use;
    /**
     * Index into jobList of the last tapped row; it stays -1 until a row is tapped, and the popup
     * buttons are reachable only after a tap.
     */
    private int whereClick = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_joblist);
        // The translucent status and navigation bar flags are only applied from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        this.initView();
    }

    private void initView() {
        popChooseItem = LayoutInflater.from(this).inflate(
                R.layout.pop_operate_job, null);
        popChooseItem.findViewById(R.id.cancel_pop).setOnClickListener(this);
        stop_use = (TextView)popChooseItem.findViewById(R.id.stop_use);
        stop_use.setOnClickListener(this);
        popChooseItem.findViewById(R.id.look_comment).setOnClickListener(this);
        popChooseItem.findViewById(R.id.edit_job).setOnClickListener(this);

        jobList = new ArrayList<>();
        jobListAdapter = new JobListAdapter();
        joblistView = (PullToRefreshListView) findViewById(R.id.job_list_view);
        joblistView.setAdapter(jobListAdapter);
        // BOTH turns on both gestures: pull-down reloads and pull-up loads more.
        joblistView.setMode(PullToRefreshBase.Mode.BOTH);
        joblistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Cleared before the request because queryJobList appends, so page 0 would
                // otherwise be added after the old rows.
                jobList.clear();
                jobListAdapter.notifyDataSetChanged();
                // Current date and time, shown as the last load time under the pull indicator.
                String label = DateUtils.formatDateTime(
                        CompanyJobListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                joblistView.getLoadingLayoutProxy().setRefreshingLabel(
                        "正在加载……");// 刷新时
                joblistView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下拉刷新
                joblistView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放刷新
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);
                page = 0;
                queryJobList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        CompanyJobListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                joblistView.getLoadingLayoutProxy().setRefreshingLabel(
                        "正在加载……");// 刷新时
                joblistView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 上拉加载
                joblistView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 释放加载
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);
                // For example, with totalElements 45 and 40 jobs held, page goes from 1 to 2 and
                // the remaining 5 are loaded; with all 45 held, no request is made.
                if (jobList.size() < totalElements) {
                    page++;
                    isRefresh = true;
                    queryJobList();
                }
                else {
                    // No query runs in this branch, so nothing else would end the pull indicator;
                    // it is closed here after 500 ms instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            joblistView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        empty_view = findViewById(R.id.empty_view);
        content = findViewById(R.id.content);
        // The empty or error view's click handler retries by clearing the list and loading page 0
        // again, with the loading dialog since isRefresh is not set.
        managerEmptyView(content, empty_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobList.clear();
                jobListAdapter.notifyDataSetChanged();
                page = 0;
                queryJobList();
            }
        });
        findViewById(R.id.publish_new_job).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        joblistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable list reports positions one past the jobList index, so the index
                // is shifted down by one here and whereClick always stores the jobList index, not
                // the view position. A missing recruiting value counts as recruiting, as in the row.
                if (jobList.get(position -1).getRecruiting() == null || jobList.get(position -1).getRecruiting() == 1) {
                    stop_use.setText("停招该岗位");
                } else {
                    stop_use.setText("启用该岗位");
                }
                whereClick = position -1;
                buildPupWindow();
            }
        });
        // First load on screen creation; isRefresh is still false, so the loading dialog is shown.
        queryJobList();
    }

    private void buildPupWindow() {
        // Detaches the shared popChooseItem view from the previous popup before a new PopupWindow
        // takes it, since a view can belong to only one parent.
        if (popupWindow != null && popupWindow.getContentView() != null){
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popChooseItem, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_back));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 70% while the popup is open; the dismiss listener below
        // restores full opacity.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = CompanyJobListActivity.this.getWindow()
                        .getAttributes();
                params.alpha = 1f;
                CompanyJobListActivity.this.getWindow().setAttributes(params);
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.publish_new_job:
                Intent publishIntent = new Intent(this, CompanyPublishJobOneActivity.class);
                // Request code 1 is what onActivityResult checks before reloading after a publish.
                startActivityForResult(publishIntent, 1);
                break;
            case R.id.cancel_pop:
                if (popupWindow != null) {popupWindow.dismiss();}
                break;
            case R.id.edit_job:
                Intent intent = new Intent(this, CompanyPublishJobOneActivity.class);
                // The whole MapJob goes to the edit screen as an extra, so it must be a type that
                // an Intent extra accepts.
                intent.putExtra("mapJob", jobList.get(whereClick));
                startActivityForResult(intent, 1);
                if (popupWindow != null) {popupWindow.dismiss();}
                break;
            case R.id.look_comment:
                Intent commentsIntent = new Intent(this, JobEvaluateActivity.class);
                commentsIntent.putExtra("jobId", jobList.get(whereClick).getId());
                startActivity(commentsIntent);
                if (popupWindow != null) {popupWindow.dismiss();}
                break;
            case R.id.stop_use:
                // Sends the opposite recruiting state for the tapped job; the row is updated only
                // when the server confirms.
                stopUseJob(jobList.get(whereClick));
                if (popupWindow != null) {popupWindow.dismiss();}
                break;
        }
    }

    private void queryJobList() {
        resetContent();
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "查询中...");
        // A dialog is created on every call but shown only for loads that no pull gesture started.
        if (!isRefresh) {dialog.show();}
        Map<String,Object> values = new HashMap<>();
        values.put("page",String.valueOf(page));
        // Page size is fixed at 20, so page n covers jobs 20n to 20n+19.
        values.put("size",String.valueOf(20));
        RequestUtils.queryJobList(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw",s);
                dialog.dismiss();
                // Success and error paths both end the pull indicator, whichever gesture or call
                // started the query.
                joblistView.onRefreshComplete();
                isRefresh = false;
                try {
                    JSONObject obj = new JSONObject(s);
                    JSONArray array = obj.getJSONArray("content");
                    // An empty content array shows the empty-data view and leaves totalElements
                    // and the existing rows unchanged.
                    if (array.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            MapJob job = gson.fromJson(array.get(i).toString(), MapJob.class);
                            jobList.add(job);
                        }
                        // If the field is missing, the earlier total stays in place.
                        if (obj.has("totalElements")) {
                            totalElements = obj.getInt("totalElements");
                        }
                        jobListAdapter.notifyDataSetChanged();
                    }
                    else {
                        showEmptyDataView("暂未发布岗位");
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw",volleyError.toString());
                dialog.dismiss();
                joblistView.onRefreshComplete();
                isRefresh = false;
                // Shows the network error view, whose click handler reloads page 0.
                showNetworkError();
                BaseRequest.disposeErrorCode(volleyError, CompanyJobListActivity.this);
            }
        });
    }

    private void stopUseJob(final MapJob mapJob) {
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在操作...");
        dialog.show();
        Map<String,Object> values = new HashMap<>();
        // Toggle: a recruiting value of 1 or none sends 0 (stop), any other value sends 1 (start).
        final int status = mapJob.getRecruiting() == null || mapJob.getRecruiting() == 1 ? 0 : 1;
        values.put("recruiting", String.valueOf(status));
        // Only the single selected job id is sent under the array-style key.
        values.put("id[]", mapJob.getId());
        RequestUtils.companyUpdateRecruit(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                Log.e("fsw",s);
                try {
                    JSONObject object = new JSONObject(s);
                    // A result of 1 means success; the sent job is flipped to the sent status and
                    // redrawn without reloading the list.
                    if (object.getInt("result") == 1) {
                        mapJob.setRecruiting(status);
                        jobListAdapter.notifyDataSetChanged();
                    }
                    else {
                        ToastUtils.show(CompanyJobListActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw",volleyError.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(volleyError, CompanyJobListActivity.this);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the request code is 1 and the started screen set result code 1;
        // isRefresh is cleared so the loading dialog appears.
        if (requestCode == 1 && resultCode == 1) {
            jobList.clear();
            jobListAdapter.notifyDataSetChanged();
            isRefresh = false;
            page = 0;
            queryJobList();
        }
    }


    /**
     * Reads jobList directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private class JobListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jobList.size();
        }

        @Override
        public MapJob getItem(int position) {
            return jobList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the position, so ids change when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MapJob job = jobList.get(position);
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given; recycled rows reuse the
            // ViewHolder in their tag and skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CompanyJobListActivity.this).inflate(R.layout.list_item_publish_job_list, null);
                holder.job_name = (TextView) convertView.findViewById(R.id.job_name);
                holder.job_status = (TextView) convertView.findViewById(R.id.job_status);
                holder.to_right = (ImageView) convertView.findViewById(R.id.to_right);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();}
            // The status label appears only when recruiting is exactly 0; a null value counts as
            // recruiting, the same as in the toggle and the popup text.
            if (job.getRecruiting() != null && job.getRecruiting() == 0) {
                holder.job_status.setVisibility(View.VISIBLE);
            }
            else {
                holder.job_status.setVisibility(View.INVISIBLE);}
            // The row title comes from the job's type field.
            holder.job_name.setText(job.getType());
            return convertView;
        }


        class ViewHolder {
            TextView job_name;
            TextView job_status;
            ImageView to_right;
        }
    }
}
