/*
 * Loads the signed-in company's profile from the server and shows it read-only: name, phone and
 * contact person, address, description, logo, business licence with its review state, a rotating
 * banner of brochure images, and a welfare summary. onCreate sets up the views and starts
 * queryCompanyMessage, whose success callback parses the response into the company and welfare
 * fields and fills each view. The edit button passes those two objects to the edit screen, and a
 * result code of 1 from that screen repeats the query. The banner counter and the pager adapter
 * both read the image list built in that callback.
 */
package com.belvito.entity.UiCompany;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.pojo.Welfare;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.view.autoScroll.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业信息预览界面
 */
public class CompanyMessageActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Parsed from the "data" object of the last successful query and handed to the edit screen;
     * null until a query succeeds.
     */
    private Company company;
    /**
     * Parsed from the "welfare" object nested inside "data"; also handed to the edit screen.
     */
    private Welfare welfare;

    // Company_avatar
    private ImageView company_avatar;
    // 公司名称
    private TextView company_name;
    private TextView linkman;
    private TextView address;
    // 公司简介
    private TextView company_profile;
    // 公司福利
    private TextView company_welfare;
    private TextView license_status;
    private TextView no_license;
    private View license_view;
    private ImageView license;
    private View brochure_view;
    private View no_brochure_view;
    private View priPhotoView;
    /**
     * Relative image paths taken from the company's comma-separated images string; cleared and
     * refilled on each successful query, so a repeated query does not add duplicates.
     */
    private List<String> iamgeList;
    private AutoScrollViewPager banner_viewpager;
    private TextView banner_length;
    private ImageLoader loader;
    /**
     * One inflated slide per entry of iamgeList, in the same order; rebuilt by
     * addViewForBannerViewPage on every load.
     */
    private List<View> viewList;
    private BannerPagerAdapter bannerPagerAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加到ActivityManager
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_message);

        // Translucent status and navigation bars are requested only on KitKat and later, where
        // these window flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        company_avatar = (ImageView) findViewById(R.id.company_avatar);
        company_name = (TextView) findViewById(R.id.company_name);
        linkman = (TextView) findViewById(R.id.linkman);
        address = (TextView) findViewById(R.id.address);

        company_profile = (TextView) findViewById(R.id.company_profile);
        company_welfare = (TextView) findViewById(R.id.company_welfare);

        license_status = (TextView) findViewById(R.id.license_status);
        no_license = (TextView) findViewById(R.id.no_license);
        license_view = findViewById(R.id.license_view);
        license = (ImageView) findViewById(R.id.license);

        brochure_view = findViewById(R.id.brochure_view);
        no_brochure_view = findViewById(R.id.no_brochure_view);

        banner_viewpager = (AutoScrollViewPager) findViewById(R.id.banner_viewpager);
        banner_length = (TextView) findViewById(R.id.banner_length);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.edit_message_button).setOnClickListener(this);

        // The page listener below reads iamgeList, which is filled only in the response callback;
        // the pager has pages only after that callback sets the adapter.
        queryCompanyMessage();
        banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based page index into a one-based counter, e.g. position 2 with
                // three images shows "3/3".
                banner_length.setText((position + 1)+"/"+iamgeList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 查询企业信息
     */
    private void queryCompanyMessage() {
        // Both the success and error callbacks dismiss the loading dialog, so it stays up for one
        // round trip.
        final Dialog dialog = ProgressBar.createLoadingDialog(this,"正在查询...");
        dialog.show();
        RequestUtils.companyQueryCommsg(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw", s.toString());
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only result 1 counts as success; any other value shows the error instead of
                    // filling the views.
                    int result = obj.getInt("result");
                    if (result == 1) {
                        Gson gson = new Gson();
                        //解析公司信息
                        company = gson.fromJson(obj.getJSONObject("data").toString(), Company.class);
                        // 公司名称
                        if (company.getName() != null && !"".equals(company.getName())) {
                            // An empty or null field leaves the layout's existing text in place
                            // rather than clearing it.
                            company_name.setText(company.getName());
                        }
                        // 设置联系人和联系电话
                        StringBuffer sb = new StringBuffer();
                        // The phone label is always written, and phone and contact are appended
                        // only when present, e.g. phone and contact X give label, phone, then "
                        // (X)".
                        sb.append("联系电话：");
                        if (company.getTelephone() != null && !"".equals(company.getTelephone())) {
                            sb.append(company.getTelephone());
                        }
                        if(company.getLinkman() != null && !"".equals(company.getLinkman())) {
                            sb.append(" ("+company.getLinkman()+")");
                        }
                        linkman.setText(sb.toString());
                        // 地址
                        if (company.getAddress() != null && !"".equals(company.getAddress())) {
                            address.setText(company.getAddress());
                        }
                        // 公司简介
                        if (company.getDescription() != null && !"".equals(company.getDescription())) {
                            company_profile.setText(company.getDescription());
                            company_profile.setGravity(Gravity.NO_GRAVITY);
                            company_profile.setTextColor(getResources().getColor(R.color.color_b));
                        } else {
                            // With no description, a centred prompt in another colour is shown
                            // instead; gravity and colour are set in both branches, so a later
                            // reload that has a description restores the normal style.
                            company_profile.setText("填写公司简介，关注度立即上升!");
                            company_profile.setGravity(Gravity.CENTER);
                            company_profile.setTextColor(getResources().getColor(R.color.text_color_other));
                        }
                        // 公司Logo
                        if(company.getLogo() != null && !"".equals(company.getLogo())){
                            // A new loader is made for each kind of image so each uses its own
                            // placeholder; the logo path from the server is relative and gets the
                            // image server prefix.
                            loader = new ImageLoader(CompanyMessageActivity.this,R.drawable.default_logo);
                            loader.loadImage("http://img.example:8099"+company.getLogo(),company_avatar);
                        }
                        // 营业执照
                        if (company.getBusinessLicense() != null && !"".equals(company.getBusinessLicense())) {
                            // Review 1 means approved, 2 means rejected, and any other value,
                            // including 0, shows the waiting-for-review label.
                            if (company.getReview() == 1) {
                                license_status.setText("(通过审核)");
                            } else if (company.getReview() == 2){
                                license_status.setText("(审核未通过)");
                            } else {
                                license_status.setText("(等待审核)");
                            }
                            no_license.setVisibility(View.GONE);
                            license_view.setVisibility(View.VISIBLE);
                            loader = new ImageLoader(CompanyMessageActivity.this,R.drawable.circle_default_img);
                            loader.loadImage("http://img.example:8099" + company.getBusinessLicense(), license);
                        } else {
                            // Without a licence path the status label is hidden and the "no
                            // licence" text is shown instead.
                            license_status.setVisibility(View.GONE);
                            no_license.setVisibility(View.VISIBLE);
                            license_view.setVisibility(View.GONE);
                        }
                        // 公司图片
                        if (company.getImages() != null && !"".equals(company.getImages())) {
                            brochure_view.setVisibility(View.VISIBLE);
                            no_brochure_view.setVisibility(View.GONE);
                            // The list is reused across reloads; clearing it keeps the counter and
                            // slides in step with the latest images string.
                            if (iamgeList != null) {
                                iamgeList.clear();
                            } else {
                                iamgeList = new ArrayList<String>();
                            }
                            String images = company.getImages();
                            // Splitting "a.jpg,b.jpg" gives two entries, hence two banner slides
                            // and a counter starting at "1/2".
                            String[] split = images.split(",");
                            Collections.addAll(iamgeList, split);
                            // viewPager
                            addViewForBannerViewPage();
                            // A fresh adapter is created on every load so the pager shows the
                            // rebuilt viewList.
                            bannerPagerAdapter = new BannerPagerAdapter(viewList);
                            banner_viewpager.setAdapter(bannerPagerAdapter);
                            banner_viewpager.startAutoScroll();
                            banner_viewpager.startAutoScroll(2000);
                            // The counter starts at the first page; onPageSelected updates it as
                            // pages change.
                            banner_length.setText("1/"+iamgeList.size());
                        } else {
                            brochure_view.setVisibility(View.GONE);
                            no_brochure_view.setVisibility(View.VISIBLE);
                        }
                        // 解析员工福利
                        welfare = gson.fromJson(obj.getJSONObject("data").getJSONObject("welfare").toString(), Welfare.class);
                        // 设置员工福利
                        StringBuffer welfareText = new StringBuffer();
                        // Each flag equal to 1 adds a label followed by the list separator; the
                        // free-text welfare and supply fields follow, supply last with no
                        // separator. Example: bagEats 1, wrap 1, other flags 0 and both texts null
                        // gives "包吃、包住、".
                        if (welfare.getBagEats() == 1) {
                            welfareText.append("包吃、");
                        }
                        if (welfare.getWrap() == 1) {
                            welfareText.append("包住、");
                        }
                        if (welfare.getCoupleRoom() == 1) {
                            welfareText.append("有夫妻房、");
                        }
                        if (welfare.getRentalSubsidies() == 1) {
                            welfareText.append("住房补贴、");
                        }
                        if (welfare.getWelfare() != null) {
                            welfareText.append(welfare.getWelfare() + "、");
                        }
                        if (welfare.getSupply() != null) {
                            welfareText.append(welfare.getSupply());
                        }
                        company_welfare.setText(welfareText.toString());
                    } else {
                        // On a non-success result none of the views or fields are changed, so the
                        // previous values remain.
                        showNetworkError();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key such as "data" or "welfare" stops parsing
                    // here; views already filled before the failure keep their new values.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw", volleyError.toString());
                dialog.dismiss();
                // Network failures go to the shared error handler with this activity as context.
                BaseRequest.disposeErrorCode(volleyError,CompanyMessageActivity.this);
            }
        });
    }

    @SuppressLint("NewApi")
    private void addViewForBannerViewPage() {
        // Replaces the previous slide list instead of adding to it, so a reload drops the old
        // slides.
        this.viewList = new ArrayList<View>();
        loader = new ImageLoader(this,R.drawable.circle_default_img);
        for (int i = 0; i < iamgeList.size(); i++) {
            // Each slide is inflated without a parent; the pager attaches it later in
            // instantiateItem.
            priPhotoView = LayoutInflater.from(this).inflate(R.layout.list_item_slide_photo, null);
            ImageView img=(ImageView) priPhotoView.findViewById(R.id.slide_photo);
            loader.loadImage("http://img.example:8099" + iamgeList.get(i), img);
            viewList.add(priPhotoView);
        }
    }

    /**
     * Pager adapter that hands out the prebuilt slide views, mapping each position onto the list
     * with modulo so a position past the end wraps to an existing slide.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        private List<View> viewList;
        /**
         * Cached list length used for the modulo; the constructor and setListViews keep it in step
         * with viewList.
         */
        private int size;
        public BannerPagerAdapter(List<View> viewList){
            this.viewList = viewList;
            size = viewList == null ? 0 :viewList.size();
        }

        public void setListViews(List<View> viewList){
            this.viewList = viewList;
            size = viewList == null ? 0 :viewList.size();
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(viewList.get(position % size));
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every item as changed on
            // notifyDataSetChanged, so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The slide view is inserted at index 0 of the pager; any exception from addView is
            // ignored and the same view is still returned as the page key.
            try{
                ((ViewPager)container).addView(viewList.get(position % size),0);
            }catch (Exception e) {
            }
            // The view itself is the key object, which is what isViewFromObject compares against.
            return viewList.get(position % size);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit_message_button :
                Intent intent = new Intent(this,CompanyEditMessageActivity.class);
                // Passes the objects from the last successful query; if none has succeeded yet,
                // both extras are null.
                intent.putExtra("company",company);
                intent.putExtra("welfare",welfare);
                startActivityForResult(intent,1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the edit screen started in onClick; only a result code of 1
        // triggers a reload.
        if(requestCode == 1 && resultCode == 1){
            //查询公司信息
            queryCompanyMessage();
        }
    }
}
