/*
 * Builds the company home screen: an auto-scrolling banner of activity images and two grids of
 * resumes, one for best-matching talent and one for casual talent, each filled from its own server
 * request. onCreateView inflates the layout, and initView binds the views and creates empty lists
 * that are shared with TalentsAdapter instances, so filling a list and notifying its adapter
 * redraws the grid. The three requests run only on the first initView call. Each request shows a
 * loading dialog, which both the success and the error callback dismiss, then parses the JSON with
 * Gson and either shows the section or hides it. Clicks open a resume's detail screen or the
 * longer talent lists, and onHiddenChanged refetches the fit list when it is empty.
 */
package com.belvito.entity.UiCompany;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCompany.adapter.TalentsAdapter;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Activities;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.WelfearGridView;
import com.belvito.entity.view.autoScroll.AutoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端首页
 */

public class CompanyHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * The inflated layout; onCreateView sets it before initView runs, because every findViewById
     * in this class goes through it.
     */
    private View rootView;
    private TextView search_text;
    private BannerPagerAdapter bannerPagerAdapter;

    private AutoScrollViewPager banner_viewpager;
    private View banner_view;
    private TextView banner_length;
    /**
     * Banner pages, rebuilt by addViewForBannerViewPage after each banner response; it holds one
     * view per actList entry, in the same order.
     */
    private List<View> viewList;
    private View priPhotoView;
    private ImageLoader loader;
    /**
     * Banner activities; this stays null until a banner response carries data, and the page
     * counter reads its size.
     */
    private List<Activities> actList;

    private WelfearGridView fit_talents_list_view;
    private TalentsAdapter fitTalentsAdapter;
    /**
     * This is the same list instance the adapter shows, so a click position indexes straight into
     * it and adding items followed by notifyDataSetChanged updates the grid.
     */
    private List<Resume> fitTalentsList;

    private WelfearGridView casual_talents_list_view;
    private TalentsAdapter casualTalentsAdapter;
    private List<Resume> casualTalentsList;

    private View fit_me_view;
    private View casual_view;

    /**
     * Cleared after the first three requests are sent, so later initView calls bind views without
     * requesting again.
     */
    private boolean isFirstEnter = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_company_home, container,
                false);
        initView();
        return rootView;
    }

    /**
     * 初始化基本view
     */
    private void initView() {
        search_text = (TextView) rootView.findViewById(R.id.search_text);
        // The search text is made focusable in touch mode and asked for focus, so it holds focus
        // when the screen opens.
        search_text.setFocusable(true);
        search_text.setFocusableInTouchMode(true);
        search_text.requestFocus();

        banner_viewpager = (AutoScrollViewPager) rootView.findViewById(R.id.banner_viewpager);
        banner_view = rootView.findViewById(R.id.banner_view);
        banner_length = (TextView) rootView.findViewById(R.id.banner_length);

        banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position starts at 0, so with 5 activities the third page shows "3/5";
                // actList is filled before the adapter is set, so it is present when pages change.
                banner_length.setText((position + 1) + "/" + actList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /*最适合我的人才*/
        fit_talents_list_view = (WelfearGridView) rootView.findViewById(R.id.fit_talents_list_view);
        fitTalentsList = new ArrayList<>();
        fitTalentsAdapter = new TalentsAdapter(getActivity(), fitTalentsList);
        fit_talents_list_view.setAdapter(fitTalentsAdapter);
        fit_talents_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CompanyResumeActivity.class);
                // The resume is taken from fitTalentsList at the clicked position and passed to
                // CompanyResumeActivity as a Serializable extra under the key "resume".
                intent.putExtra("resume", (Serializable) fitTalentsList.get(position));
                startActivity(intent);
            }
        });

        /*兼职人才*/
        casual_talents_list_view = (WelfearGridView) rootView.findViewById(R.id.casual_talents_list_view);
        casualTalentsList = new ArrayList<>();
        casualTalentsAdapter = new TalentsAdapter(getActivity(), casualTalentsList);
        casual_talents_list_view.setAdapter(casualTalentsAdapter);
        casual_talents_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CompanyResumeActivity.class);
                intent.putExtra("resume", (Serializable) casualTalentsList.get(position));
                startActivity(intent);
            }
        });
        fit_me_view = rootView.findViewById(R.id.fit_me_view);
        casual_view = rootView.findViewById(R.id.casual_view);

        rootView.findViewById(R.id.fit_talents_look_more).setOnClickListener(this);
        rootView.findViewById(R.id.casual_look_more).setOnClickListener(this);
        rootView.findViewById(R.id.search_view).setOnClickListener(this);

        // Only the first view creation sends the fit, casual and banner requests; the flag is
        // cleared right after.
        if (isFirstEnter) {
            queryHomepageFitData();
            queryHomepageCasualData();
            companyHomePageImages();
            isFirstEnter = false;
        }
    }

    /**
     * 顶部图片
     * method: personHomePageImages
     */
    private void companyHomePageImages() {
        // The dialog is dismissed in both the success and the error listener, so it closes
        // whichever way the request ends.
        final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(), "正在匹配...");
        dialog.show();

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw----personHomePageImages", response);
                dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a result of 1 with a non-empty data array shows the banner; any other
                    // result, or an empty array, hides the whole banner area.
                    if (obj.getInt("result") == 1) {
                        JSONArray array = obj.getJSONArray("data");
                        if (array.length() > 0) {
                            banner_view.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            // The existing list is reused and cleared, so a repeated response
                            // replaces the activities instead of adding to them.
                            if (actList != null) {
                                actList.clear();
                            } else {
                                actList = new ArrayList<>();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                Activities act = gson.fromJson(array.get(i).toString(), Activities.class);
                                actList.add(act);
                            }
                            // 添加预留view
                            addViewForBannerViewPage();
                            // A new adapter is built on the freshly made viewList, so the pager
                            // shows exactly the pages of this response.
                            bannerPagerAdapter = new BannerPagerAdapter(viewList);
                            banner_viewpager.setAdapter(bannerPagerAdapter);
                            banner_viewpager.startAutoScroll();
                            banner_viewpager.startAutoScroll(2000);
                            // The counter is reset to the first page, because onPageSelected only
                            // updates it when the page changes.
                            banner_length.setText("1/" + actList.size());
                        } else {
                            banner_view.setVisibility(View.GONE);
                        }
                    } else {
                        banner_view.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----personHomePageImages", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, getActivity());
            }
        };
        RequestUtils.personHomePageImages(listener, errorListener);
    }


    /**
     * 服务器请求数据 兼职人才
     */
    private void queryHomepageCasualData() {

        // The query needs the located city, so without it a toast is shown and no request or
        // dialog is made.
        if(Constant.myCity == null){
            ToastUtils.show(getActivity(), "定位失败");
            return;
        }
        final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(), "正在查询...");
        dialog.show();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw---queryHomepageCasualData", response.toString());
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // The section is shown only when "content" exists and holds at least one
                    // resume; otherwise it is hidden.
                    if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                        casual_view.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        for (int i = 0; i < obj.getJSONArray("content").length(); i++) {
                            Resume resume = gson.fromJson(obj.getJSONArray("content").get(i).toString(), Resume.class);
                            // Each parsed resume is added to the list the casual adapter shares,
                            // and the notify call below redraws the grid once after the loop.
                            casualTalentsList.add(resume);
                        }
                        casualTalentsAdapter.notifyDataSetChanged();
                    } else {
                        casual_view.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----queryHomepageCasualData", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, getActivity());
            }
        };
        // Asks for the first page of five resumes in the user's city, newest updateTime first,
        // with types set to "全部"; all values are sent as strings.
        Map<String, Object> values = new HashMap<>();
        values.put("page", String.valueOf(0));
        values.put("size", String.valueOf(5));
        values.put("types", "全部");
        values.put("city", Constant.myCity);
        values.put("sort", "updateTime,DESC");
        Log.e("fsw", values.toString());
        RequestUtils.companyQueryHomepageData(values, listener, errorListener);
    }

    /**
     * 服务器请求数据 匹配
     */
    private void queryHomepageFitData() {

        if(Constant.myCity == null){
            ToastUtils.show(getActivity(),"定位失败");
            return;
        }

        final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(), "正在匹配...");
        dialog.show();


        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw----queryHomepageFitData", response.toString());
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                        fit_me_view.setVisibility(View.VISIBLE);

                        Gson gson = new Gson();
                        // The answer is the whole first page, so it replaces what an earlier
                        // answer left in the list.
                        fitTalentsList.clear();
                        for (int i = 0; i < obj.getJSONArray("content").length(); i++) {
                            Resume resume = gson.fromJson(obj.getJSONArray("content").get(i).toString(), Resume.class);
                            fitTalentsList.add(resume);
                        }
                        fitTalentsAdapter.notifyDataSetChanged();
                    } else {
                        fit_me_view.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----queryHomepageFitData", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, getActivity());
            }
        };
        // Same paging, city and sort as the casual query, but without a types key.
        Map<String, Object> values = new HashMap<>();
        values.put("page", String.valueOf(0));
        values.put("size", String.valueOf(5));
        values.put("city", Constant.myCity);
        values.put("sort", "updateTime,DESC");
        RequestUtils.companyQueryHomepageData(values, listener, errorListener);
    }

    /**
     * 图片滚动栏需要动态添加View实例
     */
    @SuppressLint("NewApi")
    private void addViewForBannerViewPage() {
        // A new page list and a new image loader, with its default drawable, are made on each
        // call.
        viewList = new ArrayList<>();
        loader = new ImageLoader(getActivity(), R.drawable.circle_default_img);
        for (int i = 0; i < actList.size(); i++) {
            // Each activity gets its own inflated slide view, because a view can sit in only one
            // pager position.
            priPhotoView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.list_item_slide_photo, null);
            ImageView img = (ImageView) priPhotoView.findViewById(
                    R.id.slide_photo);
            // The image path ends in the activity's type, a hyphen, its term and ".jpg"; for
            // example, type 2 and term 3 load "2-3.jpg".
            loader.loadImage("http://app-server.example:8099/upload/image/activity/" + actList.get(i).getType() + "-"
                            + actList.get(i).getTerm() + ".jpg",
                    img);
            viewList.add(priPhotoView);
        }
    }

    /**
     * Turns each banner view into one pager page; positions are mapped onto the list with position
     * % size.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        private List<View> viewList;
        /**
         * Cached view count used for the modulo; it is set in the constructor and setListViews.
         * The adapter is only built after a non-empty response, so it is at least 1 there.
         */
        private int size;

        public BannerPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
            size = viewList == null ? 0 : viewList.size();
        }

        public void setListViews(List<View> viewList) {
            this.viewList = viewList;
            size = viewList == null ? 0 : viewList.size();
        }

        @Override
        public int getCount() {
            // With 3 views, positions run 0 to 2, so position % size gives the same index.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position % size));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The view is inserted at child index 0 of the pager, and the same view is returned as
            // the page key.
            try {
                ((ViewPager) container).addView(viewList.get(position % size),
                        0);

            } catch (Exception e) {

            }
            return viewList.get(position % size);
        }
    }

    /**
     * 更多页面
     * 1、搜索岗位
     * 2、匹配人才
     * 3、兼职人才
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Search opens AllJobActivity in "multiple" mode; "more" for fit talent opens the filter
        // list with no extras; "more" for casual talent passes the list ["全部"] under "result".
        switch (v.getId()) {
            case R.id.search_view:
                Intent intent = new Intent(getActivity(), AllJobActivity.class);
                intent.putExtra("mode", "multiple");
                startActivity(intent);
                break;
            case R.id.fit_talents_look_more:
                intent = new Intent(getActivity(), CompanyTalentsAfterFilterActivity.class);
                startActivity(intent);
                break;
            case R.id.casual_look_more:
                intent = new Intent(getActivity(), CompanyTalentsAfterFilterActivity.class);
                List<String> list = new ArrayList<>();
                list.add("全部");
                // The cast holds because the list was created as an ArrayList just above.
                intent.putStringArrayListExtra("result", (ArrayList<String>) list);
                startActivity(intent);
                break;
            default:
                break;

        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is false when the fragment is shown again, for example after switching back to
        // this tab.
        if (!hidden) {
            // Only the fit list is refetched, and only when it is empty. The casual list and the
            // banner are not reloaded here.
            if (fitTalentsList.size() < 1) {
                fitTalentsList.clear();
                queryHomepageFitData();
            }
        }
    }


}
