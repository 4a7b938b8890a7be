/*
 * Lists job seekers for a company user: it pages resumes from the server for the current city and
 * sends every filter choice as a request parameter. onCreate builds the views, then initView loads
 * the first page and the city's sub-areas. A tap on one of the three filter tabs fills one shared
 * popup grid with that tab's options, and whereClcik records which tab it was. Picking an option
 * rewrites the filter fields, clears talentsList, resets page to 0 and calls queryTalentsData
 * again. Pulling up from the list end loads the next page until talentsList holds totalElements
 * items.
 */
package com.belvito.entity.UiCompany;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.belvito.entity.UiCompany.adapter.TalentsAdapter;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;
import com.belvito.entity.view.WelfearGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the paging and filter state that queryTalentsData reads each time it builds a request.
 */
public class CompanyTalentsAfterFilterActivity extends BaseActivity implements View.OnClickListener {

    // 筛选顶部栏
    private View filter_view;
    private TextView scope_text;
    private ImageView scope_icon;
    private TextView condition_text;
    private ImageView condition_icon;
    private TextView more_text;
    private ImageView more_icon;
    private PopupWindow popupWindow;

    /**
     * One inflated popup view, with its grid, is reused by all three filter tabs; only the grid's
     * adapter changes.
     */
    private View pop_comditions_selecter;
    private WelfearGridView condition_branches;
    private ConditionsAdapter conditionsAdapter;

    private List<String> conditions;
    private List<String> areaList;

    private PullToRefreshListView talents_list_view;
    private TalentsAdapter talentsAdapter;
    private List<Resume> talentsList;
    private TextView title;

    /**
     * page is zero-based and grows by one on each pull-up load; totalElements is the server's
     * total for the current filters and decides whether another page exists.
     */
    private int page = 0;
    private int totalElements = 0;

    /**
     * Set only by pull-up loading, so that the loading dialog is skipped while the list's own
     * footer indicator is showing; both request callbacks reset it.
     */
    private boolean isRefresh = false;

