/*
 * Shows a pull-up-to-load list of nearby jobs for a person user, built from the latitude,
 * longitude and total count passed in the launching intent. initView wires the views and fires the
 * first queryList. Each later page comes from pulling up at the list end, which bumps page and
 * sets isRefresh before calling queryList again. The request callbacks append parsed MapJob rows
 * to jobList, the list the adapter shares, then close the loading dialog and the pull indicator. A
 * tapped row opens a detail screen carrying that MapJob.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiPerson.adapter.JobAdapter;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * person端工作列表
 */
public class PersonJobListActivity extends BaseActivity implements View.OnClickListener{
  private TextView title;
  private Dialog dialog;
  /**
   * Zero-based page index sent with each request; raised only by a pull-up and set back to 0 by
   * the retry listener.
   */
  private int page = 0;
  private SimpleDateFormat sdf;
  private Double latitude;
  private Double longitude;
  /**
   * Total number of jobs expected, from the "size" extra (0 when absent); with 0 no row is ever
   * added and no further page is fetched.
   */
  private int size;
  private PullToRefreshListView jobListView;
  private List<MapJob> jobList;
  private JobAdapter jobAdapter;
  /**
   * True only while a pull-up load is in flight: set just before queryList, cleared in both its
   * success and error callbacks, and it keeps the modal dialog hidden for that load.
   */
  private boolean isRefresh = false;
  private int pageSize = 20;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityManager.getInstance().addActivity(this);
    setContentView(R.layout.activity_person_joblist);
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
    initView();
  }
  private void initView() {
    sdf = new SimpleDateFormat("yyyy.MM.dd");
    // Missing extras fall back to 0, so a launch without coordinates searches around 0,0.
    latitude = getIntent().getDoubleExtra("latitude",0);
    longitude = getIntent().getDoubleExtra("longitude",0);
    size = getIntent().getIntExtra("size",0);
    View content = findViewById(R.id.content);
    View empty_view = findViewById(R.id.empty_view);
    managerEmptyView(content, empty_view, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retrying restarts from the first page, on an emptied list.
        page = 0;
        jobList.clear();
        jobAdapter.notifyDataSetChanged();
        queryList();
      }
    });
    
    title = (TextView) findViewById(R.id.title);
    title.setText(size+"条职位信息");
    jobListView = (PullToRefreshListView) findViewById(R.id.person_job_list_view);
    jobList = new ArrayList<MapJob>();
    jobAdapter = new JobAdapter(this,jobList);
    jobListView.setAdapter(jobAdapter);
    jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position is shifted down by one before indexing jobList, so the first job is
        // expected at position 1 of the list view.
        MapJob mapJob = jobList.get(i-1);
        Intent intent = new Intent(PersonJobListActivity.this,PersonCommsgAndJobmsgActivity.class);
        intent.putExtra("mapJob",mapJob);
        startActivity(intent);
      }
    });
    // Only pulling from the end triggers onRefresh, so the listener below acts as load-more rather
    // than reload.
    jobListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    jobListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(PersonJobListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        jobListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
        jobListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
        jobListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
        // More pages are requested only while fewer jobs are loaded than the total passed in. Each
        // asks for the next 20 (the server pages by page * size), and rows past size are not added:
        // size 45 gives 20 + 20 + 5.
        if (jobList.size() < size) {
          page++;
          isRefresh = true;
          queryList();
        } else {
          // With every expected job already loaded no request is made; the pull indicator is
          // closed 300 ms later from a Handler post rather than inside this callback.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              jobListView.onRefreshComplete();
            }
          }, 300);
        }
      }
    });
    findViewById(R.id.back).setOnClickListener(this);
    queryList();
  }

  private void queryList() {
    // A new dialog replaces the field on every call and the callbacks dismiss whichever one is
    // current; for a pull-up it is created but never shown.
    dialog = ProgressBar.createLoadingDialog(this);
    if(!isRefresh) {
      dialog.show();
    }
    resetContent();
    Map<String, Object> values = new HashMap<String, Object>();
    values.put("longitude", String.valueOf(longitude));
    values.put("latitude", String.valueOf(latitude));
    values.put("maxDistance", String.valueOf(20.0));
    // The types filter is sent only once the shared Constant.types has been set; otherwise the key
    // is left out.
    if(Constant.types !=null) {
      values.put("types", Constant.types);
    }
    values.put("page", String.valueOf(page));
    // Up to 20 jobs are fetched in one request for exactly size. Beyond that each request asks for
    // pageSize, 20.
    if(size<=20){
      values.put("size", String.valueOf(size));
    }else {
      values.put("size", String.valueOf(pageSize));
    }

    RequestUtils.personQueryJobList(values, new Response.Listener<String>() {
      @Override
      public void onResponse(String s) {
        // These resets run before parsing, so the dialog and pull indicator close even when the
        // body is not valid JSON.
        dialog.dismiss();
        isRefresh = false;
        jobListView.onRefreshComplete();
        Log.e("fsw", s);
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(s);
          JSONArray array = jsonObject.getJSONArray("content");
          if (array.length() > 0) {
            Gson gson = new Gson();
            // The size check is made before each row, so parsing stops as soon as jobList holds
            // size items, and the adapter is notified once after the loop.
            for (int i = 0; i < array.length() && jobList.size() < size; i++) {
              MapJob job = gson.fromJson(array.get(i).toString(),MapJob.class);
              jobList.add(job);
            }
            jobAdapter.notifyDataSetChanged();
          }else {
            // An empty content array shows this no-more-data view whatever is already in jobList.
            showEmptyDataView("没有更多数据");
          }
        } catch (JSONException e) {
          // A parse failure is only logged; jobList and the adapter stay as they were.
          e.printStackTrace();
        }

      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        // Shows the network-error state, then closes the dialog and pull indicator, clears
        // isRefresh and passes the error to BaseRequest.
        showNetworkError();
        dialog.dismiss();
        isRefresh = false;
        jobListView.onRefreshComplete();
        BaseRequest.disposeErrorCode(volleyError,PersonJobListActivity.this);
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.back:
        finish();
        break;
      default:
        break;
    }
  }
}
