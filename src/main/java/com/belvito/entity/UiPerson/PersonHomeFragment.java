/*
 * Builds the job seeker's home screen: a rotating banner of activities, a "fit for you" list
 * filtered by the account's job type and a part-time list, both limited to the current city.
 * initView wires the views and, on first entry only, starts three network requests through
 * RequestUtils. Each callback parses JSON into the shared lists, and BannerPagerAdapter or
 * JobAdapter redraws them. The banner page index is kept in a field so that taps on a banner image
 * open the matching activity. Visibility of the hidden-profile tip follows the account flag, both
 * at start and whenever that preference key changes.
 */
package com.belvito.entity.UiPerson;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.belvito.entity.UiCommon.SettingsActivity;
import com.belvito.entity.UiPerson.adapter.JobAdapter;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Activities;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.AccountUtils;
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

public class PersonHomeFragment extends Fragment   implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener{
    private View rootView;
    private AutoScrollViewPager banner_viewpager;
    private TextView banner_length;
    private TextView search_text;
    private WelfearGridView fit_job_list_view;
    private WelfearGridView casual_job_list_view;
    /**
     * Stays true until initView has started the first round of requests; if the view is rebuilt on
     * the same instance, the lists are recreated empty and are not fetched again.
     */
    private boolean isFirstEnter = true;
    private  ImageLoader loader;
    private JobAdapter fitJobAdapter;
    private JobAdapter casualJobAdapter;
    private List<MapJob> fitJobList;
    private List<MapJob> casualJobList;
    /**
     * Job type from AccountUtils, sent as "types" in the fit query and passed on by the "look
     * more" link; it is re-read when the fragment is shown again.
     */
    private String type;
    /**
     * Index of the banner page currently selected, updated by onPageSelected and read by every
     * banner image's click listener.
     */
    private int position=0;
    private BannerPagerAdapter bannerPagerAdapter;
    /**
     * One inflated slide per entry of actList, in the same order, so page index k shows
     * actList.get(k).
     */
    private List<View> viewList;
    /**
     * Reused for each slide inflated in addViewForBannerViewPage; after the loop it holds the last
     * slide.
     */
    private View view;
    private View fit_me_view;
    private View casual_view;
    /**
     * Stays null until the first successful banner response; later responses clear and refill the
     * same list.
     */
    private List<Activities> actList;
    private View banner_view;
    private View tip_view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_home, container,
                false);
        initView();
        return rootView;

    }

    /**
     * Must run after rootView is inflated, because every lookup below reads from it; the adapters
     * are bound to their empty lists before any request, so the callbacks only need to add items
     * and notify.
     */
    private void initView() {
        loader = new ImageLoader(getActivity(), R.drawable.circle_default_img);
        type = AccountUtils.getJobs();
        banner_view = rootView.findViewById(R.id.banner_view);
        tip_view = rootView.findViewById(R.id.tip_view);
        rootView.findViewById(R.id.tip_switch).setOnClickListener(this);
        search_text = (TextView) rootView.findViewById(R.id.search_text);
        search_text.setFocusable(true);
        search_text.setFocusableInTouchMode(true);
        search_text.requestFocus();
        //轮播图
        banner_viewpager = (AutoScrollViewPager) rootView.findViewById(R.id.banner_viewpager);
        banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a one-based counter: with three activities, selecting page index 2
                // displays "3/3".
                banner_length.setText(position+1 + "/" + actList.size());
                PersonHomeFragment.this.position=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner_length = (TextView) rootView.findViewById(R.id.banner_length);

        //适合你的--------
        fit_me_view = rootView.findViewById(R.id.fit_me_view);
        fit_job_list_view= (WelfearGridView) rootView.findViewById(R.id.fit_job_list_view);
        fitJobList =new ArrayList<>();
        fitJobAdapter=new JobAdapter(getActivity(),fitJobList);
        fit_job_list_view.setAdapter(fitJobAdapter);
        fit_job_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),PersonCommsgAndJobmsgActivity.class);
                // The grid position indexes fitJobList directly, since the adapter was built on
                // that same list.
                intent.putExtra("mapJob",(Serializable)fitJobList.get(position));
                startActivity(intent);
            }
        });
        //适合你的--------

        //兼职推荐-----------
        casual_job_list_view= (WelfearGridView) rootView.findViewById(R.id.casual_job_list_view);
        casualJobList =new ArrayList<>();
        casualJobAdapter=new JobAdapter(getActivity(),casualJobList);
        casual_job_list_view.setAdapter(casualJobAdapter);
        casual_job_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),PersonCommsgAndJobmsgActivity.class);
                intent.putExtra("mapJob",(Serializable)casualJobList.get(position));
                startActivity(intent);
            }
        });
        casual_view = rootView.findViewById(R.id.casual_view);
        //兼职推荐-----------
        rootView.findViewById(R.id.search_view).setOnClickListener(this);
        //名企双选
        rootView.findViewById(R.id.famous_company_view).setOnClickListener(this);
        //招聘会
        rootView.findViewById(R.id.recruiting_fair_view).setOnClickListener(this);

        //更多
        rootView.findViewById(R.id.fit_job_look_more).setOnClickListener(this);
        rootView.findViewById(R.id.casual_look_more).setOnClickListener(this);
        //判断是否隐身
        if("true".equals(AccountUtils.getIsPersonHidden())){
            tip_view.setVisibility(View.VISIBLE);
        }else{
            tip_view.setVisibility(View.GONE);
        }
        // The fit and casual queries each check Constant.myCity themselves, so with no city each
        // shows a toast and sends nothing.
        if(isFirstEnter) {
            queryHomepageFitData();
            queryHomepageCasualData();
            //加载轮播图
            personHomePageImages();
            isFirstEnter = false;
        }
        // Registered on the default shared preferences so onSharedPreferenceChanged can update the
        // tip while the screen is open.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * 轮播图
     */private void personHomePageImages() {
        // The loading dialog is dismissed in both the success and error callbacks, before any
        // parsing, so a JSONException cannot leave it on screen.
        final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(), "正在匹配...");
        dialog.show();
        RequestUtils.personHomePageImages(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw----personHomePageImages", response);
                dialog.dismiss();
                try {
                    JSONObject obj=new JSONObject(response);
                    // Only a "result" of 1 with a non-empty "data" array shows the banner; any
                    // other value hides the whole banner area.
                    if(obj.getInt("result")==1){
                        JSONArray array=obj.getJSONArray("data");
                        if (array.length() >0) {
                            banner_view.setVisibility(View.VISIBLE);
                            Gson gson =new Gson();
                            if(actList != null){
                                actList.clear();
                            }else {
                                actList=new ArrayList<Activities>();
                            }
                            for (int i=0;i<array.length();i++){
                                Activities act=gson.fromJson(array.get(i).toString(),Activities.class);
                                actList.add(act);
                            }
                            // Slides must exist before the adapter is built, because
                            // BannerPagerAdapter takes the size of viewList in its constructor.
                            addViewForBannerViewPage();//添加View
                            bannerPagerAdapter = new BannerPagerAdapter(viewList);
                            banner_viewpager.setAdapter(bannerPagerAdapter);
                            banner_viewpager.startAutoScroll();
                            banner_viewpager.startAutoScroll(2000);
                            // Sets the counter to the first page directly, since onPageSelected
                            // runs only when the page changes.
                            banner_length.setText("1/" + actList.size());
                        } else {
                            banner_view.setVisibility(View.GONE);
                        }
                    }else{
                        banner_view.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----personHomePageImages", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, getActivity());
            }
        });
    }


    @SuppressLint("NewApi")
    private void addViewForBannerViewPage(){
        viewList = new ArrayList<View>();
        for(int i = 0;i<actList.size();i++){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_slide_photo, null);
            ImageView img = (ImageView) view.findViewById(R.id.slide_photo);
            // The image file name is built from each activity's type and term, for example type 2
            // and term 5 give "2-5.jpg".
            loader.loadImage("http://images.example:8099/upload/image/activity/"+actList.get(i).getType()+"-"+actList.get(i).getTerm()+".jpg",img);
            viewList.add(view);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the activity at the current banner position, not the loop index,
                    // and only when the login flag is the string "true"; otherwise a toast asks
                    // the user to log in.
                    if("true".equals(AccountUtils.getIsLogin())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PersonFindDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ativity", actList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        ToastUtils.show(getActivity(),"登录查看详情");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each clickable area by its view id; ids not listed fall through to the empty
        // default.
        switch (v.getId()) {
            case R.id.tip_switch:
               //去设置
                Intent intent=new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                // Hides the tip at once instead of waiting for the preference change.
                tip_view.setVisibility(View.GONE);
                break;
            case R.id.search_view:
                //搜索
                Intent searchIntent = new Intent(getActivity(), AllJobActivity.class);
                searchIntent.putExtra("mode","multiple");
                startActivity(searchIntent);
                break;
            case R.id.casual_look_more:
                //推荐兼职更多
                Intent casualIntent=new Intent(getActivity(),PersonJobAfterFilterActivity.class);
                startActivity(casualIntent);
                break;
            // This case and recruiting_fair_view both check the login flag and open the login
            // screen when it is not "true".
            case R.id.famous_company_view:
                //名企特邀
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent fairIntent = new Intent(getActivity(), PersonRecruitmentFairActivity.class);
                    startActivity(fairIntent);
                }else{
                    ToastUtils.show(getActivity(), "请登录");
                    Intent loginIntent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(loginIntent);
                }
                  break;
            case R.id.recruiting_fair_view:
                //线上招聘会
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent famousCompanyIntent = new Intent(getActivity(), PersonFamousCompanyActivity.class);
                    startActivity(famousCompanyIntent);
                }else{
                    ToastUtils.show(getActivity(), "请登录");
                    Intent loginIntent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(loginIntent);
                }
                 break;
            case R.id.fit_job_look_more:
                //适合你的更多
                Intent fitJobIntent=new Intent(getActivity(),PersonJobAfterFilterActivity.class);
                // The filter screen receives a one-element string list under "result" holding the
                // current job type.
                List<String> list=new ArrayList<>();
                list.add(type);
                fitJobIntent.putStringArrayListExtra("result", (ArrayList<String>) list);
                startActivity(fitJobIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Reloads only when the fit list is empty, for example after an earlier query was
            // skipped because the user was not logged in. Both query methods append to their
            // lists, so the casual list is cleared and its adapter refreshed first to avoid
            // doubling the entries.
            if (fitJobList.size() < 1) {
                fitJobList.clear();
                casualJobList.clear();
                casualJobAdapter.notifyDataSetChanged();
                type=AccountUtils.getJobs();
                queryHomepageFitData();
                queryHomepageCasualData();
            }
        }
    }

    /**
     * 页面数据初始化—--兼职推荐
     */
    private void queryHomepageCasualData() {

        // Sends page 0 with size 5, so at most five recent (createTime descending) recruiting jobs
        // for the current city are requested.
        if (Constant.myCity==null) {
            ToastUtils.show(getActivity(), "定位失败");
        }else {
            final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(), "正在查询...");
            dialog.show();
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("page", String.valueOf(0));
            values.put("size", String.valueOf(5));
            values.put("city", Constant.myCity);
            values.put("recruiting", String.valueOf(1));
            values.put("sort","createTime,DESC");
            Log.e("fsw---queryHomepageCasualDatai", values.toString());
            RequestUtils.personQueryHomePageData(values, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    Log.e("fsw----queryHomepageCasualData", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A reply with no "content" array throws JSONException, which is only
                        // printed, so the section keeps whatever it showed before.
                        JSONArray array = obj.getJSONArray("content");
                        if (array.length() > 0) {
                            casual_view.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            // Items are appended, never replaced, so a second call without
                            // clearing the list would show duplicates.
                            for (int i = 0; i < array.length(); i++) {
                                MapJob mapJob = gson.fromJson(array.get(i).toString(), MapJob.class);
                                casualJobList.add(mapJob);
                            }
                            casualJobAdapter.notifyDataSetChanged();
                        } else {
                            casual_view.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fsw----queryHomepageCasualData", error.toString());
                    dialog.dismiss();
                    BaseRequest.disposeErrorCode(error, getActivity());
                }
            });
        }
    }

    /**
     * 页面数据初始化------适合你的
     */
    private void queryHomepageFitData() {

        if (Constant.myCity==null) {
            ToastUtils.show(getActivity(), "定位失败");
        }else if(type==null||!"true".equals(AccountUtils.getIsLogin())) {
            fit_me_view.setVisibility(View.GONE);
        }else {
            final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(), "正在匹配...");
            dialog.show();
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("page", String.valueOf(0));
            values.put("size", String.valueOf(5));
            // Identical to the casual query except for "types", which restricts results to the
            // account's job type.
            values.put("types", type);
            values.put("city", Constant.myCity);
            values.put("recruiting", String.valueOf(1));
            values.put("sort","createTime,DESC");
            RequestUtils.personQueryHomePageData(values, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    Log.e("fsw----queryHomepageData", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray array = obj.getJSONArray("content");
                        // An empty result hides the whole "fit for you" block, including its "look
                        // more" link.
                        if (array.length() > 0) {
                            fit_me_view.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                MapJob mapJob = gson.fromJson(array.get(i).toString(), MapJob.class);
                                fitJobList.add(mapJob);
                            }
                            fitJobAdapter.notifyDataSetChanged();
                        } else {
                            fit_me_view.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("fsw----queryHomepageData", error.toString());
                    dialog.dismiss();
                    BaseRequest.disposeErrorCode(error, getActivity());
                }
            });

        }
    }

    /**
     * 轮播图控制器
     *
     */
    public class BannerPagerAdapter extends PagerAdapter {
        private List<View> viewList;
        /**
         * Cached list length, used as the modulo base in destroyItem and instantiateItem; the
         * adapter is only created here after at least one activity was added, so the value is
         * positive when paging.
         */
        private int size;

        public BannerPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
            size = viewList == null ? 0 : viewList.size();
        }

        /**
         * Replaces the slide list and recomputes size so that the modulo in instantiateItem stays
         * in range.
         */
        public void setListViews(List<View> viewList) {
            this.viewList = viewList;
            size = viewList == null ? 0 : viewList.size();
        }

        @Override
        public int getCount() {
            // Reports the live list length rather than the cached size, so the two diverge only if
            // the list is changed without calling setListViews.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the slide views themselves, because instantiateItem returns the
            // view it added.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position % size));

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged
            // instead of keeping the old views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView is ignored, and the same slide is still returned as the
            // page key.
            try {
                ((ViewPager) container).addView(viewList.get(position % size), 0);
            } catch (Exception e) {
            }
            // With three slides, position 4 maps to slide 1 because 4 % 3 is 1.
            return viewList.get(position % size);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the hidden-profile key is handled; the new value is read again through
        // AccountUtils, and the stored string "true" shows the tip.
        if (key.equals("isPersonHidden")) {
        if("true".equals(AccountUtils.getIsPersonHidden())){
            tip_view.setVisibility(View.VISIBLE);
        }else{
            tip_view.setVisibility(View.GONE);
        }
    }

    }
}
