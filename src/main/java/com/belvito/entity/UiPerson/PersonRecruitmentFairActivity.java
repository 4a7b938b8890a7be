/*
 * Shows a paged list of job fair events with pull gestures at both ends. Pulling down clears the
 * list and reloads page 0, while pulling up asks for the next page only while fewer items are
 * loaded than the server's reported total. Each response updates totalElements, parses the content
 * entries into Activities with Gson and appends them to findList, which the adapter renders.
 * Tapping a row opens the detail screen with the chosen Activities passed as a Serializable extra.
 */
package com.belvito.entity.UiPerson;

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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Activities;
import com.belvito.entity.utils.ImageLoader;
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
 * 个人版本招聘会列表Activity
 */
public class PersonRecruitmentFairActivity extends BaseActivity {

    private List<Activities> findList;
    private ImageLoader loader;
    private PullToRefreshListView find_list_view;
    private FindAdapter findAdapter;
    private SimpleDateFormat sdf;
    /**
     * Zero-based page index sent with each request; it goes back to 0 on pull-down and up by one
     * on each pull-up that loads more.
     */
    private int page = 0;
    /**
     * Total item count from the latest response that carried it, compared with findList.size() to
     * decide whether another page exists.
     */
    private int totalElements;
    /**
     * True while a pull gesture is loading, so personQueryFind skips the blocking dialog. Both
     * request callbacks set it back to false.
     */
    private boolean isRefresh = false;
    private Dialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_recuitment_fair);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        loader = new ImageLoader(this, R.drawable.job_fair_default_poster);
        // Month-day format used in the row titles.
        sdf = new SimpleDateFormat("MM-dd");

        find_list_view =(PullToRefreshListView)findViewById(R.id.find_list_view);

        findList = new ArrayList<>();
        findAdapter = new FindAdapter();
        find_list_view.setAdapter(findAdapter);
        // Enables both pull-down to refresh and pull-up to load more.
        find_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        find_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Clearing before the request makes the appended response replace the old content,
                // and notifying right away shows an empty list while loading.
                findList.clear();
                findAdapter.notifyDataSetChanged();
                String label = DateUtils.formatDateTime(PersonRecruitmentFairActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                find_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                find_list_view.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                find_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                page = 0;
                personQueryFind();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(PersonRecruitmentFairActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                find_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                find_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                find_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // With totalElements 45 and 20 items per page, pages 0 and 1 give 40 items, so a
                // pull-up fetches page 2. Once all 45 are loaded, no request is sent and the
                // gesture is closed after 500 ms.
                if (findList.size() < totalElements) {
                    page += 1;
                    isRefresh = true;
                    personQueryFind();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            find_list_view.onRefreshComplete();
                        }
                    }, 500);
                }

            }
        });


        find_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(PersonRecruitmentFairActivity.this,PersonFindDetailActivity.class);
                Bundle bundle= new Bundle();
                // Click positions are one ahead of findList indexes, so position 1 maps to item 0.
                bundle.putSerializable("ativity", findList.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonRecruitmentFairActivity.this.finish();
            }
        });
        // The first load runs with isRefresh false, so the loading dialog is shown.
        personQueryFind();
    }

    private void personQueryFind() {
        // A new dialog is made on every call and stored in the field that the callbacks dismiss.
        // It is only shown for loads that do not come from a pull gesture.
        dialog = ProgressBar.createLoadingDialog(this);// 加载框
        if (!isRefresh){
            dialog.show();
        }
        Map<String,Object> values = new HashMap<>();
        values.put("page", String.valueOf(page));
        // Requests 20 items per page. The page is sent as a string and the size as an int.
        values.put("size", 20);
        RequestUtils.personQueryFind(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                isRefresh = false;
                // Closing the refresh state here also ends a pull gesture that is still in
                // progress.
                find_list_view.onRefreshComplete();
                try {
                    JSONObject obj = new JSONObject(s);
                    // If the field is missing, the previous total is kept.
                    if (obj.has("totalElements")){
                        totalElements = obj.getInt("totalElements");
                    }
                    // New items are appended to whatever is already loaded. Each array element is
                    // cast to a JSONObject and converted to Activities with Gson.
                    if (obj.has("content")){
                        JSONArray array = obj.getJSONArray("content");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            Activities ativity = gson.fromJson(object.toString(),Activities.class);
                            findList.add(ativity);
                        }

                        findAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                isRefresh = false;
                find_list_view.onRefreshComplete();
                BaseRequest.disposeErrorCode(volleyError, PersonRecruitmentFairActivity.this);
            }
        });
    }

    /**
     * 招聘会的适配器
     */
    private class  FindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return findList.size();
        }

        @Override
        public Activities getItem(int position) {
            return findList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PersonRecruitmentFairActivity.this).inflate(R.layout.list_item_person_find, null);
                holder.find_title = (TextView) convertView.findViewById(R.id.find_title);
                holder.find_publicity = (ImageView) convertView.findViewById(R.id.find_publicity);
                holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.recruiting_numbers = (TextView) convertView.findViewById(R.id.recruiting_numbers);
                holder.sign_up_number = (TextView) convertView.findViewById(R.id.sign_up_number);
                holder.focus = convertView.findViewById(R.id.focus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Activities activity = findList.get(position);
            // Uses the term number and the release date only when both are non-zero. For example,
            // term 5 gives "优职招聘第5期" followed by the release month-day. Otherwise the title shows
            // today's month-day.
            if (activity.getTerm()!=0 && activity.getReleaseTime()!=0){
                holder.find_title.setText("优职招聘第"+activity.getTerm()+"期  "+sdf.format(activity.getReleaseTime()));
            } else {
                holder.find_title.setText("优职招聘"+sdf.format(System.currentTimeMillis()));
            }

            if (activity.getName() != null) {
                holder.company_name.setText(activity.getName());
            } else {
                holder.company_name.setText("优职招聘会");
            }
            // An end time at or after the current time marks the event as ongoing with a green
            // badge; an earlier one marks it as ended with a red badge.
            if (activity.getEndDate() >= System.currentTimeMillis()) {
                holder.status.setText("进行中");
                holder.focus.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_radius));
            } else if(activity.getEndDate() < System.currentTimeMillis()) {
                holder.status.setText("已结束");
                holder.focus.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_radius));
            }
            holder.recruiting_numbers.setText("招聘人数："+activity.getTotalHiring()+"人");
            holder.sign_up_number.setText("已报名"+activity.getHiring()+"人");
            Log.e("fsw","http://www.recruit.example:8099/upload/image/activity/"+activity.getType()+"-"+activity.getTerm()+".jpg");
            // The poster address is made from the event's type and term as "<type>-<term>.jpg"
            // under a fixed server path. The loader shows the default poster set in initView when
            // none is loaded.
            loader.loadImage("http://www.recruit.example:8099/upload/image/activity/"+activity.getType()+"-"+activity.getTerm()+".jpg", holder.find_publicity);

            return convertView;
        }
        /**
         * Caches the row's views in its tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView find_title;
            ImageView find_publicity;
            TextView company_name;
            TextView status;
            TextView recruiting_numbers;
            TextView sign_up_number;
            View focus;
        }

    }


}
