/*
 * Shows a paged list of job-seeker resumes near a location passed in the Intent, and opens one in
 * CompanyResumeActivity when it is tapped. initView reads size, latitude and longitude from the
 * Intent, wires the views and starts the first queryList. Later pages come from pulling up at the
 * end of the list, which increments page and calls queryList again. queryList posts the paging,
 * type and location values through RequestUtils, appends the parsed Resume objects to talentsList
 * (the same list the TalentsAdapter shows) and then notifies the adapter. The page and isRefresh
 * fields are shared by the pull listener, the empty-view retry and the response callbacks.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCompany.adapter.TalentsAdapter;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTalentsListActivity extends BaseActivity implements View.OnClickListener {


    private PullToRefreshListView talents_list_view;
    private List<Resume> talentsList;
    private TalentsAdapter talentsAdapter;

    /**
     * Read from the Intent in initView, defaulting to 0.0, and sent as strings on every query.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Zero-based page index sent to the server; the empty-view retry resets it to 0 and each
     * pull-up load adds one.
     */
    private int page = 0;
    //数据总体长度
    private int size = 0;
    //加载的页面数据长度
    private int pageSize = 20;
    private TextView title;

    /**
     * True while a pull-up load is in flight: queryList then skips its loading dialog, and both
     * response callbacks set it back to false.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_talents_list);

        // On KitKat and later both the status and navigation bars are made translucent, so the
        // layout draws under them.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // A missing extra gives 0: the first query still runs, but no row is added and pull-up
        // never loads more.
        size = getIntent().getIntExtra("size", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);

        View content_view = findViewById(R.id.content);
        View empty_view = findViewById(R.id.empty_view);
        // Retrying from the empty view starts over. It clears the loaded rows and resets page to 0
        // before querying, so earlier rows are not appended a second time.
        managerEmptyView(content_view, empty_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talentsList.clear();
                page = 0;
                queryList();
            }
        });

        title= (TextView) findViewById(R.id.title);
        title.setText(size+"位求职者");
        talents_list_view = (PullToRefreshListView) findViewById(R.id.talents_list_view);
        talents_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // position is one past the talentsList index here: position 1 maps to index 0.
                Resume resume = talentsList.get(position - 1);
                Intent intent = new Intent(CompanyTalentsListActivity.this, CompanyResumeActivity.class);
                intent.putExtra("resume", resume);
                startActivity(intent);
            }
        });
        // Only pulling up from the end triggers onRefresh, so this listener works as load-more,
        // not as a top refresh.
        talents_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        talents_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CompanyTalentsListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                |
                                DateUtils.FORMAT_ABBREV_ALL);
                talents_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                talents_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                talents_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // Further pages are requested only while fewer than size rows are loaded. Each asks
                // for the next 20 (the server pages by page * size), and rows past size are not
                // added: size 45 gives 20 + 20 + 5.
                if (talentsList.size() < size) {
                    page++;
                    isRefresh=true;
                    queryList();
                } else {
                    // With every row loaded no request is made, but the pull indicator still has
                    // to be closed, so it is ended 300 ms later through a new Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            talents_list_view.onRefreshComplete();
                        }
                    }, 300);


                }
            }
        });

        talentsList = new ArrayList<>();
        talentsAdapter = new TalentsAdapter(this, talentsList);
        talents_list_view.setAdapter(talentsAdapter);
        findViewById(R.id.back).setOnClickListener(this);
        queryList();
    }

    /**
     * Builds the request for the current page and appends what comes back; callers set page, and
     * isRefresh for pull-up loads, before calling.
     */
    private void queryList() {
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在匹配...");
        // The blocking dialog is shown for the first load and for retries; pull-up loads rely on
        // the list's own indicator instead.
        if(!isRefresh) {
            dialog.show();
        }
        resetContent();
        Map<String, Object> values = new HashMap<>();
        values.put("page", String.valueOf(page));
        // The request asks for size rows when the total fits in 20, else for pageSize rows: size
        // 12 sends size=12, and size 45 sends size=20.
        if (size <= 20) {
            values.put("size", String.valueOf(size));
        } else {
            values.put("size", String.valueOf(pageSize));
        }
        // types is sent only when Constant.types is set.
        if (Constant.types != null) {
            values.put("types", Constant.types);
        }

        values.put("longitude", String.valueOf(longitude));
        values.put("latitude", String.valueOf(latitude));
        // maxDistance is the same fixed 20.0 on every request.
        values.put("maxDistance", String.valueOf(20.0));
        Log.e("fsw", values.toString());
        RequestUtils.companyQueryHomepageData(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog, pull indicator and isRefresh are reset before parsing, so they are
                // cleared even when parsing fails.
                dialog.dismiss();
                talents_list_view.onRefreshComplete();
                isRefresh=false;
                Log.e("fsw", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing or empty content array shows the empty-data view and leaves the
                    // list as it is.
                    if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                        Gson gson = new Gson();

                        // The loop stops at the end of the array or when talentsList reaches size,
                        // whichever comes first: with size 30 and 20 rows loaded, a 20-item
                        // response adds only 10.
                        for (int i = 0; i < obj.getJSONArray("content").length() && talentsList.size() < size; i++) {
                            Resume resume = gson.fromJson(obj.getJSONArray("content").get(i).toString(), Resume.class);
                            talentsList.add(resume);
                        }
                        talentsAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyDataView("没有符合条件的数据");
                    }
                } catch (JSONException e) {
                    // A JSONException is only printed; rows added before it stay in the list, but
                    // the adapter is not notified.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----queryHomepageData", error.toString());
                // A failed request resets the same UI state as a success, shows the network-error
                // view and hands the error to BaseRequest.disposeErrorCode with this activity as
                // context.
                dialog.dismiss();
                talents_list_view.onRefreshComplete();
                isRefresh=false;
                showNetworkError();
                BaseRequest.disposeErrorCode(error, CompanyTalentsListActivity.this);
            }
        });
    }
    /**
     * Only the back button is handled, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
