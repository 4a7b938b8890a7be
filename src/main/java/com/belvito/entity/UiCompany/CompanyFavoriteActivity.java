/*
 * Lists the resumes a company has favorited, loaded twenty per page through
 * RequestUtils.companyQueryFavorite into a pull-to-refresh list that supports only pull-up
 * loading. The first page is requested from initView during onCreate, and each later pull-up
 * fetches the next page while talentsList holds fewer than totalElements entries. The nested
 * resume object in each response item is parsed with Gson and appended to talentsList, which
 * TalentsAdapter displays. Tapping a row opens CompanyResumeActivity with that Resume as the
 * resume extra, and the back button finishes the activity.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCompany.adapter.TalentsAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFavoriteActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView company_favorite_list_view;
    private TalentsAdapter talentsAdapter;
    private List<Resume> talentsList;
    private int page = 0;
    private int totalElements;
    /**
     * True when a request comes from a pull-up, so queryFavorite skips the modal dialog; the
     * response and error callbacks both clear it.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the app's ActivityManager singleton.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_favorite);
        // Translucent status and navigation bars are requested only on API 19 (KitKat) and later,
        // where these window flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        View content = findViewById(R.id.content);
        View empty_view = findViewById(R.id.empty_view);
        // The retry listener reloads from page 0 into an emptied talentsList.
        managerEmptyView(content, empty_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talentsList.clear();
                talentsAdapter.notifyDataSetChanged();
                page = 0;
                queryFavorite();
            }
        });
        company_favorite_list_view = (PullToRefreshListView) findViewById(R.id.company_favorite_list_view);
        // talentsList is created before any request runs; the retry listener above reads it only
        // when clicked.
        talentsList = new ArrayList<>();
        talentsAdapter = new TalentsAdapter(this, talentsList);
        company_favorite_list_view.setAdapter(talentsAdapter);
        // PULL_FROM_END enables only pull-up, so a single OnRefreshListener handles paging and
        // there is no pull-down reset.
        company_favorite_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        company_favorite_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CompanyFavoriteActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                company_favorite_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                company_favorite_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                company_favorite_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // For example, with totalElements 45 and pages of 20, pulls fetch pages 1 and 2;
                // once 45 items are held, the header closes after 500 ms with no request. Before
                // the first response totalElements is 0, so a pull makes no request.
                if (talentsList.size() < totalElements) {
                    page++;
                    isRefresh = true;
                    queryFavorite();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            company_favorite_list_view.onRefreshComplete();
                        }
                    }, 500);

                }
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        company_favorite_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list row position 1 as talentsList index 0 and subtracts one
                // before the lookup.
                Resume resume = talentsList.get(position - 1);
                Intent intent = new Intent(CompanyFavoriteActivity.this, CompanyResumeActivity.class);
                // Resume is passed as an intent extra, so it must be Parcelable or Serializable
                // for putExtra to accept it.
                intent.putExtra("resume", resume);
                startActivity(intent);
            }
        });
        // The first page is requested at once with isRefresh false, so the loading dialog is
        // shown.
        queryFavorite();
    }

    private void queryFavorite() {
        // A new dialog is created on every call and captured by both callbacks, which dismiss it.
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        if (!isRefresh) {
            dialog.show();
        }
        resetContent();
        Map<String, Object> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "20");
        RequestUtils.companyQueryFavorite(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response.toString());
                dialog.dismiss();
                company_favorite_list_view.onRefreshComplete();
                isRefresh = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws when content is missing; that lands in the catch and
                    // leaves talentsList unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                    if (jsonArray.length() > 0) {
                        Gson g = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // Each content element wraps the resume in a resume field, and only
                            // that inner object is mapped to Resume.
                            Resume resume = g.fromJson(object.getJSONObject("resume").toString(), Resume.class);
                            talentsList.add(resume);
                        }
                        talentsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty content array, on any page, shows this empty-data message.
                        showEmptyDataView("您还没有收藏个人简历");
                    }
                    // totalElements is read after the items, so it is updated even when the page
                    // is empty.
                    totalElements = jsonObject.getInt("totalElements");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                isRefresh = false;
                dialog.dismiss();
                company_favorite_list_view.onRefreshComplete();
                showNetworkError();
                BaseRequest.disposeErrorCode(error, CompanyFavoriteActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
