/*
 * Shows one job and its company on a two-page swipeable view, starting from the MapJob passed in
 * the launching Intent under "mapJob". initView inflates both pages and the share and evaluation
 * popups, sends every click to the single onClick switch, and fills the job page from the intent.
 * It then asks the server whether the job is collected or already evaluated, and loads the
 * company; that request chains into queryOtherJob. Shared fields carry state between callbacks:
 * jobAppraise holds evaluation choices until publishEvaluate, isHitCheked decides whether checkbox
 * changes reach the server, sign counts filled company sections, and one popupWindow field serves
 * both popups.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.HxModule.model.User;
import com.belvito.entity.HxModule.ui.ChatActivity;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.JobEvaluateActivity;
import com.belvito.entity.UiPerson.adapter.JobAdapter;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.pojo.JobAppraise;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.WelfearGridView;
import com.belvito.entity.view.autoScroll.AutoScrollViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ☆公司信息和职务信息界面
 */
public class PersonCommsgAndJobmsgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reassigned once per banner image in addViewForBannerViewPage, so it ends up holding the last
     * inflated slide.
     */
    private View priPhotoView;
    /**
     * Read from the Intent in initView; every request below takes its job id, company id or
     * recruiter id from here.
     */
    private MapJob mapJob;//职务信息
    private TextView job_text, company_text;
    private View job_block, company_block;
    private ViewPager content;
    /**
     * Exactly two pages: index 0 is the job page and index 1 is the company page, matching
     * onPageSelected and the setCurrentItem(0/1) calls in onClick.
     */
    private List<View> contentList;
    private ContentAdapter contentAdapter;
    private View popChooseItem;
    /**
     * One field shared by the share menu and the evaluation form; each build method replaces it
     * with a new PopupWindow, so a cancel or confirm closes whichever was built last.
     */
    private PopupWindow popupWindow;
    private View jobEvaluateView;
    private TextView access_failure, more_reliable, untruthfulness, good_attitude, bad_attitude, intermediary_company, confirm_evaluate, evaluate_title;
    private EditText other_evaluate;
    private ImageView provide_dormitory_icon, housing_supplement_icon, stand_or_sit_icon, couple_room_icon, day_work_icon, weekend_icon, provide_food_icon;
    private TextView provide_dormitory_text, housing_supplement_text, stand_or_sit_text, couple_room_text, day_work_text, weekend_text, provide_food_text;
    private TextView job, recruiting_numbers, salary, job_requirements, other_requirements, welfare, address, work_content, welfare_text;
    private CheckBox colletion_check;
    private TextView comment_number;
    private TextView banner_length, company_name, company_address, company_profile_text, company_profile;
    /**
     * Banner slides, rebuilt from iamgeList whenever company images load; each slide is one
     * inflated view.
     */
    private List<View> viewList;
    private ContentAdapter bannerPagerAdapter;
    /**
     * Relative image paths split from the company's comma-separated images string; each is
     * prefixed with the site host when loaded.
     */
    private List<String> iamgeList;
    /**
     * Other jobs of the same company, appended page by page and never cleared, so "load more"
     * grows this list in place for jobAdapter.
     */
    private List<MapJob> jobList;
    private JobAdapter jobAdapter;
    private WelfearGridView job_list_view;
    private Company company;
    private TextView load_more;
    private View foot_content, no_data;
    private TextView other_job_text;
    private AutoScrollViewPager banner_viewpager;
    private ImageView company_avatar;
    private View banner_view;
    /**
     * Gate for the collection checkbox listener: server calls happen only while this is true, so
     * the code lowers it around its own setChecked calls to keep those programmatic changes from
     * sending requests.
     */
    private boolean isHitCheked = false;
    /**
     * Zero-based page index for queryOtherJob; R.id.load_more increments it before each further
     * request.
     */
    private int page = 0;
    /**
     * Total count reported by the server; the load-more label stays visible while jobList.size()
     * is below it.
     */
    private int totalElements = 0;
    /**
     * Counts company sections that had content: one for a non-empty description and one per
     * non-empty other-jobs response. Only zero versus non-zero matters: with no description and no
     * other jobs it stays 0 and no_data replaces foot_content.
     */
    private int sign = 0;
    /**
     * Set by the "not connected" option; while true the comment box refuses typing and
     * publishEvaluate sends fixed zeros instead of the chosen ratings.
     */
    private boolean isAccessFailure = false;
    /**
     * Lowered around the code's own setText(null) on the comment box so the TextWatcher ignores
     * that change instead of toasting again.
     */
    private boolean isInput = true;
    /**
     * Filled from "hasAppraise" in queryIsCollection; when true, dialing the company does not open
     * the evaluation popup afterwards.
     */
    private boolean isEvaluated = false;
    /**
     * Relative logo path from the company response, reused for the avatar image, share image, chat
     * avatar and the extra passed to other job pages.
     */
    private String logo;
    /**
     * Filled from the personCallCompany response and used in the dial Intent.
     */
    private String telephone;
    private String name;
    /**
     * Loading dialog shared by queryCompanyMessage and queryOtherJob: the company request shows it
     * and, on success, leaves it open for queryOtherJob's callbacks to dismiss.
     */
    private Dialog dialog;
    /**
     * callPhoneTip holds the confirmation dialog built in personCallCompany so its own click
     * handler can dismiss it.
     */
    private Dialog tipDialog,callPhoneTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the app's ActivityManager before the layout is set.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_commsg_jobmsg);
        // The translucent status and navigation flags exist only from API 19, hence the version
        // check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // All view lookups, listeners and the first server requests start here.
        initView();
    }

    private void initView() {
        // Null when the launching Intent has no "mapJob" extra; only the job-page filling below
        // checks for that.
        mapJob = (MapJob) getIntent().getSerializableExtra("mapJob");
        // Starts with every choice unset; publishEvaluate treats a null real or attitude as "not
        // yet chosen".
        jobAppraise = new JobAppraise();
        job_text = (TextView) findViewById(R.id.job_text);
        company_text = (TextView) findViewById(R.id.company_text);
        job_block = findViewById(R.id.job_block);
        company_block = findViewById(R.id.company_block);
        /** ViewPager中的内容 */
        content = (ViewPager) findViewById(R.id.content);
        contentList = new ArrayList<View>();
        // Both pages are inflated without a parent; ContentAdapter attaches them to the ViewPager
        // on demand.
        View jobView = LayoutInflater.from(PersonCommsgAndJobmsgActivity.this).inflate(R.layout.view_job_detail, null);
        View comView = LayoutInflater.from(PersonCommsgAndJobmsgActivity.this).inflate(R.layout.view_com_detail, null);
        contentList.add(jobView);
        contentList.add(comView);
        contentAdapter = new ContentAdapter(contentList);
        content.setAdapter(contentAdapter);
        /** 弹出分享菜单 */
        popChooseItem = LayoutInflater.from(PersonCommsgAndJobmsgActivity.this).inflate(R.layout.pop_share_platform, null);
        popChooseItem.findViewById(R.id.share_wxfriend).setOnClickListener(this);
        popChooseItem.findViewById(R.id.share_wxcircle).setOnClickListener(this);
        popChooseItem.findViewById(R.id.share_qq).setOnClickListener(this);
        popChooseItem.findViewById(R.id.cancel).setOnClickListener(this);
        /** 评价职务 */
        jobEvaluateView = LayoutInflater.from(PersonCommsgAndJobmsgActivity.this).inflate(R.layout.pop_job_evaluate, null);
        evaluate_title = (TextView) jobEvaluateView.findViewById(R.id.evaluate_title);
        access_failure = (TextView) jobEvaluateView.findViewById(R.id.access_failure);
        more_reliable = (TextView) jobEvaluateView.findViewById(R.id.more_reliable);
        untruthfulness = (TextView) jobEvaluateView.findViewById(R.id.untruthfulness);
        good_attitude = (TextView) jobEvaluateView.findViewById(R.id.good_attitude);
        bad_attitude = (TextView) jobEvaluateView.findViewById(R.id.bad_attitude);
        intermediary_company = (TextView) jobEvaluateView.findViewById(R.id.intermediary_company);
        other_evaluate = (EditText) jobEvaluateView.findViewById(R.id.other_evaluate);
        other_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When "not connected" is selected, typing is undone with a toast. isInput is
                // lowered first because setText(null) fires onTextChanged again; without that, the
                // clear would toast a second time and re-enter this branch.
                if (isAccessFailure && isInput) {
                    ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "未接通电话，不能进行评论");
                    isInput = false;
                    other_evaluate.setText(null);
                    isInput = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirm_evaluate = (TextView) jobEvaluateView.findViewById(R.id.confirm_evaluate);
        /** 评论PopUpWindow上点击监听 */
        access_failure.setOnClickListener(this);
        more_reliable.setOnClickListener(this);
        untruthfulness.setOnClickListener(this);
        good_attitude.setOnClickListener(this);
        bad_attitude.setOnClickListener(this);
        intermediary_company.setOnClickListener(this);
        confirm_evaluate.setOnClickListener(this);
        /** 获取职务信息页面的控件 */
        provide_food_icon = (ImageView) jobView.findViewById(R.id.provide_food_icon);
        provide_dormitory_icon = (ImageView) jobView.findViewById(R.id.provide_dormitory_icon);
        housing_supplement_icon = (ImageView) jobView.findViewById(R.id.housing_supplement_icon);
        stand_or_sit_icon = (ImageView) jobView.findViewById(R.id.stand_or_sit_icon);
        couple_room_icon = (ImageView) jobView.findViewById(R.id.couple_room_icon);
        day_work_icon = (ImageView) jobView.findViewById(R.id.day_work_icon);
        weekend_icon = (ImageView) jobView.findViewById(R.id.weekend_icon);
        provide_food_text = (TextView) jobView.findViewById(R.id.provide_food_text);
        provide_dormitory_text = (TextView) jobView.findViewById(R.id.provide_dormitory_text);
        housing_supplement_text = (TextView) jobView.findViewById(R.id.housing_supplement_text);
        couple_room_text = (TextView) jobView.findViewById(R.id.couple_room_text);
        stand_or_sit_text = (TextView) jobView.findViewById(R.id.stand_or_sit_text);
        day_work_text = (TextView) jobView.findViewById(R.id.day_work_text);
        weekend_text = (TextView) jobView.findViewById(R.id.weekend_text);
        job = (TextView) jobView.findViewById(R.id.job);
        recruiting_numbers = (TextView) jobView.findViewById(R.id.recruiting_numbers);
        salary = (TextView) jobView.findViewById(R.id.salary);
        job_requirements = (TextView) jobView.findViewById(R.id.job_requirements);
        other_requirements = (TextView) jobView.findViewById(R.id.other_requirements);
        work_content = (TextView) jobView.findViewById(R.id.work_content);
        welfare = (TextView) jobView.findViewById(R.id.welfare);
        welfare_text = (TextView) jobView.findViewById(R.id.welfare_text);
        address = (TextView) jobView.findViewById(R.id.address);
        colletion_check = (CheckBox) jobView.findViewById(R.id.colletion_check);
        comment_number = (TextView) jobView.findViewById(R.id.comment_number);
        /** 职务界面按钮监听 */
        jobView.findViewById(R.id.colletion).setOnClickListener(this);
        jobView.findViewById(R.id.evaluate_view).setOnClickListener(this);
        jobView.findViewById(R.id.call_phone).setOnClickListener(this);
        jobView.findViewById(R.id.send_message).setOnClickListener(this);
        /** 职务界面收藏多选框监听 */
        colletion_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The login flag is stored as a string; comparing from the literal side also
                // covers a null value.
                if ("true".equals(AccountUtils.getIsLogin())) {
                    if (isHitCheked) {
                        if (isChecked) {
                            colletionJob();
                        } else {
                            deleteColletion();
                        }
                    }
                } else {
                    ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "请登录...");
                    Intent intent = new Intent(PersonCommsgAndJobmsgActivity.this, PersonLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        /** 获取公司信息页面控件 */
        banner_viewpager = (AutoScrollViewPager) comView.findViewById(R.id.banner_viewpager);
        // Keeps the counter label in step with the banner; for example, position 2 of five images
        // shows "3/5". iamgeList is filled before this adapter is set, so it is non-null whenever
        // a page is selected.
        banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                banner_length.setText((position + 1) + "/" + iamgeList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These views belong to the company page; their visibility is decided after the company
        // and other-jobs responses arrive.
        banner_view = comView.findViewById(R.id.banner_view);
        foot_content = comView.findViewById(R.id.foot_content);
        no_data = comView.findViewById(R.id.no_data);
        other_job_text = (TextView) comView.findViewById(R.id.other_job_text);
        job_list_view = (WelfearGridView) comView.findViewById(R.id.job_list_view);
        jobList = new ArrayList<MapJob>();
        jobAdapter = new JobAdapter(PersonCommsgAndJobmsgActivity.this, jobList);
        // The adapter wraps jobList itself, so appending to the list and calling
        // notifyDataSetChanged is enough to refresh the grid.
        job_list_view.setAdapter(jobAdapter);
        //item点击监听
        job_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped job, passing the company logo and name.
                // The list is filled only by queryOtherJob, which runs after a successful company
                // load, so company is set whenever an item exists.
                Intent intent = new Intent(PersonCommsgAndJobmsgActivity.this, PersonJobDetailActivity.class);
                intent.putExtra("mapJob", (Serializable) jobList.get(position));
                intent.putExtra("logo", logo);
                intent.putExtra("name", company.getName());
                startActivity(intent);
            }
        });
        company_avatar = (ImageView) comView.findViewById(R.id.company_avatar);
        banner_length = (TextView) comView.findViewById(R.id.banner_length);
        company_name = (TextView) comView.findViewById(R.id.company_name);
        company_address = (TextView) comView.findViewById(R.id.company_address);
        company_profile_text = (TextView) comView.findViewById(R.id.company_profile_text);
        company_profile = (TextView) comView.findViewById(R.id.company_profile);
        load_more = (TextView) comView.findViewById(R.id.load_more);
        load_more.setOnClickListener(this);
        /** 界面监听器 */
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.job).setOnClickListener(this);
        findViewById(R.id.company).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        /** ViewPager监听器 */
        content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    showJobMeg();
                } else if (position == 1) {
                    showComMsg();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /** 填充职务信息数据 */
        if (mapJob != null) {
            // Collection and evaluation state are queried only when a job was passed in.
            fillJobViewData();
            queryIsCollection();
        } else {
            ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "你是从哪来的?");
        }
        // Runs regardless of the branch above and reads the company id from mapJob.
        queryCompanyMessage();
    }

    /**
     * 呼叫公司
     */
    private void personCallCompany() {
        // A local dialog, separate from the shared dialog field, so this request does not disturb
        // the company-loading dialog.
        final Dialog dialog = ProgressBar.createLoadingDialog(PersonCommsgAndJobmsgActivity.this, "请稍后...");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        // Unlike the other requests, the company id is put into the map unconverted.
        values.put("companyId", mapJob.getCompanyId());
        RequestUtils.personCallCompany(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw", s.toString());
                dialog.dismiss();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    // result 1 means the contact was returned; getString throws JSONException when
                    // "name" or "telephone" is absent, which lands in the catch below.
                    if (obj.getInt("result") == 1) {
                        name = obj.getJSONObject("data").getString("name");
                        telephone = obj.getJSONObject("data").getString("telephone");
                        if (telephone != null) {
                            // Builds the call prompt showing the contact name; its click handler
                            // closes the prompt and opens the dialer.
                            callPhoneTip= ProgressBar.createCallPhoneTip(PersonCommsgAndJobmsgActivity.this,name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(callPhoneTip!=null){
                                        callPhoneTip.dismiss();
                                    }
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // leaves placing the call to the user.
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + telephone ));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    if (!isEvaluated) {//未评论
                                        // The Handler is created on the UI thread inside the
                                        // click, so buildEvaluatePop runs there 500 ms after the
                                        // dialer launch, unless the job was already evaluated.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                buildEvaluatePop();
                                            }
                                        }, 500);
                                    }
                                }
                            });
                        } else {
                            ToastUtils.show(PersonCommsgAndJobmsgActivity.this, obj.getString("message"));
                        }
                    } else {
                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "获取对方电话信息失败!");
                    }
                } catch (JSONException e) {
                    // A malformed response only shows a toast; the prompt is not built.
                    ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "数据解析异常!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw", volleyError.toString());
                dialog.dismiss();
                // Network and HTTP failures are handed to the shared BaseRequest handler after the
                // dialog is closed.
                BaseRequest.disposeErrorCode(volleyError, PersonCommsgAndJobmsgActivity.this);
            }
        });
    }

    /**
     * 查询该职务所属公司的公司信息
     */
    private void queryCompanyMessage() {
        // Stored in the field, not a local, because queryOtherJob dismisses it on the success
        // path.
        dialog = ProgressBar.createLoadingDialog(PersonCommsgAndJobmsgActivity.this, "正在查询...");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        // The company id is sent as a string.
        values.put("companyId", String.valueOf(mapJob.getCompanyId()));
        RequestUtils.showComMsg(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.e("fsw----queryComMsg", s);
                    JSONObject object = new JSONObject(s);
                    // result 1 means success; "data" is mapped by Gson onto Company. Any other
                    // result closes the dialog here, since queryOtherJob will not run.
                    if (object.getInt("result") == 1) {
                        object.getJSONObject("data");
                        Gson gson = new Gson();
                        company = gson.fromJson(object.getJSONObject("data").toString(), Company.class);
                        // Each text is set only when non-empty, so the layout's defaults remain
                        // otherwise.
                        if (company.getName() != null && !"".equals(company.getName())) {
                            company_name.setText(company.getName());
                        }
                        if (company.getAddress() != null && !"".equals(company.getAddress())) {
                            company_address.setText(company.getAddress());
                        }
                        // A description counts toward sign, which later decides between the footer
                        // and the no-data view.
                        if (company.getDescription() != null && !"".equals(company.getDescription())) {
                            sign++;
                            company_profile.setText(company.getDescription());
                            company_profile.setVisibility(View.VISIBLE);
                            company_profile_text.setVisibility(View.VISIBLE);
                        } else {
                            company_profile.setVisibility(View.GONE);
                            company_profile_text.setVisibility(View.GONE);
                        }
                        // The logo is a relative path joined to the site host; default_logo is
                        // passed to the loader alongside it.
                        if (company.getLogo() != null && !"".equals(company.getLogo())) {
                            ImageLoader loader = new ImageLoader(PersonCommsgAndJobmsgActivity.this,R.drawable.default_logo);
                            logo = company.getLogo();
                            loader.loadImage("http://www.jobsite.example:8099" + company.getLogo(), company_avatar);
                        }
                        // Images arrive as one comma-separated string; for example "a.jpg,b.jpg"
                        // gives two slides and a label of "1/2". The list is cleared rather than
                        // replaced when it already exists.
                        if (company.getImages() != null && !"".equals(company.getImages())) {
                            banner_view.setVisibility(View.VISIBLE);
                            if (iamgeList != null) {
                                iamgeList.clear();
                            } else {
                                iamgeList = new ArrayList<String>();
                            }
                            String[] images = company.getImages().split(",");
                            Collections.addAll(iamgeList, images);
                            addViewForBannerViewPage();
                            bannerPagerAdapter = new ContentAdapter(viewList);
                            banner_viewpager.setAdapter(bannerPagerAdapter);
                            banner_viewpager.startAutoScroll();
                            banner_viewpager.startAutoScroll(2000);
                            banner_length.setText("1/" + iamgeList.size());
                        } else {
                            banner_view.setVisibility(View.GONE);
                        }
                        // Chained here so the other jobs load only after the company succeeds; the
                        // loading dialog stays up until that request answers.
                        queryOtherJob();
                    } else {
                        dialog.dismiss();
                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "数据解析异常");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw----queryComMsg", volleyError.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(volleyError, PersonCommsgAndJobmsgActivity.this);
            }
        });
    }

    /**
     * 查询公司的其他职务,不包括当前职务
     */
    private void queryOtherJob() {
        // Requests one page of 20 of the company's other recruiting jobs, with the current job id
        // included in the parameters.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("companyId", String.valueOf(mapJob.getCompanyId()));
        values.put("jobId", String.valueOf(mapJob.getId()));
        values.put("recruiting", String.valueOf(1));
        values.put("page", String.valueOf(page));
        values.put("size", String.valueOf(20));

        RequestUtils.personShowOtherJob(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Closes the shared dialog; on load-more calls it was already closed by the first
                // page.
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    // A missing or empty "content" array hides the section header and the
                    // load-more label.
                    if (object.has("content") && object.getJSONArray("content").length() > 0) {
                        sign++;
                        Gson gson = new Gson();
                        JSONArray array = object.getJSONArray("content");
                        for (int i = 0; i < array.length(); i++) {
                            // This local mapJob shadows the field only inside the loop; the field
                            // still holds the job on screen.
                            MapJob mapJob = gson.fromJson(((JSONObject) array.get(i)).toString(), MapJob.class);
                            jobList.add(mapJob);
                        }
                        // Decides whether more pages remain. Example: totalElements 45 gives 20
                        // items after page 0 and 40 after page 1, so load_more stays visible;
                        // after page 2 there are 45 and it is hidden.
                        totalElements = object.getInt("totalElements");
                        if (jobList.size() >= totalElements) {
                            load_more.setVisibility(View.GONE);
                        } else {
                            load_more.setVisibility(View.VISIBLE);
                        }
                        other_job_text.setVisibility(View.VISIBLE);
                        // The header shows the server total, not the number loaded so far.
                        other_job_text.setText("该公司其他职位" + " (" + totalElements + ")");
                        jobAdapter.notifyDataSetChanged();
                    } else {
                        other_job_text.setVisibility(View.GONE);
                        load_more.setVisibility(View.GONE);
                    }
                    // Zero means neither a description nor any other job was found, so the no-data
                    // view is shown instead of the footer.
                    if (sign < 1) {
                        foot_content.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        foot_content.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A parse error only prints the trace; the views keep their previous state.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                BaseRequest.disposeErrorCode(volleyError, PersonCommsgAndJobmsgActivity.this);
            }
        });
    }

    /**
     * 收藏该职务
     */
    private void colletionJob() {
        Map<String, Object> values = new HashMap<String, Object>();
        // Sent when the checkbox turns on; the checkbox has already switched before the reply.
        values.put("jobId", mapJob.getId());
        RequestUtils.personCollectJob(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    // result 1 is a new collection and 2 means it was already collected; both keep
                    // the box checked.
                    if (obj.getInt("result") == 1) {
                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "收藏成功");
                    } else if (obj.getInt("result") == 2) {
                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "已收藏");
                    } else {
                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, obj.getString("message"));
                        // Any other result unchecks the box again, with isHitCheked lowered so the
                        // revert does not trigger deleteColletion, then raised back.
                        isHitCheked = false;
                        colletion_check.setChecked(false);
                        isHitCheked = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw", volleyError.toString());
                BaseRequest.disposeErrorCode(volleyError, PersonCommsgAndJobmsgActivity.this);
                // A network failure reverts the checkbox the same guarded way.
                isHitCheked = false;
                colletion_check.setChecked(false);
                isHitCheked = true;
            }
        });
    }

    /**
     * 取消对该职务的收藏
     */
    private void deleteColletion() {
        Map<String, Object> values = new HashMap<String, Object>();
        // Sent when the checkbox turns off.
        values.put("jobId", mapJob.getId());
        RequestUtils.personDeleteColletion(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw", s);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    // result 1 confirms removal; anything else re-checks the box with isHitCheked
                    // lowered so collectJob is not sent.
                    if (obj.getInt("result") == 1) {

                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "取消收藏");
                    } else {
                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, obj.getString("message"));
                        isHitCheked = false;
                        colletion_check.setChecked(true);
                        isHitCheked = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure restores the checked state under the same guard before the
                // shared error handling.
                isHitCheked = false;
                colletion_check.setChecked(true);
                isHitCheked = true;
                BaseRequest.disposeErrorCode(volleyError, PersonCommsgAndJobmsgActivity.this);
            }
        });
    }

    /**
     * 查询职务是否被当前登录的人收藏
     */
    private void queryIsCollection() {
        // A local dialog, so it can overlap the company request's dialog without either dismissing
        // the other.
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("jobId", mapJob.getId());
        RequestUtils.personQueryIsCollection(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw----queryIsCollection", s);
                dialog.dismiss();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    // A missing "hasCollect" counts as not collected. setChecked runs before
                    // isHitCheked is raised, so this first sync with the server sends no collect
                    // or delete request.
                    if (obj.has("hasCollect") && obj.getBoolean("hasCollect")) {
                        colletion_check.setChecked(true);
                        isHitCheked = true;
                    } else {
                        colletion_check.setChecked(false);
                        isHitCheked = true;
                    }
                    // A missing "hasAppraise" counts as not evaluated, which lets the evaluation
                    // popup appear after a call.
                    if (obj.has("hasAppraise") && obj.getBoolean("hasAppraise")) {
                        isEvaluated = true;
                    } else {
                        isEvaluated = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw", volleyError.toString());
                // On failure isHitCheked is not raised here, and the checkbox keeps its layout
                // default.
                dialog.dismiss();
            }
        });
    }

    /**
     * 填充职务信息中的数据
     */
    private void fillJobViewData() {
        // Every text field is set only when its value is non-null; otherwise the layout's
        // placeholder stays.
        if (mapJob.getType() != null) {
            job.setText(mapJob.getType());
        }
        if (mapJob.getPeopleNum() != null) {
            recruiting_numbers.setText("招" + mapJob.getPeopleNum() + "人");
        }
        if (mapJob.getSalaryMAX() != null && mapJob.getSalaryMIN() != null) {
            // Example: min 3000 and max 5000 show "3000~5000元/月"; if either is null the salary
            // line is left alone.
            salary.setText(mapJob.getSalaryMIN() + "~" + mapJob.getSalaryMAX() + "元/月");
        }
        if (mapJob.getAddress() != null) {
            address.setText(mapJob.getAddress());
        }
        StringBuffer sb = new StringBuffer();
        sb.append("要求：");
        // Sex 1 gives 男, 0 gives 女, and null or any other value gives 男女不限. Example: sex 0, ages
        // 18 and 35, education 高中 gives "要求：女/18~35岁/高中".
        if (mapJob.getSex() != null && mapJob.getSex() == 1) {
            sb.append("男");
        } else if (mapJob.getSex() != null && mapJob.getSex() == 0) {
            sb.append("女");
        } else {
            sb.append("男女不限");
        }
        if (mapJob.getAgeMIN() != null && mapJob.getAgeMAX() != null) {
            sb.append("/" + mapJob.getAgeMIN() + "~" + mapJob.getAgeMAX() + "岁");
        }
        if (mapJob.getEducation() != null) {
            sb.append("/" + mapJob.getEducation());
        }
        if (mapJob.getYearsWork() != null) {
            sb.append("/" + mapJob.getYearsWork());
        }
        job_requirements.setText(sb.toString());
        if (mapJob.getRequirement() != null) {
            other_requirements.setText(mapJob.getRequirement());
        }
        if (mapJob.getDescription() != null) {
            work_content.setText(mapJob.getDescription());
        }
        Map<String, Object> welfareMap = mapJob.getWelfareMap();
        sb = new StringBuffer();
        // "welfare" and "supply" are joined with "。"; when only supply exists, the text starts
        // with "。". An empty result hides both welfare views.
        if (welfareMap != null && welfareMap.get("welfare") != null) {
            sb.append(welfareMap.get("welfare").toString());
        }
        if (welfareMap != null && welfareMap.get("supply") != null) {
            sb.append("。" + welfareMap.get("supply").toString());
        }
        if (sb.length() > 0) {
            welfare.setVisibility(View.VISIBLE);
            welfare_text.setVisibility(View.VISIBLE);
            welfare.setText(sb.toString());
        } else {
            welfare.setVisibility(View.GONE);
            welfare_text.setVisibility(View.GONE);
        }
        // Flag values are parsed as numbers and any non-zero value highlights the item; for
        // example "1.0" is highlighted and "0" is not. Missing keys or a null map fall to the grey
        // style.
        if (welfareMap != null && welfareMap.get("rentalSubsidies") != null && Double.parseDouble(welfareMap.get("rentalSubsidies").toString()) != 0) {
            housing_supplement_text.setTextColor(getResources().getColor(R.color.color_a));
            housing_supplement_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            housing_supplement_text.setTextColor(getResources().getColor(R.color.color_c));
            housing_supplement_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }
        if (welfareMap != null && welfareMap.get("Wrap") != null && Double.parseDouble(welfareMap.get("Wrap").toString()) != 0) {
            provide_dormitory_text.setTextColor(getResources().getColor(R.color.color_a));
            provide_dormitory_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            provide_dormitory_text.setTextColor(getResources().getColor(R.color.color_c));
            provide_dormitory_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }
        if (welfareMap != null && welfareMap.get("bagEats") != null && Double.parseDouble(welfareMap.get("bagEats").toString()) != 0) {
            provide_food_text.setTextColor(getResources().getColor(R.color.color_a));
            provide_food_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            provide_food_text.setTextColor(getResources().getColor(R.color.color_c));
            provide_food_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }
        if (welfareMap != null && welfareMap.get("coupleRoom") != null && Double.parseDouble(welfareMap.get("coupleRoom").toString()) != 0) {
            couple_room_text.setTextColor(getResources().getColor(R.color.color_a));
            couple_room_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            couple_room_text.setTextColor(getResources().getColor(R.color.color_c));
            couple_room_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }
        // These three are string matches on MapJob fields, but they also require welfareMap to be
        // non-null before highlighting.
        if (welfareMap != null && ("双休").equals(mapJob.getWeekend())) {
            weekend_text.setTextColor(getResources().getColor(R.color.color_a));
            weekend_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            weekend_text.setTextColor(getResources().getColor(R.color.color_c));
            weekend_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }
        if (welfareMap != null && ("站着上班").equals(mapJob.getWorkStyle())) {
            stand_or_sit_text.setTextColor(getResources().getColor(R.color.color_a));
            stand_or_sit_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            stand_or_sit_text.setTextColor(getResources().getColor(R.color.color_c));
            stand_or_sit_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }
        if (welfareMap != null && ("1").equals(mapJob.getWorkWay())) {
            day_work_text.setTextColor(getResources().getColor(R.color.color_a));
            day_work_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            day_work_text.setTextColor(getResources().getColor(R.color.color_c));
            day_work_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }
        // Shows the count carried in mapJob; publishEvaluate adds one to it locally after a
        // successful post.
        comment_number.setText("评论(" + mapJob.getAppraiseNum() + ")");
    }

    /**
     * 分享结果监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Reports the share outcome with a toast for success, error or cancel.
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(PersonCommsgAndJobmsgActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PersonCommsgAndJobmsgActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PersonCommsgAndJobmsgActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 按钮和控件监听器
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // 公司信息可能尚未加载成功
        String companyName = company != null ? company.getName() : "";
        // Title, image and link are built before the switch, so every click reads mapJob, although
        // only the three share cases use them. An unloaded company contributes an empty name.
        String title = "【简才招聘】" + companyName + "正在招聘" + mapJob.getType() + "的工作,有坑求萝卜";
        UMImage image;
        // A logo containing "/" is treated as a path on the site host; otherwise the site's
        // default share logo is used.
        if (logo != null && !"".equals(logo) && logo.contains("/")) {
            image = new UMImage(PersonCommsgAndJobmsgActivity.this, "http://www.jobsite.example:8099" + logo);
            Log.e("fsw", "http://www.jobsite.example:8099" + logo);
        } else {
            image = new UMImage(PersonCommsgAndJobmsgActivity.this, "http://www.jobsite.example:8099/home/jianShare/images/logo.png");
            Log.e("fsw", "http://www.jobsite.example:8099/home/jianShare/images/logo.png");
        }
        // The shared link identifies the job by its id.
        String url = "http://www.jobsite.example:8099/home/jianShare/shareJob.html?id=" + mapJob.getId();
        Log.e("fsw---url", url);
        String shareContent = "工资高，距离近；夫妻房，热暖床；工作好找，钞票不少；上简才，免费电话联系，速度，老板在线等!";
        switch (v.getId()) {
            case R.id.back://后退按钮
                finish();
                break;
            case R.id.share://分享
                // Sharing requires login; otherwise the user is sent to the login screen.
                if ("true".equals(AccountUtils.getIsLogin())) {
                    buildSharePop();
                } else {
                    ToastUtils.show(this, "请登录后进行操作!");
                    Intent intent = new Intent(this, PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.access_failure://x未接通电话
                // This option toggles. Turning it on sets contact to 1, shows every other option
                // unselected, and clears the comment with isInput lowered so the watcher stays
                // quiet. Turning it off sets contact to 0 and clears real, attitude and
                // intermediary back to null, so publishEvaluate asks for real and attitude again.
                isAccessFailure = !isAccessFailure;
                if (isAccessFailure) {
                    jobAppraise.setContact(1);
                    access_failure.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentCheckedStyle);
                    access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                    more_reliable.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                    more_reliable.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    untruthfulness.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                    untruthfulness.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    good_attitude.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                    good_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    bad_attitude.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                    bad_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    intermediary_company.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                    intermediary_company.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    isInput = false;
                    other_evaluate.setText(null);
                    isInput = true;
                } else {
                    jobAppraise.setContact(0);
                    jobAppraise.setReal(null);
                    jobAppraise.setAttitude(null);
                    jobAppraise.setIntermediary(null);
                    access_failure.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                    access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                }
                break;
            case R.id.more_reliable://x招聘信息比较可信
                // Choosing a truthfulness option leaves "not connected" mode: contact goes to 0
                // and access_failure is restyled as unselected. more_reliable and untruthfulness
                // exclude each other through real being 1 or 0.
                isAccessFailure = false;
                jobAppraise.setReal(1);
                more_reliable.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentCheckedStyle);
                more_reliable.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                untruthfulness.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                untruthfulness.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                jobAppraise.setContact(0);
                //设置非所选的选项为未选中状态
                access_failure.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.untruthfulness://x招聘信息不真实
                isAccessFailure = false;
                jobAppraise.setReal(0);
                more_reliable.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                more_reliable.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                untruthfulness.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentCheckedStyle);
                untruthfulness.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                jobAppraise.setContact(0);
                //设置非所选的选项为未选中状态
                access_failure.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.good_attitude://x企业的态度好
                // Same pattern for attitude: good sets 1 and bad sets 0, each unhighlighting the
                // other and the "not connected" option.
                isAccessFailure = false;
                jobAppraise.setAttitude(1);
                good_attitude.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentCheckedStyle);
                good_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                bad_attitude.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                bad_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                jobAppraise.setContact(0);
                //设置非所选的选项为未选中状态
                access_failure.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.bad_attitude://x企业的态度不好
                isAccessFailure = false;
                jobAppraise.setAttitude(0);
                bad_attitude.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentCheckedStyle);
                bad_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                good_attitude.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                good_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                jobAppraise.setContact(0);
                //设置非所选的选项为未选中状态
                access_failure.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.intermediary_company://x中介公司
                isAccessFailure = false;
                // The intermediary flag toggles on its own: null or 0 becomes 1, and 1 becomes 0,
                // independent of the other choices.
                if (jobAppraise.getIntermediary() != null && jobAppraise.getIntermediary() == 1) {
                    jobAppraise.setIntermediary(0);
                    intermediary_company.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                    intermediary_company.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                } else {
                    jobAppraise.setIntermediary(1);
                    intermediary_company.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentCheckedStyle);
                    intermediary_company.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                }
                jobAppraise.setContact(0);
                //设置非所选的选项为未选中状态
                access_failure.setTextAppearance(PersonCommsgAndJobmsgActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.job://x显示职务信息
                showJobMeg();
                content.setCurrentItem(0);
                break;
            case R.id.colletion://收藏控件
                // isHitCheked is raised only around this programmatic toggle so the checkbox
                // listener sends the collect or delete request, then lowered again.
                isHitCheked = true;
                colletion_check.setChecked(!colletion_check.isChecked());
                isHitCheked = false;
                break;
            case R.id.send_message:
                if ("true".equals(AccountUtils.getIsLogin())) {
                    // Saves the company as a local chat contact before opening the chat. The im
                    // name is "jc_company_" plus the recruiter id, for example recruiter 42 gives
                    // "jc_company_42", and ChatActivity receives the same name.
                    BelviToDbService service = new BelviToDbService(PersonCommsgAndJobmsgActivity.this);
                    User user = new User();
                    user.setImName("jc_company_" + mapJob.getRecruiterId());
                    user.setNickName(mapJob.getCompanyName());
                    user.setAvatar(logo);
                    service.insertContacts(user);//插入联系人
                    Intent intent = new Intent(PersonCommsgAndJobmsgActivity.this, ChatActivity.class);
                    intent.putExtra("imname", "jc_company_" + mapJob.getRecruiterId());
                    intent.putExtra("nickname", mapJob.getCompanyName());
                    intent.putExtra("avatar", logo);
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, "请登录后进行操作!");
                    Intent intent = new Intent(this, PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.call_phone:
                // Calling requires login; unlike the other cases, no login screen is opened here,
                // only a toast.
                if ("true".equals(AccountUtils.getIsLogin())) {
                    personCallCompany();
                } else {
                    ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "请登录后进行此操作!");
                }
                break;
            case R.id.company://x显示公司信息
                showComMsg();
                content.setCurrentItem(1);
                break;
            case R.id.load_more://x加载更多其他职务信息
                // The page is advanced before the request, so the next 20 results are appended to
                // jobList.
                page++;
                queryOtherJob();
                break;
            case R.id.cancel://x取消分享操作
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.confirm_evaluate://x确认发布评论
                publishEvaluate();
                break;
            case R.id.share_wxfriend://x微信朋友
                // Each share target closes the share menu first, then sends the same title, image,
                // link and text to its platform.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withTitle(title).withMedia(image).withTargetUrl(url).withText(shareContent).share();
                break;
            case R.id.share_wxcircle://x朋友圈
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withTitle(title).withMedia(image).withTargetUrl(url).withText(shareContent).share();
                break;
            case R.id.share_qq://xQQ分享
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(title).withMedia(image).withTargetUrl(url).withText(shareContent).share();
                break;
            case R.id.evaluate_view://x评论控件
                if ("true".equals(AccountUtils.getIsLogin())) {
                    // Opens the separate evaluation list screen for this job, not the popup form.
                    Intent intent = new Intent(PersonCommsgAndJobmsgActivity.this, JobEvaluateActivity.class);
                    intent.putExtra("jobId", mapJob.getId());
                    startActivity(intent);
                } else {
                    ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "请登录后进行操作!");
                    Intent intent = new Intent(this, PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Current evaluation choices. Integer fields are null until chosen, and the "not connected"
     * handler resets real, attitude and intermediary to null when it is switched off.
     */
    private JobAppraise jobAppraise;

    /**
     * 发布职务评价
     */
    private void publishEvaluate() {
        // Checks run in order, truthfulness first and then attitude, and are skipped in "not
        // connected" mode. Example: real 1 and attitude null shows the attitude toast and leaves
        // the popup open.
        if (!isAccessFailure && jobAppraise.getReal() == null) {
            ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "请对岗位的真实性进行评价！");
        } else if (!isAccessFailure && jobAppraise.getAttitude() == null) {
            ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "请对企业的态度进行评价！");
        } else {
            // The popup closes only once validation passes.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            final Dialog dialog = ProgressBar.createLoadingDialog(PersonCommsgAndJobmsgActivity.this, "感谢您的评价");
            dialog.show();
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("jobId", mapJob.getId());
            values.put("resumeId", AccountUtils.getResumeId());
            values.put("companyId", String.valueOf(mapJob.getCompanyId()));
            // Avatar and name are added only when AccountUtils has them.
            if (AccountUtils.getLocalAvatar() != null) {
                values.put("resumeLogo", AccountUtils.getLocalAvatar());
            }
            if (AccountUtils.getName() != null) {
                values.put("resumeName", AccountUtils.getName());
            }
            // "Not connected" sends contact 1 with zero ratings and never includes the typed
            // comment.
            if (isAccessFailure) {
                values.put("contact", "1");
                values.put("real", "0");
                values.put("attitude", "0");
                values.put("intermediary", "0");
            } else {
                values.put("contact", "0");
                values.put("real", String.valueOf(jobAppraise.getReal()));
                values.put("attitude", String.valueOf(jobAppraise.getAttitude()));
                // Intermediary is "1" only when explicitly set to 1; null and 0 both send "0".
                if (jobAppraise.getIntermediary() != null && jobAppraise.getIntermediary() == 1) {
                    values.put("intermediary", "1");
                } else {
                    values.put("intermediary", "0");
                }
                // The comment is sent only when the box is non-empty.
                if (other_evaluate.getText().length() > 0) {
                    values.put("comment", other_evaluate.getText().toString());
                }
            }
            Log.e("fsw", values.toString());
            RequestUtils.personEvaluateJob(values, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("fsw", s.toString());
                    dialog.dismiss();
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(s);
                        if (obj.getInt("result") == 1) {
                            // Success updates the label to mapJob's count plus one without
                            // refetching; for example a count of 7 shows "评论(8)".
                            comment_number.setText("评论(" + (mapJob.getAppraiseNum() + 1) + ")");
                        } else {
                            ToastUtils.show(PersonCommsgAndJobmsgActivity.this, obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.show(PersonCommsgAndJobmsgActivity.this, "数据解析异常");
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("fsw", volleyError.toString());
                    dialog.dismiss();
                    BaseRequest.disposeErrorCode(volleyError, PersonCommsgAndJobmsgActivity.this);
                }
            });
        }
    }

    /**
     * 评价PopUpWindow构建
     */
    private void buildEvaluatePop() {
        // Releases any previous popup's content and closes it if it is showing, before a new
        // PopupWindow is built around jobEvaluateView.
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Focusable with outside touches disabled, so the form is left through the confirm button
        // rather than a stray tap.
        popupWindow = new PopupWindow(jobEvaluateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Centred over the activity's main layout; the window behind is dimmed to 0.7 alpha and
        // restored to 1.0 when the popup closes.
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);
        //设置背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        //设置关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭时恢复亮度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // The title uses the company name carried in mapJob, not the loaded Company.
        evaluate_title.setText("请您对刚才联系的【" + mapJob.getCompanyName() + "】做出评价,谢谢");
    }

    /**
     * 分享PopUpWindow构建
     */
    private void buildSharePop() {
        // Same teardown as buildEvaluatePop, so only one of the two popups exists at a time.
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popChooseItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置弹窗可获取焦点
        popupWindow.setFocusable(true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        // 设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
        //设置点击弹窗以外的地方关闭弹窗
        popupWindow.setOutsideTouchable(true);
        // Anchored to the bottom, with an animation, a background drawable and outside touches
        // allowed to close it; the dim and restore work as in the evaluation popup.
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        //设置关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭时恢复亮度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 添加图片到viewPager
     */
    private void addViewForBannerViewPage() {
        // A new slide list on each call, one inflated slide per image path, loaded from the site
        // host with circle_default_img passed as the placeholder.
        viewList = new ArrayList<View>();
        ImageLoader loader =new ImageLoader(this,R.drawable.circle_default_img);
        for (int i = 0; i < iamgeList.size(); i++) {
            priPhotoView = LayoutInflater.from(PersonCommsgAndJobmsgActivity.this).inflate(R.layout.list_item_slide_photo, null);
            ImageView img = (ImageView) priPhotoView.findViewById(R.id.slide_photo);
            loader.loadImage("http://www.jobsite.example:8099" + iamgeList.get(i), img);
            viewList.add(priPhotoView);
        }
    }

    /**
     * 显示职务信息
     */
    private void showJobMeg() {
        // Active tab styling: white 19sp text and a white block; the other tab gets the muted
        // colour, 17sp and the action-bar colour. showComMsg mirrors it.
        job_text.setTextColor(getResources().getColor(R.color.white));
        company_text.setTextColor(getResources().getColor(R.color.sign_up_text_disenable));
        job_text.setTextSize(19);
        company_text.setTextSize(17);
        job_block.setBackgroundColor(getResources().getColor(R.color.white));
        company_block.setBackgroundColor(getResources().getColor(R.color.theme_actionbar_color));
    }

    /**
     * 显示公司信息
     */
    private void showComMsg() {
        job_text.setTextColor(getResources().getColor(R.color.sign_up_text_disenable));
        company_text.setTextColor(getResources().getColor(R.color.white));
        job_text.setTextSize(17);
        company_text.setTextSize(19);
        job_block.setBackgroundColor(getResources().getColor(R.color.theme_actionbar_color));
        company_block.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * ViewPager文件实例化适配器
     */
    private class ContentAdapter extends PagerAdapter {
        /**
         * Page count cached at construction and used as the modulo in the item methods; with three
         * pages, position 4 would map to index 1.
         */
        private int size;
        private List<View> viewList;

        public ContentAdapter(List<View> listViews) {
            viewList = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(List<View> listViews) {
            viewList = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            // Returns the live list size, so positions passed to the item methods stay below size
            // and the modulo leaves them unchanged.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, because instantiateItem returns the view it added.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(viewList.get(position % size));
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged,
            // instead of keeping cached ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the page at child index 0; any exception from addView is swallowed and the same
            // view is returned either way.
            try {
                ((ViewPager) container).addView(viewList.get(position % size), 0);
            } catch (Exception e) {
            }
            return viewList.get(position % size);
        }
    }

}
