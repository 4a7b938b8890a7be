/*
 * Shows one company's profile and its open jobs. onCreate reads the company id from the intent and
 * calls queryCompanyMessage. Its success handler fills the header views and the image banner, then
 * chains into queryOtherJob, so jobs are requested only after the company request succeeds. The
 * load-more button raises page and reruns queryOtherJob, which appends into jobList, the list
 * JobAdapter also holds. The sign counter, raised by a description or by a non-empty job page,
 * picks between the content area and the no-data view. Tapping a job opens the detail screen with
 * that job, the logo path and the shown company name.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiPerson.adapter.JobAdapter;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.WelfearGridView;
import com.belvito.entity.view.autoScroll.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFamousCompanyJobListActivity extends BaseActivity implements View.OnClickListener {

    private int companyId;//公司ID

    private AutoScrollViewPager banner_viewpager;
    private ContentAdapter bannerPagerAdapter;
    /**
     * One inflated slide per banner image, rebuilt by addViewForBannerViewPage and handed to a new
     * ContentAdapter.
     */
    private List<View> viewList;
    /**
     * Image paths split from the company's comma-separated images field. It stays null until a
     * company response carries images; the banner pager only gets pages after this list is filled.
     */
    private List<String> iamgeList;
    private View priPhotoView;
    private TextView banner_length;
    private WelfearGridView job_list_view;
    private List<MapJob> jobList;
    private JobAdapter jobAdapter;
    private ImageView company_avatar;
    private TextView company_name;
    private TextView company_address;
    private TextView company_profile_text;
    private TextView company_profile;

    private Dialog dialog;

    /**
     * Zero-based job page index. onClick raises it before each load-more request, and a failed
     * request takes it back.
     */
    private int page = 0;
    private TextView load_more;
    private TextView other_job_text;
    /**
     * Counts sections that have content: one for a non-empty description, plus one for each
     * non-empty job page. It is never reset, so a value below 1 after a job response means neither
     * has ever arrived.
     */
    private int sign = 0;
    private View banner_view;
    private View foot_content;
    private View no_data;

    /**
     * True only while a load-more request is pending. On the first job query the dialog opened by
     * queryCompanyMessage is still showing, so queryOtherJob shows it again only for load-more
     * calls.
     */
    private boolean isLoadMore = false;

    private int totalElements = 0;//职位总数

    /**
     * Relative logo path from the company response, passed on to the job detail screen; it stays
     * null when the company has no logo.
     */
    private String logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_famous_company_loblist);

        // The translucent status and navigation bar flags are set only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//API19
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // Falls back to 0 when the extra is missing, and that 0 is then sent as the id.
        companyId = getIntent().getIntExtra("companyId", 0);

        banner_viewpager = (AutoScrollViewPager) findViewById(R.id.banner_viewpager);
        banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based counter: selecting the third of five images shows "3/5". The
                // first page is labelled when the banner is set up.
                banner_length.setText((position + 1) + "/" + iamgeList.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        banner_view = findViewById(R.id.banner_view);
        foot_content = findViewById(R.id.foot_content);
        no_data = findViewById(R.id.no_data);
        other_job_text = (TextView) findViewById(R.id.other_job_text);
        job_list_view = (WelfearGridView) findViewById(R.id.job_list_view);
        jobList = new ArrayList<>();
        // The adapter gets the same list instance, so appending to jobList and calling
        // notifyDataSetChanged updates the grid.
        jobAdapter = new JobAdapter(this, jobList);
        job_list_view.setAdapter(jobAdapter);

        job_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonFamousCompanyJobListActivity.this, PersonJobDetailActivity.class);
                intent.putExtra("mapJob", jobList.get(position));
                intent.putExtra("logo", logo);
                // The name comes from what the TextView shows, not from the Company object, so a
                // response without a name passes the view's current text.
                intent.putExtra("name", company_name.getText().toString());
                startActivity(intent);
            }
        });

        company_avatar = (ImageView) findViewById(R.id.company_avatar);
        banner_length = (TextView) findViewById(R.id.banner_length);
        company_name = (TextView) findViewById(R.id.company_name);
        company_address = (TextView) findViewById(R.id.company_address);
        company_profile_text = (TextView) findViewById(R.id.company_profile_text);
        company_profile = (TextView) findViewById(R.id.company_profile);

        load_more = (TextView) findViewById(R.id.load_more);
        load_more.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        // All loading starts here; the job list follows from the company response handler.
        queryCompanyMessage();
    }

    /**
     * 查询公司信息
     */
    private void queryCompanyMessage() {
        // One dialog covers both requests. This method dismisses it only on failure; on success
        // the job query's handlers dismiss it.
        dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        dialog.show();
        final Map<String, Object> map = new HashMap<>();
        map.put("companyId", String.valueOf(companyId));

        RequestUtils.showComMsg(map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("app----queryComMsg", response);
                    JSONObject object = new JSONObject(response);
                    // Result 1 means success. Any other value shows the server's message and no
                    // job query is made.
                    if (object.getInt("result") == 1) {//查询成功 直接解析数据

                        object.getJSONObject("data");
                        Gson gson = new Gson();
                        Company company = gson.fromJson(object.getJSONObject("data").toString(), Company.class);

                        // Each field is applied only when it is non-null and non-empty. Otherwise
                        // the view keeps what it had.
                        if (company.getName() != null && !"".equals(company.getName())) {
                            company_name.setText(company.getName());
                        }
                        if (company.getAddress() != null && !"".equals(company.getAddress())) {
                            company_address.setText(company.getAddress());
                        }
                        if (company.getDescription() != null && !"".equals(company.getDescription())) {
                            // A description counts as content for the no-data check done after the
                            // job response.
                            sign++;
                            company_profile.setText(company.getDescription());
                            company_profile.setVisibility(View.VISIBLE);
                            company_profile_text.setVisibility(View.VISIBLE);
                        } else {
                            company_profile.setVisibility(View.GONE);
                            company_profile_text.setVisibility(View.GONE);
                        }
                        if (company.getLogo() != null && !"".equals(company.getLogo())) {
                            ImageLoader imageLoader = new ImageLoader(PersonFamousCompanyJobListActivity.this, R.drawable.default_logo);
                            logo = company.getLogo();
                            // The path is relative and gets a fixed server prefix; the banner
                            // images use the same prefix.
                            imageLoader.loadImage("http://www.jobs.example:8099" + company.getLogo(), company_avatar);
                        }
                        if (company.getImages() != null && !"".equals(company.getImages())) {
                            banner_view.setVisibility(View.VISIBLE);
                            // The list is reused if it exists, so a repeated response replaces the
                            // images instead of adding to them.
                            if (iamgeList != null) {
                                iamgeList.clear();
                            } else {
                                iamgeList = new ArrayList<>();
                            }
                            // For example "a.jpg,b.jpg" gives two entries, two slides and the
                            // label "1/2".
                            String[] images = company.getImages().split(",");
                            Collections.addAll(iamgeList, images);

                            // Slides are built before the adapter because the adapter captures the
                            // list and its size when constructed.
                            addViewForBannerViewPage();
                            bannerPagerAdapter = new ContentAdapter(viewList);
                            banner_viewpager.setAdapter(bannerPagerAdapter);
                            banner_viewpager.startAutoScroll();
                            banner_viewpager.startAutoScroll(2000);
                            // The first page is labelled here because the page listener sets the
                            // label only when a page is selected.
                            banner_length.setText("1/" + iamgeList.size());

                        } else {
                            banner_view.setVisibility(View.GONE);
                        }

                        // Runs after the header and banner are filled, with the loading dialog
                        // still open.
                        queryOtherJob();//获取公司其他职位信息
                    } else {
                        dialog.dismiss();
                        ToastUtils.show(PersonFamousCompanyJobListActivity.this, object.getString("message"));
                    }

                } catch (JSONException e) {
                    // A parse failure closes the dialog and skips the job query entirely.
                    dialog.dismiss();
                    ToastUtils.show(PersonFamousCompanyJobListActivity.this, "数据解析异常");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("app----queryComMsg", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, PersonFamousCompanyJobListActivity.this);
            }
        });
    }

    /**
     * 设置广告页的图片
     */
    private void addViewForBannerViewPage() {
        // A fresh list each time, so the new adapter sees only the current images.
        viewList = new ArrayList<>();
        ImageLoader imageLoader = new ImageLoader(this, R.drawable.circle_default_img);
        for (int i = 0; i < iamgeList.size(); i++) {
            priPhotoView = LayoutInflater.from(this).inflate(
                    R.layout.list_item_slide_photo, null);
            ImageView img = (ImageView) priPhotoView.findViewById(R.id.slide_photo);
            imageLoader.loadImage("http://www.jobs.example:8099" + iamgeList.get(i), img);
            viewList.add(priPhotoView);
        }
    }

    /**
     * 查询公司其他职位
     */
    private void queryOtherJob() {
        // Only load-more calls need to show the dialog; the first call reuses the one already
        // open.
        if (isLoadMore) {
            dialog.show();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", String.valueOf(companyId));
        map.put("recruiting", String.valueOf(1));
        map.put("page", String.valueOf(page));
        // Pages of 20: with 45 jobs, pages 0, 1 and 2 bring 20, 20 and 5.
        map.put("size", String.valueOf(20));

        RequestUtils.personShowOtherJob(map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                isLoadMore = false;
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or empty content array hides the header and the load-more button.
                    // It does not remove jobs already shown.
                    if (object.has("content") && object.getJSONArray("content").length() > 0) {
                        sign++;
                        Gson gson = new Gson();

                        JSONArray array = object.getJSONArray("content");
                        for (int i = 0; i < array.length(); i++) {
                            MapJob mapJob = gson.fromJson(((JSONObject) array.get(i)).toString(), MapJob.class);
                            jobList.add(mapJob);
                        }
                        // The total is refreshed from every page and drives both the button and
                        // the header count.
                        totalElements = object.getInt("totalElements");

                        // With 45 jobs in total, the list holds 40 after page 1, so the button
                        // stays. After page 2 it holds 45 and the button is hidden.
                        if (jobList.size() >= totalElements) {
                            load_more.setVisibility(View.GONE);
                        } else {
                            load_more.setVisibility(View.VISIBLE);
                        }
                        other_job_text.setVisibility(View.VISIBLE);
                        other_job_text.setText("公司职位 (" + totalElements + ")");
                        jobAdapter.notifyDataSetChanged();
                    } else {
                        other_job_text.setVisibility(View.GONE);
                        load_more.setVisibility(View.GONE);
                    }

                    // True only if no description and no job page has ever arrived.
                    if (sign < 1) {//公司所有信息都没有，显示没有数据
                        foot_content.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        foot_content.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // Lowering page makes the next tap ask for the same page again.
                    page--;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same page rollback as on a parse failure, plus the dialog and flag reset the
                // success path also does.
                page--;
                dialog.dismiss();
                isLoadMore = false;
                BaseRequest.disposeErrorCode(error, PersonFamousCompanyJobListActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.load_more:
                // Raised before the request; both failure paths lower it again.
                ++page;
                isLoadMore = true;
                queryOtherJob();
                break;
        }
    }

    // 广告栏适配
    private class ContentAdapter extends PagerAdapter {
        private List<View> viewList;
        /**
         * List length captured at construction or in setListViews and used as the modulus in
         * instantiateItem and destroyItem. getCount returns the live list size, so positions stay
         * below it and the modulus leaves them unchanged.
         */
        private int size;

        public ContentAdapter(List<View> viewList) {
            this.viewList = viewList;
            this.size = viewList == null ? 0 : viewList.size();
        }

        public void setListViews(List<View> viewList) {
            this.viewList = viewList;
            this.size = viewList == null ? 0 : viewList.size();
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity decides the match.
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewList.get(position % size));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when the adapter reports a change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final View view, final int position) {
            try {
                ((ViewPager) view).addView(viewList.get(position % size), 0);
            } catch (Exception e) {
            }
            // Returns the view itself as the key, matching isViewFromObject.
            return viewList.get(position % size);
        }
    }

}
