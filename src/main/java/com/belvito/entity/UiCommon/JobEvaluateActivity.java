/*
 * Shows the appraisals left on one job: six counters of appraisal tags and a paged list of written
 * comments. initView wires the views and starts the first query. queryEvaluate picks an endpoint
 * by the current account role and requests one page of 20. It then fills the counters and appends
 * non-empty comments to the shared list that CommentAdapter renders. Pulling up at the end of the
 * list asks for the next page while fewer comments are held than the server's total, and a retry
 * from the empty view restarts at page zero.
 */
package com.belvito.entity.UiCommon;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.JobAppraise;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;
import com.belvito.entity.view.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with ActivityManager when created and closes on the back button through its own
 * onClick.
 */
public class JobEvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the job whose appraisals are shown, read from the "jobId" intent extra and sent with
     * every query; it is null if the extra is absent.
     */
    private String jobId;

    /**
     * Counter labels for the six appraisal tags; each is rewritten on every response that carries
     * appraiseNum, with the count in parentheses and 0 for a missing key.
     */
    private TextView access_failure;
    private TextView more_reliable;
    private TextView untruthfulness;
    private TextView good_attitude;
    private TextView bad_attitude;
    private TextView intermediary_company;


    private PullToRefreshListView comment_list_view;
    private CommentAdapter commentAdapter;
    /**
     * Comments held so far across all loaded pages, in arrival order; the adapter reads it
     * directly, so every change must be followed by notifyDataSetChanged.
     */
    private List<JobAppraise> list;
    /**
     * Zero-based page index sent to the server; incremented before each pull-to-load request and
     * reset to 0 by the empty-view retry.
     */
    private int page = 0;
    private ImageLoader loader;
    /**
     * Total number of comments the server reports in page.totalElements, used to decide whether a
     * pull should request another page; it is 0 until a non-empty page arrives.
     */
    private int totalElements;
    /**
     * Set to true by a pull so that queryEvaluate does not show the loading dialog; nothing in
     * this class sets it back to false, so later queries also run without the dialog.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_common_job_evaluate);
        // Translucent status and navigation bars are only requested from KitKat on, since those
        // window flags do not exist on older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // One loader, built with the default head drawable, is shared by every list row for
        // avatars.
        loader = new ImageLoader(this, R.drawable.default_head);
        jobId = getIntent().getStringExtra("jobId");
        View content = findViewById(R.id.content);
        View empty_view = findViewById(R.id.empty_view);

        managerEmptyView(content, empty_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the empty view starts again at the first page, with the list emptied.
                page = 0;
                list.clear();
                commentAdapter.notifyDataSetChanged();
                queryEvaluate();
            }
        });


        comment_list_view = (PullToRefreshListView) findViewById(R.id.comment_list_view);
        list = new ArrayList<JobAppraise>();
        commentAdapter = new CommentAdapter();
        comment_list_view.setAdapter(commentAdapter);
        // Only pulling up from the end of the list triggers loading; there is no pull-down reload
        // of the first page.
        comment_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        comment_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-loaded label is stamped with the current date and time in abbreviated
                // form each time a pull starts.
                String label = DateUtils.formatDateTime(JobEvaluateActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                comment_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                comment_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                comment_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // Another page is fetched only while fewer comments are held than the server
                // total. Example: totalElements 45 with 40 held after pages 0 and 1, so a pull
                // requests page 2; once 45 are held, pulls take the else branch.
                if (list.size() < totalElements) {
                    page++;
                    isRefresh = true;
                    queryEvaluate();
                } else {
                    // No request will call onRefreshComplete on this path, so the footer is closed
                    // here after a 500 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            comment_list_view.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });


        access_failure = (TextView) findViewById(R.id.access_failure);
        more_reliable = (TextView) findViewById(R.id.more_reliable);
        untruthfulness = (TextView) findViewById(R.id.untruthfulness);
        good_attitude = (TextView) findViewById(R.id.good_attitude);
        bad_attitude = (TextView) findViewById(R.id.bad_attitude);
        intermediary_company = (TextView) findViewById(R.id.intermediary_company);

        findViewById(R.id.back).setOnClickListener(this);

        // The first page, page 0, is requested as soon as the views are wired.
        queryEvaluate();
    }

    /**
     * Requests the current page and merges the response into the counters and list; it never
     * clears list, so callers reset page and list first when starting over.
     */
    private void queryEvaluate() {
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        if (!isRefresh)
            dialog.show();
        // resetContent is inherited from BaseActivity and runs before every request, including the
        // no-role case.
        resetContent();


        Map<String, Object> values = new HashMap<String, Object>();
        values.put("jobId", jobId);
        // page and size go as strings; each request asks for 20 comments.
        values.put("page", page + "");
        values.put("size", "20");

        String url = null;
        // The endpoint depends on the logged-in role: job seekers and companies each have their
        // own select path on the same host.
        if ("person".equals(AccountUtils.getCurrentRole())) {
            url = "http://www.app-host.example:8099/home/mobile/jobSeeker/appraise/select";
        } else if ("company".equals(AccountUtils.getCurrentRole())) {
            url = "http://www.app-host.example:8099/home/mobile/company/appraise/select";
        } else {
            // With no known role no request is sent; the dialog is dismissed and a login prompt is
            // toasted.
            dialog.dismiss();
            ToastUtils.show(this, "请登录...");
            return;
        }

        RequestUtils.queryJobEvaluate(url, values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog and the pull footer are closed before parsing, so they close even if
                // the JSON below is malformed.
                dialog.dismiss();
                comment_list_view.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The counters are only touched when the response has appraiseNum; without it
                    // they keep their previous text.
                    if (jsonObject.has("appraiseNum")) {
                        JSONObject evaluate_num = jsonObject.getJSONObject("appraiseNum");

                        // Each tag follows the same pattern: the count from appraiseNum if
                        // present, otherwise 0. For example, an appraiseNum of {"real":3} sets the
                        // reliable label to 3 and the other five labels to 0.
                        if (evaluate_num.has("disConnect")) {
                            access_failure.setText("未接通电话(" + evaluate_num.getInt("disConnect") + ")");
                        } else {
                            access_failure.setText("未接通电话(0)");
                        }
                        if (evaluate_num.has("real")) {
                            more_reliable.setText("真实可靠(" + evaluate_num.getInt("real") + ")");
                        } else {
                            more_reliable.setText("真实可靠(0)");
                        }
                        if (evaluate_num.has("notReal")) {
                            untruthfulness.setText("不真实(" + evaluate_num.getInt("notReal") + ")");
                        } else {
                            untruthfulness.setText("不真实(0)");
                        }
                        if (evaluate_num.has("attitude")) {
                            good_attitude.setText("态度好(" + evaluate_num.getInt("attitude") + ")");
                        } else {
                            good_attitude.setText("态度好(0)");
                        }
                        if (evaluate_num.has("badAttitude")) {
                            bad_attitude.setText("态度差(" + evaluate_num.getInt("badAttitude") + ")");
                        } else {
                            bad_attitude.setText("态度差(0)");
                        }
                        if (evaluate_num.has("intermediary")) {
                            intermediary_company.setText("是中介(" + evaluate_num.getInt("intermediary") + ")");
                        } else {
                            intermediary_company.setText("是中介(0)");
                        }
                    }


                    // Parsed comments are appended to list; a retry from the empty view clears it first.
                    if (jsonObject.has("page")) {
                        JSONObject page = jsonObject.getJSONObject("page");
                        JSONArray jsonArray = page.getJSONArray("content");
                        // An empty content array leaves totalElements and the list unchanged.
                        if (jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a string and mapped by Gson
                                // onto JobAppraise by field name.
                                JobAppraise jobAppraise = gson.fromJson(jsonArray.get(i).toString(), JobAppraise.class);
                                // Appraisals with a null or empty comment are skipped, so the list
                                // can gain fewer entries than the page returned.
                                if (jobAppraise.getComment() != null && !"".equals(jobAppraise.getComment()))
                                    list.add(jobAppraise);
                            }
                            // totalElements is re-read from each non-empty page, so the pull check
                            // uses the newest total.
                            if (jsonObject.getJSONObject("page").has("totalElements"))
                                totalElements = jsonObject.getJSONObject("page").getInt("totalElements");

                            commentAdapter.notifyDataSetChanged();
                        } else if (list.isEmpty()) {
                            // An empty page with no comments shown switches to the empty view with
                            // the no-more-comments message; comments already shown stay.
                            showEmptyDataView("暂无更多评论...");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; counters and list entries set before
                    // the failing key remain.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed request the dialog and footer close, the network-error view is shown
                // and the error is logged under the "fsw" tag before BaseRequest handles its code.
                dialog.dismiss();
                comment_list_view.onRefreshComplete();
                showNetworkError();
                Log.e("fsw", volleyError.toString());
                BaseRequest.disposeErrorCode(volleyError, JobEvaluateActivity.this);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the back button is handled; it finishes the activity.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Adapter over the shared list field; it holds no data of its own, so its count and items
     * follow whatever queryEvaluate appends.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public JobAppraise getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id refers to a different appraisal after the list is
            // cleared and reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when no convertView is supplied.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means layout params from the row layout's root are
                // not applied.
                convertView = LayoutInflater.from(JobEvaluateActivity.this)
                        .inflate(R.layout.list_item_job_evaluate, null);
                viewHolder.person_avatar = (RoundImageView) convertView.findViewById(R.id.person_avatar);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.person_name = (TextView) convertView.findViewById(R.id.person_name);
                viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JobAppraise evaluate = list.get(position);
            // The logo value is appended to the host as it stands to form the avatar URL.
            loader.loadImage("http://www.app-host.example:8099"+evaluate.getResumeLogo(), viewHolder.person_avatar);
            // A missing name is set to empty text so a recycled row does not keep the previous
            // row's name.
            if(evaluate.getResumeName()!=null)
                viewHolder.person_name.setText(evaluate.getResumeName());
            else
                viewHolder.person_name.setText("");
            // A createTime of 0 means no time is set; the time is then left empty.
            if(evaluate.getCreateTime()!=0)
            viewHolder.time.setText(com.easemob.util.DateUtils.getTimestampString(new Date(evaluate.getCreateTime())));
            else
            viewHolder.time.setText("");
            // The comment is never null for rows in this list, since queryEvaluate only adds
            // appraisals with a non-empty comment.
            if(evaluate.getComment()!=null)
            viewHolder.comment.setText(evaluate.getComment());
            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag to avoid repeated findViewById
         * calls.
         */
        class ViewHolder {
            RoundImageView person_avatar;
            TextView person_name;
            TextView time;
            TextView comment;
        }
    }
}
