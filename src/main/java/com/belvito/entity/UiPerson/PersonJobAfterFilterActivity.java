/*
 * Shows a paged list of job postings that match the job types passed in by the previous screen,
 * narrowed by area, sort order and welfare checkboxes chosen in drop-down popups. initView wires
 * the views, then loads the first page and, separately, the area names for the area popup. Every
 * filter change goes the same way: update the filter fields, clear jobList, set page back to 0 and
 * call queryDefaultData again. "Load more" only increments page, so the next response is appended
 * to the list. The filter fields, page and jobList are shared by all these handlers and are read
 * together when each request is built.
 */
package com.belvito.entity.UiPerson;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.belvito.entity.utils.ToastUtils;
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
 * 人员求职界面
 */
public class PersonJobAfterFilterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the result list; managerEmptyView swaps it with emptyView when there is no data or the
     * network fails.
     */
    private View content;
    private View emptyView;

    private View filter_view;
    private ImageView scope_icon;
    private TextView scope_text;
    private ImageView condition_icon;
    private TextView condition_text;
    private ImageView more_icon;
    private TextView more_text;

    /**
     * Job results grid, backed by jobList through jobAdapter; rows are only ever appended or fully
     * cleared.
     */
    private WelfearGridView job_list_view;
    private JobAdapter jobAdapter;
    /**
     * Shown only while fewer jobs are loaded than the server's totalElements.
     */
    private TextView load_more;

    /**
     * One grid inside the shared popup layout; it lists either area names or sort options,
     * depending on whereClick.
     */
    private WelfearGridView condition_branches;


    /**
     * Records which header opened the shared popup, so the grid's item click knows whether
     * position indexes areaList or conditions.
     */
    private String whereClick = null;
    private String AREA_CLICK = "area_click";
    private String CONDITION_CLICK = "condition_click";

    private View pop_comditions_selecter;
    private PopupWindow popupWindow;
    private ConditionsAdapter conditionsAdapter;
    /**
     * Sort options, rebuilt on each tap of the condition header; null until that header is first
     * tapped.
     */
    private List<String> conditions;

    /**
     * Area names for the area popup: the located city first, then the names returned by queryArea.
     */
    private List<String> areaList;

    private View pop_comditions_more_selecter;
    private CheckBox is_provide_food;
    private CheckBox is_provide_dormitory;
    private CheckBox is_have_housing_supplement;
    private CheckBox is_have_weekend;
    private CheckBox is_stand_on_work;
    private CheckBox is_day_shift;
    private CheckBox is_have_couple_room;
    private TextView confirm;

    /**
     * Selected job types joined with commas, or null when none were passed in, in which case the
     * "types" parameter is left out.
     */
    private String type;
    //过滤条件提交
    private Integer bagEats = null;
    private Integer coupleRoom = null;
    private Integer rentalSubsidies = null;
    private String weekend = null;
    private String workStyle = null;
    private Integer workWay = null;
    private Integer wrap = null;

    /**
     * Only checked for null: any non-null value adds a salary-descending sort to the request.
     */
    private Integer salary = null;

    /**
     * Zero-based page index sent to the server; it is reset to 0 whenever the list is cleared for
     * a new filter.
     */
    private int page = 0;
    /**
     * Total match count from the latest response, compared against jobList.size() to decide
     * whether "load more" stays visible.
     */
    private int totalElements;
    private TextView title;
    private List<MapJob> jobList;

    /**
     * Registers with ActivityManager and, on KitKat and above, makes the status and navigation
     * bars translucent before building the screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_job_after_filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        // Builds the type filter from the "result" extra: the values are joined with a trailing
        // comma, then the last character is dropped, so ["A","B"] gives "A,B," and then "A,B".
        List<String> results = getIntent().getStringArrayListExtra("result");
        if (results != null && !results.isEmpty()) {
            // 以逗号拼接所选的岗位类型
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < results.size(); i++) {
                sb.append(results.get(i) + ",");
            }
            type = sb.toString().substring(0, sb.length() - 1);
        } else {
            type = null;
        }

        areaList = new ArrayList<String>();
        content = findViewById(R.id.content);
        emptyView = findViewById(R.id.empty_view);

        // The retry on the empty view restarts from the first page, on an emptied list.
        managerEmptyView(content, emptyView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is emptied and the adapter notified before the new request, so the
                // reloaded first page does not append to stale rows.
                page = 0;
                jobList.clear();
                jobAdapter.notifyDataSetChanged();
                queryDefaultData();
            }
        });

        title = (TextView) findViewById(R.id.title);

        load_more = (TextView) findViewById(R.id.load_more);
        filter_view = findViewById(R.id.filter_view);

        scope_text = (TextView) findViewById(R.id.scope_text);
        condition_text = (TextView) findViewById(R.id.condition_text);
        more_text = (TextView) findViewById(R.id.more_text);

        scope_icon = (ImageView) findViewById(R.id.scope_icon);
        condition_icon = (ImageView) findViewById(R.id.condition_icon);
        more_icon = (ImageView) findViewById(R.id.more_icon);


        pop_comditions_selecter = LayoutInflater.from(this).inflate(R.layout.pop_comditions_selecter, null);
        condition_branches = (WelfearGridView)pop_comditions_selecter.findViewById(R.id.condition_branches);
        // Handles picks from the shared popup grid. A query is sent only when the picked text
        // differs from the current header text, so picking the current choice again just closes
        // the popup.
        condition_branches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In area mode the header text itself becomes the filter: queryDefaultData
                // compares it with the located city to choose between "city" and "areaCode".
                if (AREA_CLICK.equals(whereClick)) {
                    if (!scope_text.getText().toString().equals(areaList.get(position))) {
                        jobList.clear();
                        page = 0;
                        scope_text.setText(areaList.get(position));
                        queryDefaultData();
                    }
                } else {
                    //冲选

                    if (!condition_text.getText().toString().equals(conditions.get(position))) {
                        jobList.clear();
                        condition_text.setText(conditions.get(position));
                        // Only the salary option sets the sort flag; any other option clears it,
                        // which leaves the server's default ordering.
                        if ("薪资由高到低".equals(conditions.get(position))) {
                            salary = 1;
                        } else {
                            salary = null;
                        }

                        page = 0;
                        queryDefaultData();
                    }
                }
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });

        // The second popup holds the welfare checkboxes; their states are read only when confirm
        // is tapped, not when they are toggled.
        pop_comditions_more_selecter = LayoutInflater.from(this).inflate(R.layout.pop_comditions_more_selecter, null);
        is_provide_food = (CheckBox) pop_comditions_more_selecter.findViewById(R.id.is_provide_food);
        is_provide_dormitory = (CheckBox) pop_comditions_more_selecter.findViewById(R.id.is_provide_dormitory);
        is_have_housing_supplement = (CheckBox) pop_comditions_more_selecter.findViewById(R.id.is_have_housing_supplement);

        is_have_weekend = (CheckBox) pop_comditions_more_selecter.findViewById(R.id.is_have_weekend);
        is_stand_on_work = (CheckBox) pop_comditions_more_selecter.findViewById(R.id.is_stand_on_work);
        is_day_shift = (CheckBox) pop_comditions_more_selecter.findViewById(R.id.is_day_shift);

        is_have_couple_room = (CheckBox) pop_comditions_more_selecter.findViewById(R.id.is_have_couple_room);
        confirm = (TextView) pop_comditions_more_selecter.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);



        job_list_view = (WelfearGridView) findViewById(R.id.job_list_view);
        jobList = new ArrayList<MapJob>();
        jobAdapter = new JobAdapter(this, jobList);
        job_list_view.setAdapter(jobAdapter);
        job_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(PersonJobAfterFilterActivity.this,PersonCommsgAndJobmsgActivity.class);
                // Passes the tapped job to the detail screen as a Serializable extra, so MapJob
                // has to be Serializable at runtime for this cast to succeed.
                intent.putExtra("mapJob",(Serializable) jobList.get(position));
                startActivity(intent);
            }
        });

        load_more.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.scope_view).setOnClickListener(this);
        findViewById(R.id.condition_view).setOnClickListener(this);
        findViewById(R.id.more_view).setOnClickListener(this);

        // Seeds the area header with the located city, so the first request filters by "city".
        if (null != Constant.myCity) {
            scope_text.setText(Constant.myCity);
        }

        // Two independent requests, each with its own loading dialog; the job list does not wait
        // for the area list.
        queryDefaultData();

        queryArea();

    }

    /**
     * 请求首页岗位信息
     */
    private void queryDefaultData() {
        // Both the city and the coordinates are required; without them nothing is sent and the
        // list is left as it was.
        if (null == Constant.myCity || "".equals(Constant.myCity)) {
            ToastUtils.show(this, "定位失败，请退出程序重新进入");
            return;
        }
        if (null == Constant.myLatLng) {
            ToastUtils.show(this, "定位失败，请退出程序重新进入");
            return;
        }
        // Resets the content area before the request so that an earlier empty or error state does
        // not stay on screen.
        resetContent();
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        // When the header still shows the located city, the request is sent as "city"; any other
        // header text, that is an area picked from the popup, is sent as "areaCode". An empty
        // header sends neither.
        if (scope_text.getText().length() > 0 && Constant.myCity.equals(scope_text.getText().toString())){
            params.put("city", Constant.myCity);
        } else if (scope_text.getText().length() > 0 && !Constant.myCity.equals(scope_text.getText().toString())){
            params.put("areaCode", scope_text.getText().toString());
        }
        params.put("latitude", Constant.myLatLng.latitude);
        params.put("longitude", Constant.myLatLng.longitude);
        // The request always carries a 20.0 distance limit, the recruiting flag "1" and a page
        // size of 20, whatever filters are set.
        params.put("maxDistance", 20.0);
        params.put("recruiting", "1");
        if (null != type) {
            params.put("types", type);
        }
        if (null != bagEats) {
            params.put("bagEats", String.valueOf(bagEats));
        }
        if (null != coupleRoom) {
            params.put("coupleRoom", String.valueOf(coupleRoom));
        }
        if (null != rentalSubsidies) {
            params.put("rentalSubsidies", String.valueOf(rentalSubsidies));
        }
        if (null != workWay) {
            params.put("workWay", String.valueOf(workWay));
        }
        if (null != wrap) {
            params.put("wrap", String.valueOf(wrap));
        }
        if (null != weekend) {
            params.put("weekend", weekend);
        }
        if (null != workStyle) {
            params.put("workStyle", workStyle);
        }
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(20));
        if (null != salary) {
            params.put("sort", "salaryMIN,DESC");
        }
        RequestUtils.personQueryHomePageData(params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        Log.e("fsw----queryHomepageData", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Example of the load-more check: with totalElements 45 and pages of
                            // 20, the list holds 20, then 40, so the button stays visible, and
                            // after the third page it holds 45, so it is hidden.
                            totalElements = jsonObject.getInt("totalElements");
                            Log.e("fsw", totalElements + "");
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            if (jsonArray.length() > 0) {
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is turned back into a JSON string and
                                    // parsed by Gson into a MapJob, then appended in server order.
                                    MapJob job = gson.fromJson(jsonArray.get(i).toString(), MapJob.class);
                                    jobList.add(job);
                                }
                                title.setText("共" + totalElements + "个岗位");

                                if (jobList.size() >= totalElements) {
                                    load_more.setVisibility(View.GONE);
                                } else {
                                    load_more.setVisibility(View.VISIBLE);
                                }

                                jobAdapter.notifyDataSetChanged();
                            } else {
                                // An empty "content" array, on any page, switches to the empty
                                // view with a no-matching-data message.
                                showEmptyDataView("没有符合要求的数据");
                            }
                        } catch (JSONException e) {
                            // On a malformed response the exception is only printed; the dialog
                            // has already been dismissed and the list is unchanged.
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("fsw----queryHomepageData", volleyError.toString());
                        // On a network error the network-error view is shown, the dialog is closed
                        // and the error is passed to BaseRequest for code-specific handling.
                        showNetworkError();
                        dialog.dismiss();
                        BaseRequest.disposeErrorCode(volleyError, PersonJobAfterFilterActivity.this);
                    }
                });
    }

    /**
     * 请求PopWindows上面的上级区域
     */
    private void queryArea () {
        if (null == Constant.myCity || "".equals(Constant.myCity)) {
            ToastUtils.show(this, "定位失败，请退出程序重新进入");
            return;
        }
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("city", Constant.myCity);
        RequestUtils.queryAreaByCity(params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            if (jsonArray.length() > 0) {
                                // The city itself goes first, and only when the server returns at
                                // least one area; picking it sends the "city" parameter again
                                // instead of an area code.
                                areaList.add(Constant.myCity);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element must be a JSON object with a "name" string; an
                                    // element of another type would fail this cast.
                                    JSONObject jsonObj = (JSONObject)jsonArray.get(i);
                                    areaList.add(jsonObj.getString("name"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("fsw", volleyError.toString());
                        dialog.dismiss();
                        BaseRequest.disposeErrorCode(volleyError, PersonJobAfterFilterActivity.this);
                    }
                });
    }

    /**
     * Dispatches clicks on the back button, the three filter headers, the popup's confirm button
     * and "load more".
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.confirm:
                // Each checked box sets its filter to a fixed value, and each unchecked box sets
                // it back to null, so every confirm replaces the whole welfare filter set.
                if (is_provide_food.isChecked()) {
                    bagEats = 1;
                } else {
                    bagEats = null;
                }
                if (is_provide_dormitory.isChecked()) {
                    wrap = 1;
                } else {
                    wrap = null;
                }
                if (is_have_housing_supplement.isChecked()) {
                    rentalSubsidies = 1;
                } else {
                    rentalSubsidies = null;
                }
                if (is_have_weekend.isChecked()) {
                    weekend = "双休";
                } else {
                    weekend = null;
                }
                if (is_stand_on_work.isChecked()) {
                    workStyle = "坐着上班";
                } else {
                    workStyle = null;
                }
                if (is_have_couple_room.isChecked()) {
                    coupleRoom = 1;
                } else {
                    coupleRoom = null;
                }
                if (is_day_shift.isChecked()) {
                    workWay = 1;
                } else {
                    workWay = null;
                }

                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                // A confirmed filter always starts a new search from page 0 on an empty list, even
                // when no checkbox changed.
                jobList.clear();
                page = 0;
                queryDefaultData();
                break;

            case R.id.scope_view:
                // The area header is highlighted with an up arrow, the other two are dimmed, and
                // the grid is given a new adapter over areaList, which is empty until queryArea
                // has answered.
                whereClick = AREA_CLICK;

                scope_text.setTextColor(getResources().getColor(R.color.text_color_other));
                condition_text.setTextColor(getResources().getColor(R.color.color_b));
                more_text.setTextColor(getResources().getColor(R.color.color_b));

                scope_icon.setBackground(getResources().getDrawable(R.drawable.to_up));
                condition_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                more_icon.setBackground(getResources().getDrawable(R.drawable.to_down));

                conditionsAdapter = new ConditionsAdapter(areaList);
                condition_branches.setAdapter(conditionsAdapter);
                buildPupWindow(pop_comditions_selecter);
                break;

            case R.id.condition_view:
                whereClick = CONDITION_CLICK;

                scope_text.setTextColor(getResources().getColor(R.color.color_b));
                condition_text.setTextColor(getResources().getColor(R.color.text_color_other));
                more_text.setTextColor(getResources().getColor(R.color.color_b));

                scope_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                condition_icon.setBackground(getResources().getDrawable(R.drawable.to_up));
                more_icon.setBackground(getResources().getDrawable(R.drawable.to_down));

                // The option list is rebuilt on every tap; the grid's item click compares the
                // picked text with the second entry to turn on salary sorting.
                conditions = new ArrayList<String>();
                conditions.add("距离由近到远");
                conditions.add("薪资由高到低");

                conditionsAdapter = new ConditionsAdapter(conditions);
                condition_branches.setAdapter(conditionsAdapter);

                buildPupWindow(pop_comditions_selecter);
                break;

            case R.id.more_view:
                scope_text.setTextColor(getResources().getColor(R.color.color_b));
                condition_text.setTextColor(getResources().getColor(R.color.color_b));
                more_text.setTextColor(getResources().getColor(R.color.text_color_other));

                scope_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                condition_icon.setBackground(getResources().getDrawable(R.drawable.to_down));
                more_icon.setBackground(getResources().getDrawable(R.drawable.to_up));
                buildPupWindow(pop_comditions_more_selecter);
                break;

            case R.id.load_more:
                // Requests the next page with the current filters; the response is appended to
                // jobList.
                page ++;
                queryDefaultData();
                break;
        }
    }

    /**
     * Opens the given layout as a full-width drop-down below the filter bar. Because both layouts
     * are inflated once and reused, the previous popup's content is cleared and any open popup is
     * closed before a new PopupWindow wraps the view.
     */
    private void buildPupWindow(View view) {
        if (null != popupWindow
                && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // The background drawable together with outside touch lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_back));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(filter_view);
        // Any way of closing the popup, by a pick, by confirm or by an outside tap, puts all three
        // headers back to the dimmed, down-arrow state.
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
     * Shows a list of strings in the popup grid. It keeps the list reference it is given, and a
     * new adapter is created on every header tap, so the current contents of areaList or
     * conditions are shown each time.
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
            return position;
        }

        /**
         * Reuses recycled row views through the ViewHolder tag, so each row's layout is inflated
         * only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PersonJobAfterFilterActivity.this).inflate(R.layout.list_item_job_filter_condition, null);
                holder.condition = (TextView) convertView.findViewById(R.id.condition);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.condition.setText(conditions.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView condition;
        }
    }
}