    private String type;
    /**
     * Tells the popup's item listener which list the tapped position indexes: areaList for the
     * area tab, conditions for the other two.
     */
    private String whereClcik = null;
    private String AREA_CLICK = "area_click";
    private String CONDITION_CLICK = "condition_click";
    private String SEX_CLICK = "sex_click";
    /**
     * Sent as the sex parameter when not null; null leaves it out of the request.
     */
    private Integer sex = null;//性别 0.女 1。男
    /**
     * Any non-null value adds a descending workYear sort to the request; null sends no sort.
     */
    private Integer work_long = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide activity list.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_talents_after_filter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // The incoming type strings are joined with commas, so ["a","b"] becomes "a,b", which is
        // sent as the types parameter; without the extra, type stays null and no types filter is
        // sent.
        List<String> results = getIntent().getStringArrayListExtra("result");
        if (results != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < results.size(); i++) {
                sb.append(results.get(i) + ",");
            }
            // Drops the trailing comma that the loop appends after the last element.
            type = sb.toString().substring(0, sb.length() - 1);
        } else {
            type = null;
        }

        areaList = new ArrayList<>();
        View content_view = findViewById(R.id.content);
        View empty_view = findViewById(R.id.empty_view);
        // The empty view's retry listener needs talentsList and talentsAdapter, which are only
        // created further down; it works because it runs later, on a click.
        managerEmptyView(content_view, empty_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty view restarts at the first page, with the list emptied.
                talentsList.clear();
                talentsAdapter.notifyDataSetChanged();
                page = 0;
                queryTalentsData();
            }
        });
        title = (TextView) findViewById(R.id.title);
        filter_view = findViewById(R.id.filter_view);
        scope_text = (TextView) findViewById(R.id.scope_text);
        condition_text = (TextView) findViewById(R.id.condition_text);
        more_text = (TextView) findViewById(R.id.more_text);

        scope_icon = (ImageView) findViewById(R.id.scope_icon);
        condition_icon = (ImageView) findViewById(R.id.condition_icon);
        more_icon = (ImageView) findViewById(R.id.more_icon);

        pop_comditions_selecter = LayoutInflater.from(this).inflate(R.layout.pop_comditions_selecter,null);
        condition_branches = (WelfearGridView) pop_comditions_selecter.findViewById(R.id.condition_branches);
        condition_branches.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch changes state only when the picked option differs from the tab's
                // current label, so picking the current value just closes the popup without a new
                // query.
                if (AREA_CLICK.equals(whereClcik)) {
                    // areaList holds the city itself followed by its sub-areas, so this label
                    // later decides between a city-wide and an area query.
                    if (!scope_text.getText().toString().equals(areaList.get(position))) {
                        talentsList.clear();
                        talentsAdapter.notifyDataSetChanged();
                        page = 0;
                        scope_text.setText(areaList.get(position));
                        queryTalentsData();
                    }
                } else if (CONDITION_CLICK.equals(whereClcik)) {
                    if (!condition_text.getText().toString().equals(conditions.get(position))) {
                        talentsList.clear();
                        talentsAdapter.notifyDataSetChanged();
                        condition_text.setText(conditions.get(position));
                        // Only the experience entry turns sorting on; the other entry clears
                        // work_long, so the request carries no sort parameter.
                        if ("工作经验由多到少".equals(conditions.get(position)))
                            work_long = 1;
                        else
                            work_long = null;
                        page = 0;
                        queryTalentsData();
                    }
                } else if (SEX_CLICK.equals(whereClcik)) {
                    if (!more_text.getText().toString().equals(conditions.get(position))) {
                        talentsList.clear();
                        talentsAdapter.notifyDataSetChanged();
                        more_text.setText(conditions.get(position));
                        // Maps the three sex options to the request values: the first (male) gives
                        // 1, the second gives 0, and the third clears the filter.
                        if ("男女不限".equals(conditions.get(position)))
                            sex = null;
                        else if ("只看男性".equals(conditions.get(position)))
                            sex = 1;
                        else
                            sex = 0;
                        page = 0;
                        queryTalentsData();
                    }
                }
                // The popup is closed whether or not the choice changed anything.
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });

        talents_list_view = (PullToRefreshListView) findViewById(R.id.talents_list_view);
        talentsList = new ArrayList<>();
        // The adapter shares the talentsList instance, so every clear or add on talentsList must
        // be followed by notifyDataSetChanged.
        talentsAdapter = new TalentsAdapter(this,talentsList);
        talents_list_view.setAdapter(talentsAdapter);
        talents_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyTalentsAfterFilterActivity.this,CompanyResumeActivity.class);
                // The clicked position is taken down by one before indexing talentsList, so row 1
                // opens talentsList.get(0); the whole Resume is passed to the detail screen as a
                // Serializable extra.
                intent.putExtra("resume", (Serializable) talentsList.get(position-1));
                startActivity(intent);
            }
        });
        // Only pull-up at the end of the list is enabled; it acts as the load-more trigger, not as
        // a refresh from the top.
        talents_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        talents_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String timeLabel = DateUtils.formatDateTime(CompanyTalentsAfterFilterActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                talents_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                talents_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                talents_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + timeLabel);
                // Example: with totalElements 45, pages 0 and 1 give 40 items, so page 2 is
                // requested; after it, 45 is not below 45 and no more are loaded.
                if (talentsList.size() < totalElements) {
                    page++;
                    isRefresh = true;
                    queryTalentsData();
                } else {
                    // With nothing left to load, the pull indicator is closed after half a second
                    // instead of at once.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            talents_list_view.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });


        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.scope_view).setOnClickListener(this);
        findViewById(R.id.condition_view).setOnClickListener(this);
        findViewById(R.id.more_view).setOnClickListener(this);
        // The scope label starts as the city name, which queryTalentsData reads as "whole city"
        // rather than as an area code.
        if (Constant.myCity != null) {
            scope_text.setText(Constant.myCity);
        }
        // Talents load before the area list, so the first query never depends on queryArea's
        // result.
        queryTalentsData();
        queryArea();
    }

    private void queryArea() {
        // Without a known city no request is made and areaList stays empty, so the area popup
        // shows no options.
        if (Constant.myCity != null && !"".equals(Constant.myCity)) {
            final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
            dialog.show();
            Map<String, Object> values = new HashMap<>();
            values.put("city", Constant.myCity);
            RequestUtils.queryAreaByCity(values, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    try {
                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                            // The city itself is added first, and only when the server returns at
                            // least one area, so choosing it from the popup goes back to the
                            // city-wide query.
                            areaList.add(Constant.myCity);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                areaList.add(obj.getString("name"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    BaseRequest.disposeErrorCode(error,CompanyTalentsAfterFilterActivity.this);
                }
            });
        }else {
            ToastUtils.show(this,"定位失败，请退出程序重新进入");
        }
    }

    /**
     * 查询人才数据
     */
    private void queryTalentsData() {
        // Without a city nothing is requested; pages and filters stay unchanged.
        if (Constant.myCity == null) {
            ToastUtils.show(this, "定位失败");
        } else {
            final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
            // The dialog is always created but shown only for first loads and filter changes;
            // dismissing it in the callbacks is harmless when it was never shown.
            if (isRefresh == false) {
                dialog.show();
            }
            resetContent();
            Map<String, Object> values = new HashMap<>();
            // Page size is fixed at 20, which makes the page counter and the totalElements check
            // line up.
            values.put("page", String.valueOf(page));
            values.put("size", String.valueOf(20)); //查询条数（每页20条）
            values.put("city", Constant.myCity);
            if (type != null) {
                values.put("types", type);
            }
            // Example: with city "X", a scope label of "X" sends only city=X, while a label "Y"
            // picked from areaList sends city=X plus areaCode=Y.
            if(scope_text.getText().length()>0&&Constant.myCity.equals(scope_text.getText().toString())){
                values.put("city", Constant.myCity);
            }else if(scope_text.getText().length()>0&&!Constant.myCity.equals(scope_text.getText().toString())){
                values.put("areaCode",scope_text.getText().toString());
            }
            if (sex != null) {
                values.put("sex",String.valueOf(sex));
            }
            if (work_long != null){
                values.put("sort","workYear,DESC");//工作经验排序
            }
            Log.e("fsw",values.toString());
            RequestUtils.companyQueryHomepageData(values, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("fsw",response.toString());
                    dialog.dismiss();
                    // Both callbacks end the pull indicator and clear isRefresh so that the next
                    // query shows its dialog again.
                    talents_list_view.onRefreshComplete();
                    isRefresh = false;
                    try {
                        JSONObject obj = new JSONObject(response);
                        // New items are appended, never replacing earlier ones; callers clear
                        // talentsList first whenever the filters change.
                        if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < obj.getJSONArray("content").length(); i++) {
                                Resume resume = gson.fromJson(obj.getJSONArray("content").get(i).toString(), Resume.class);
                                talentsList.add(resume);
                            }
                            talentsAdapter.notifyDataSetChanged();
                        }else {
                            // An empty content array shows the empty view even on a later page,
                            // although earlier items are still in talentsList.
                            showEmptyDataView("没有符合条件的数据");
                        }
                        // totalElements is updated from every response and drives both the title
                        // count and the load-more check.
                        totalElements = obj.getInt("totalElements");
                        title.setText(totalElements + "位求职者");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fsw",error.toString());
                    dialog.dismiss();
                    talents_list_view.onRefreshComplete();
                    isRefresh = false;
                    showNetworkError();
                    BaseRequest.disposeErrorCode(error,CompanyTalentsAfterFilterActivity.this);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Each filter tab highlights its own label and up arrow, greys the other two, and loads
        // its options into the shared grid before showing the popup.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.scope_view:
                whereClcik = AREA_CLICK;
                scope_text.setTextColor(getResources().getColor(R.color.text_color_other));
                condition_text.setTextColor(getResources().getColor(R.color.color_b));
                more_text.setTextColor(getResources().getColor(R.color.color_b));

                scope_icon.setBackground(getResources().getDrawable(R.drawable.to_up));
                condition_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                more_icon.setBackground(getResources().getDrawable(R.drawable.to_down));

                // The area tab uses areaList as it stands, filled asynchronously by queryArea; a
                // new adapter is built on each tap.
                conditionsAdapter = new ConditionsAdapter(areaList);
                condition_branches.setAdapter(conditionsAdapter);
                buildPupWindow(pop_comditions_selecter);
                break;

            case R.id.condition_view:
                whereClcik = CONDITION_CLICK;
                scope_text.setTextColor(getResources().getColor(R.color.color_b));
                condition_text.setTextColor(getResources().getColor(R.color.text_color_other));
                more_text.setTextColor(getResources().getColor(R.color.color_b));

                scope_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                condition_icon.setBackground(getResources().getDrawable(R.drawable.to_up));
                more_icon.setBackground(getResources().getDrawable(R.drawable.to_down));

                // A fresh conditions list is built on each tap, and the item listener indexes this
                // same list, so the grid and the listener always agree.
                conditions = new ArrayList<>();
                conditions.add("距离由远到近");
                conditions.add("工作经验由多到少");
                conditionsAdapter = new ConditionsAdapter(conditions);
                condition_branches.setAdapter(conditionsAdapter);
                buildPupWindow(pop_comditions_selecter);
                break;

            case R.id.more_view:
                whereClcik = SEX_CLICK;
                scope_text.setTextColor(getResources().getColor(R.color.color_b));
                condition_text.setTextColor(getResources().getColor(R.color.color_b));
                more_text.setTextColor(getResources().getColor(R.color.text_color_other));

                scope_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                condition_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                more_icon.setBackground(getResources().getDrawable(R.drawable.to_up));

                conditions = new ArrayList<>();

                conditions.add("只看男性");
                conditions.add("只看女性");
                conditions.add("男女不限");
                conditionsAdapter = new ConditionsAdapter(conditions);
                condition_branches.setAdapter(conditionsAdapter);
                buildPupWindow(pop_comditions_selecter);
                break;

        }
    }

    private void buildPupWindow(View view) {
        // The previous popup releases the shared content view before a new popup wraps it, because
        // an Android view can have only one parent.
        if (null != popupWindow && null != popupWindow.getContentView()) {
            popupWindow.setContentView(null);
        }
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup is focusable and as wide as the screen; it drops down beneath the filter bar.
        popupWindow  = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // 设置背景，才可以响应返回键
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
        // 设置popupwindow外是否可以点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(filter_view);
        // Whatever closes the popup, an option pick, a back press or an outside touch, resets all
        // three tabs to grey labels with down arrows.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scope_text.setTextColor(getResources().getColor(R.color.color_b));
                condition_text.setTextColor(getResources().getColor(R.color.color_b));
                more_text.setTextColor(getResources().getColor(R.color.color_b));
                scope_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                condition_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                more_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
            }
        });
    }
    /**
     * Shows the plain strings of whichever list it is given, one text row each; it keeps the list
     * reference it was given.
     */
    private class ConditionsAdapter extends BaseAdapter {
        private List<String> conditions;

        public ConditionsAdapter(List<String> conditions) {
            this.conditions = conditions;
        }

        @Override
        public int getCount() {
            return conditions.size();
        }

        @Override
        public Object getItem(int position) {
            return conditions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; callers use only the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their TextView in a holder tag, so each row is inflated and
            // looked up only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CompanyTalentsAfterFilterActivity.this).inflate(R.layout.list_item_job_filter_condition, null);
                holder.condition = (TextView) convertView.findViewById(R.id.condition);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.condition.setText(conditions.get(position));
            return convertView;
        }

        class ViewHolder{
            TextView condition;
        }
    }
}
