/*
 * Lists the user's favorited jobs in a list that loads more pages on pull-up. initView wires the
 * list, the empty-view retry and the pull-up listener, then loads page 0. Each queryFavorite
 * response appends its jobs to jobList, the list JobAdapter also holds, and records totalElements.
 * A pull-up requests the next page only while fewer jobs are loaded than that total, and isRefresh
 * keeps the loading dialog hidden for those requests. Tapping a row opens a detail screen with
 * that job.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiPerson.adapter.JobAdapter;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFavoriteActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView person_favorite_list_view;
    private List<MapJob> jobList;
    private JobAdapter jobAdapter;

    //上拉加载
    private int page = 0;
    /**
     * Zero until the first non-empty response, so a pull-up before then sends no request and only
     * closes the indicator.
     */
    private int totalElements;

    private View content;
    private View emptyView;
    /**
     * True while a pull-up request is pending; queryFavorite then skips showing its dialog. Both
     * response handlers reset it.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_favorites);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//API19
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        content = findViewById(R.id.content);
        emptyView = findViewById(R.id.empty_view);
        // A retry from the empty view starts again from page 0, on an emptied list.
        managerEmptyView(content, emptyView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                jobList.clear();
                jobAdapter.notifyDataSetChanged();
                queryFavorite();
            }
        });

        person_favorite_list_view = (PullToRefreshListView) findViewById(R.id.person_favorite_list_view);
        jobList = new ArrayList<>();
        jobAdapter = new JobAdapter(this, jobList);
        person_favorite_list_view.setAdapter(jobAdapter);

        //只允许上拉加载
        person_favorite_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Because of the mode set above, this fires only for a pull from the end of the list.
        person_favorite_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time with date and time shown and abbreviated. It becomes
                // the last-load label.
                String label = DateUtils.formatDateTime(PersonFavoriteActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                person_favorite_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");// 加载时
                person_favorite_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 上拉时显示的提示
                person_favorite_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 上拉到一定距离时，显示的提示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);

                // With 20 of 45 loaded, page goes from 0 to 1 and the next 20 are requested. With
                // 45 of 45 loaded, no request is made.
                if (jobList.size() < totalElements) {
                    page++;
                    isRefresh = true;//上拉加载
                    queryFavorite();

                } else {
                    // With nothing left to load, the indicator is closed here after 500 ms instead
                    // of by a response handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            person_favorite_list_view.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(this);

        person_favorite_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from jobList, so position 1 is the first job.
                MapJob job = jobList.get(position - 1);
                Intent intent = new Intent(PersonFavoriteActivity.this, PersonCommsgAndJobmsgActivity.class);
                intent.putExtra("mapJob", job);
                startActivity(intent);
            }
        });

        //请求我的收藏列表
        queryFavorite();
    }

    /**
     * 请求我的收藏列表
     */
    private void queryFavorite() {
        // A new local dialog for each call, so each response dismisses the one its own request
        // opened.
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        if (!isRefresh) //上拉加载的时候不显示对话框
            dialog.show();
        resetContent();
        Map<String, Object> map = new HashMap<>();
        // Page and size are sent as strings: size 20, page counted from 0.
        map.put("page", page + "");
        map.put("size", "20");

        RequestUtils.personQueryFavorite(map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("app", response.toString());
                dialog.dismiss();
                // Ends the pull indicator for both the first load and paged loads.
                person_favorite_list_view.onRefreshComplete();
                isRefresh = false;

                JSONArray array;
                Gson gson;
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    array = object.getJSONArray("content");
                    // An empty content array shows the empty-data message and leaves totalElements
                    // unchanged.
                    if (array.length() > 0) {
                        gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            // Each element wraps its job under the "job" key. Only that object is
                            // parsed into a MapJob.
                            MapJob mapJob = gson.fromJson(((JSONObject) array.get(i)).getJSONObject("job").toString(), MapJob.class);
                            jobList.add(mapJob);
                        }
                        // Refreshed from each page; the pull-up listener compares it with the list
                        // size.
                        totalElements = object.getInt("totalElements");
                        jobAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyDataView("您还没有收藏岗位");
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed. The list keeps what it already had.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("app", error.toString());
                // Reset so the next request shows its dialog again.
                isRefresh = false;
                dialog.dismiss();
                person_favorite_list_view.onRefreshComplete();
                showNetworkError();
                BaseRequest.disposeErrorCode(error, PersonFavoriteActivity.this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
}
