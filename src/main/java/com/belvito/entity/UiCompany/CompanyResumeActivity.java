/*
 * Shows an employer one job seeker's resume, passed in through the Intent extra "resume", and lets
 * the employer act on it. The header of a ListView holds the resume fields and a photo grid; the
 * rows below list the seeker's circle posts, fetched 20 at a time. The page also handles
 * bookmarking through a check box, chatting, revealing the phone number, and sharing to WeChat or
 * QQ. Each network action goes through RequestUtils, and every error callback hands the failure to
 * BaseRequest.disposeErrorCode. The bookmark check box uses the isHitCheked flag so that only a
 * user toggle sends a request, and a state change made in code does not.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.belvito.entity.UiPerson.adapter.PersonCircleAdapter;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Circle;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;
import com.belvito.entity.view.WelfearGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:  企业查看简历详情
 */
public class CompanyResumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Deserialized from the launching Intent in initView. Every request and every onClick branch
     * reads its id, userId, name, logo and birthday.
     */
    private Resume resume;
    private RoundImageView person_avatar; // 头像
    private TextView load_more;
    private TextView person_name; // 姓名
    private TextView info_view; // 基本信息(性别  年龄  工作年限)
    private TextView salary;
    private TextView address;
    private TextView donejob;
    private TextView job;
    private TextView skill;
    private TextView self_appraisal;
    private TextView mien_text; // "我的风采"
    private View mien_view; // "我的风采" 下面的横线
    private TextView my_circle_text; // "我的圈子"

    private WelfearGridView mien_grid_view;
    /**
     * Starts empty and is replaced with a fixed-size Arrays.asList view in fillData. MienAdapter
     * reads this field on each call, so the replacement becomes visible once notifyDataSetChanged
     * runs.
     */
    private List<String> mienList;
    private MienAdapter mienAdapter;

    private ListView resume_list_view; // 下方的listView
    /**
     * The same instance is handed to PersonCircleAdapter, so queryCircle appends to it in place
     * and each page adds to the rows already shown.
     */
    private List<Circle> circleList;
    private PersonCircleAdapter circleAdapter;
    /**
     * Zero-based page index sent to the circle query. It moves up on "load more" and back down on
     * a failed request.
     */
    private int page = 0;
    private Dialog callPhoneTip;

    private ImageLoader loader;
    private View popChooseItem;
    private PopupWindow popupWindow;
    /**
     * Total number of circle posts the server reports. It is compared with circleList.size() to
     * decide whether the load-more footer stays visible.
     */
    private int totalElements;
    private CheckBox colletion_check; // 是否收藏的伪控件
    private boolean isHitCheked = false; // 为true时选中状态变化才会发起收藏/取消收藏请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide ActivityManager list, which other code can use
        // to close activities as a group.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_resume);
        // Translucent status and navigation bars exist from KitKat (API 19) onward, so the flags
        // are only requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // The Resume must be put into the Intent as a Serializable under the key "resume". Without
        // it this field is null.
        resume = (Resume) getIntent().getSerializableExtra("resume");
        loader = new ImageLoader(CompanyResumeActivity.this, R.drawable.circle_default_img);
        View view_resume_header = LayoutInflater.from(CompanyResumeActivity.this).inflate(R.layout.view_person_resume_header, null);
        View view_resume_footer = LayoutInflater.from(CompanyResumeActivity.this).inflate(R.layout.view_load_more, null);
        // One share-platform view is inflated once and reused. buildSharePop wraps it in a new
        // PopupWindow each time, and its four buttons route back to onClick.
        popChooseItem = LayoutInflater.from(this).inflate(R.layout.pop_share_platform, null);
        popChooseItem.findViewById(R.id.share_wxfriend).setOnClickListener(this);
        popChooseItem.findViewById(R.id.share_wxcircle).setOnClickListener(this);
        popChooseItem.findViewById(R.id.share_qq).setOnClickListener(this);
        popChooseItem.findViewById(R.id.cancel).setOnClickListener(this);
        load_more = (TextView) view_resume_footer.findViewById(R.id.load_more);
        person_avatar = (RoundImageView) view_resume_header.findViewById(R.id.person_avatar);
        person_name = (TextView) view_resume_header.findViewById(R.id.person_name);
        info_view = (TextView) view_resume_header.findViewById(R.id.info_view);
        job = (TextView) view_resume_header.findViewById(R.id.job);
        my_circle_text = (TextView) view_resume_header.findViewById(R.id.my_circle_text);
        salary = (TextView) view_resume_header.findViewById(R.id.salary);
        address = (TextView) view_resume_header.findViewById(R.id.address);
        donejob = (TextView) view_resume_header.findViewById(R.id.donejob);
        skill = (TextView) view_resume_header.findViewById(R.id.skill);
        self_appraisal = (TextView) view_resume_header.findViewById(R.id.self_appraisal);
        mien_text = (TextView) view_resume_header.findViewById(R.id.mien_text);
        mien_view = view_resume_header.findViewById(R.id.mien_view);
        mien_grid_view = (WelfearGridView) view_resume_header.findViewById(R.id.mien_grid_view);
        mienList = new ArrayList<>();
        mienAdapter = new MienAdapter();
        mien_grid_view.setAdapter(mienAdapter);
        resume_list_view = (ListView) findViewById(R.id.resume_list_view);
        // Header and footer are added before setAdapter. On older platform versions, adding a
        // header after the adapter is set throws. The header scrolls with the circle rows, and the
        // footer holds the load-more button.
        resume_list_view.addHeaderView(view_resume_header);
        resume_list_view.addFooterView(view_resume_footer);
        circleList = new ArrayList<>();
        circleAdapter = new PersonCircleAdapter(this, circleList);
        resume_list_view.setAdapter(circleAdapter);
        colletion_check = (CheckBox) findViewById(R.id.colletion_check);

        // State changes from user taps and from code both reach this listener. Only a change made
        // while isHitCheked is true sends a collect or uncollect request.
        colletion_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked means a request to bookmark, unchecked means a request to remove the
                // bookmark.
                if (isHitCheked) {
                    if (isChecked) {
                        colletionResume();
                    } else {
                        deleteColletion();
                    }
                }
            }
        });

        findViewById(R.id.colletion).setOnClickListener(this);
        load_more.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send_message).setOnClickListener(this);
        findViewById(R.id.call_phone).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        // The first page (page 0) of circle posts is requested as soon as the views are wired.
        queryCircle();
        if (resume != null) fillData();
    }

    private void colletionResume() {

        Map<String, Object> values = new HashMap<>();
        values.put("resumeId", resume.getId());
        // Sends the resume id to the bookmark endpoint. The check box already shows checked when
        // this runs, so only a failure needs a change on screen.
        RequestUtils.companyCollectResume(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // A result of 1 means newly bookmarked and 2 means already bookmarked. In both
                    // cases the checked state stays as it is.
                    if (obj.getInt("result") == 1) {
                        ToastUtils.show(CompanyResumeActivity.this, "收藏成功");
                    } else if (obj.getInt("result") == 2) {
                        ToastUtils.show(CompanyResumeActivity.this, "已收藏");
                    } else {
                        ToastUtils.show(CompanyResumeActivity.this, obj.getString("message"));
                        // For any other result the check box returns to unchecked. The flag is
                        // lowered around setChecked so the listener does not fire deleteColletion,
                        // then it is raised again.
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
                BaseRequest.disposeErrorCode(volleyError, CompanyResumeActivity.this);
                // A network failure also reverts to unchecked, using the same flag guard to avoid
                // a second request.
                isHitCheked = false;
                colletion_check.setChecked(false);
                isHitCheked = true;
            }
        });
    }

    private void deleteColletion() {

        Map<String, Object> values = new HashMap<>();
        // Removes the bookmark for this resume id. The check box already shows unchecked when this
        // runs.
        values.put("resumeId", resume.getId());
        RequestUtils.companyDeleteCollect(values, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                Log.e("fsw", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("result") == 1) {
                        ToastUtils.show(CompanyResumeActivity.this, "取消收藏");
                    } else {
                        ToastUtils.show(CompanyResumeActivity.this, obj.getString("message"));
                        // Any result other than 1 restores the checked state without triggering
                        // colletionResume again.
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

                // On a transport error the check box is restored to checked before the error is
                // reported, with the flag guarding against a new request.
                isHitCheked = false;
                colletion_check.setChecked(true);
                isHitCheked = true;
                BaseRequest.disposeErrorCode(volleyError, CompanyResumeActivity.this);
            }
        });
    }

    private void fillData() {
        if (resume.getName() != null)
            person_name.setText(resume.getName());
        ImageLoader imageLoader = new ImageLoader(CompanyResumeActivity.this, R.drawable.default_head);
        // The logo field holds a server-relative path, so the host prefix is joined to it
        // directly. For example, "/upload/a.jpg" becomes the prefix followed by "/upload/a.jpg".
        imageLoader.loadImage("http://www.jobsite.example:8099" + resume.getLogo(), person_avatar);
        // Builds one summary line from gender, age and work years, joining the parts that are
        // present with " / ". For example, sex "1", a birthday, and workYear "3年" give "男 / 25岁 /
        // 3年". If sex is neither "1" nor "0", the line starts with " / ".
        StringBuffer sb = new StringBuffer();
        if ("1".equals(resume.getSex())) sb.append("男");
        else if ("0".equals(resume.getSex())) sb.append("女");
        if (resume.getBirthday() != null)
            sb.append(" / " + StringUtil.getAgeByBirthday(resume.getBirthday()) + "岁");
        if (resume.getWorkYear() != null) sb.append(" / " + resume.getWorkYear());
        info_view.setText(sb.toString());
        // Each optional text field falls back to the label "未设置" when null, so no view keeps stale
        // or empty placeholder text.
        if (resume.getType() != null)
            job.setText("期望工作：" + resume.getType());
        else
            job.setText("期望工作：未设置");
        if (resume.getSalary() != null) salary.setText(resume.getSalary() + "元/月");
        else salary.setText("未设置");
        if (resume.getAddress() != null) address.setText(resume.getAddress());
        else address.setText("未设置");
        if (resume.getDoneJob() != null) donejob.setText(resume.getDoneJob());
        else donejob.setText("未设置");
        if (resume.getSkill() != null) skill.setText(resume.getSkill());
        else skill.setText("未设置");
        if (resume.getSelfAssessment() != null) self_appraisal.setText(resume.getSelfAssessment());
        else self_appraisal.setText("未设置");

        // The photo section heading and its divider show only when an images array exists. A
        // non-null but empty array still shows the heading with an empty grid.
        if (resume.getImages() != null) {
            mien_text.setVisibility(View.VISIBLE);
            mien_view.setVisibility(View.VISIBLE);
            mienList = Arrays.asList(resume.getImages());
            mienAdapter.notifyDataSetChanged();
        } else {
            mien_text.setVisibility(View.GONE);
            mien_view.setVisibility(View.GONE);
        }
        // The bookmark state is fetched only after the fields are filled. Until its response
        // arrives, isHitCheked remains false.
        isCollection();
    }

    private void queryCircle() {
        // A modal loading dialog covers every page request, and both callbacks dismiss it.
        final Dialog dialog = ProgressBar.createLoadingDialog(CompanyResumeActivity.this, "加载中...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        // Fixed page size of 20, paired with the current page index and the seeker's user id.
        values.put("size", "20");
        values.put("page", page);
        values.put("userId", resume.getUserId());
        RequestUtils.companyQueryMyCircleByUserId(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // The "my circle" heading shows only if this page returned at least one item.
                    // Each JSON object is mapped to a Circle through Gson and appended, so later
                    // pages extend the list.
                    if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                        my_circle_text.setVisibility(View.VISIBLE);
                        JSONArray array = obj.getJSONArray("content");
                        Gson gson = new Gson();
                        Circle circle;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            circle = gson.fromJson(object.toString(), Circle.class);
                            circleList.add(circle);
                            Log.e("fsw", circle.toString());
                        }
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        my_circle_text.setVisibility(View.GONE);
                    }
                    // The footer stays visible while the server total exceeds the rows loaded. For
                    // example, with a total of 45, pages 0 and 1 give 20 and 40 rows and keep it
                    // visible; page 2 brings the count to 45 and hides it. A missing
                    // "totalElements" key throws into the catch, and the footer stays as it was.
                    totalElements = obj.getInt("totalElements");
                    if (totalElements > circleList.size()) {
                        load_more.setVisibility(View.VISIBLE);
                    } else {
                        load_more.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("fsw----personCircle", error.toString());
                dialog.dismiss();
                // The page goes back down, so the next tap on load more asks again for the page
                // that failed instead of skipping it.
                page--;
                BaseRequest.disposeErrorCode(error, CompanyResumeActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {

        BelviToDbService service = null;
        User user = null;
        // The share title, image and link are built on every click, whichever button was pressed.
        // The title embeds the age, name and desired job type.
        final String title = "【简才招聘】" + StringUtil.getAgeByBirthday(resume.getBirthday()) + "岁的"
                + resume.getName() + "想找一份" + resume.getType() + "的工作，求带走";
        UMImage image;
        // The resume logo is used as the share image only if it is non-empty and contains a "/",
        // which marks it as a path. Otherwise a fixed site logo is used.
        if (resume.getLogo() != null && !"".equals(resume.getLogo()) && resume.getLogo().contains("/")) {
            image = new UMImage(this, "http://www.jobsite.example:8099" + resume.getLogo());
        } else {
            image = new UMImage(this, "http://www.jobsite.example:8099/home/jianShare/images/logo.png");
        }
        // The share link carries the resume id, so the shared page opens this same resume.
        String url = "http://www.jobsite.example:8099/home/jianShare/shareMe.html?id=" + resume.getId();
        String shareContent = "都说招人困难，我看挺简单，上简才，人才多，真实靠谱，电话直接免费联系求职者!";
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                buildSharePop();
                break;
            case R.id.colletion: // 模拟点击checkBox;
                // The visible bookmark button stands in for the check box. The flag is raised only
                // around this toggle, so the listener sends exactly one collect or uncollect
                // request, and it is lowered afterwards.
                isHitCheked = true;
                colletion_check.setChecked(colletion_check.isChecked() ? false : true);
                isHitCheked = false;
                // 行为方法在checkBox里
                break;
            case R.id.send_message:
                // Before the chat opens, the seeker is saved as a local contact under the IM name
                // "jc_person_" plus the user id, along with the name and logo. The same three
                // values are passed to ChatActivity.
                service = new BelviToDbService(this);
                user = new User();
                user.setImName("jc_person_" + resume.getUserId());
                user.setNickName(resume.getName());
                user.setAvatar(resume.getLogo());
                service.insertContacts(user);
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("imname", "jc_person_" + resume.getUserId());
                intent.putExtra("nickname", resume.getName());
                intent.putExtra("avatar", resume.getLogo());
                startActivity(intent);
                break;
            case R.id.call_phone:
                companyCallperson();
                break;
            // page is advanced before the request; a failed request steps it back.
            case R.id.load_more:
                page++;
                queryCircle();
                break;
            case R.id.cancel: // 取消分享
                if (popupWindow != null) popupWindow.dismiss();
                break;
            case R.id.share_wxfriend:
                // Each share button first dismisses the popup, which runs the dismiss listener
                // that restores full window brightness, and then starts a share for its platform.
                if (popupWindow != null) popupWindow.dismiss();
                new ShareAction(CompanyResumeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .withText(shareContent)
                        .share();
                break;
            case R.id.share_wxcircle:
                if (popupWindow != null) popupWindow.dismiss();
                new ShareAction(CompanyResumeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .withText(shareContent)
                        .share();
                break;
            case R.id.share_qq:
                if (popupWindow != null) popupWindow.dismiss();
                new ShareAction(CompanyResumeActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .withText(shareContent)
                        .share();
                break;
        }
    }

    private void buildSharePop() {

        // The one reused popChooseItem view is detached from any earlier popup before a new
        // PopupWindow wraps it, and an old popup still showing is closed.
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The popup spans the full width and fits its content height. The final true makes it
        // focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(popChooseItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setFocusable(true);

        popupWindow.setAnimationStyle(R.style.AnimationPopWindow);//设置动画

        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));

        popupWindow.setOutsideTouchable(true);
        // 设置显示位置
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置背景颜色变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity window is dimmed to 70% alpha while the popup shows. The dismiss listener
        // sets it back to 1 however the popup closes.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    // 分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        // This one listener, created with the activity, is the callback for all three share
        // actions and only shows a toast for success, failure or cancel.
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(CompanyResumeActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(CompanyResumeActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(CompanyResumeActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void companyCallperson() {

        // Asks the server for the seeker's phone number by jobSeekerId, with a loading dialog that
        // both callbacks dismiss.
        final Dialog dialog = ProgressBar.createLoadingDialog(CompanyResumeActivity.this, "请稍后...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("jobSeekerId", resume.getUserId());
        RequestUtils.companyCallperson(values, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // The number is only offered when the result is 1. Any other result shows a
                    // generic failure toast.
                    if (obj.getInt("result") == 1) {
                        String name = resume.getName();
                        // Missing "data" throws a JSONException, which the catch below reports as
                        // a parse error toast.
                        final String telephone = obj.getString("data");
                        if (telephone != null) {
                            callPhoneTip = ProgressBar.createCallPhoneTip(CompanyResumeActivity.this, name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) { // 拨打电话
                                    if (callPhoneTip != null) callPhoneTip.dismiss();
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself, so no call permission is
                                    // needed here.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            ToastUtils.show(CompanyResumeActivity.this, obj.getString("message"));
                        }
                    } else {
                        ToastUtils.show(CompanyResumeActivity.this, "获取对方电话信息失败!");
                    }
                } catch (JSONException e) {
                    ToastUtils.show(CompanyResumeActivity.this, "数据解析异常!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, CompanyResumeActivity.this);
            }
        });
    }

    /**
     * 查询是否已经收藏简历
     */
    public void isCollection() {

        // Fetches whether this company has already bookmarked the resume and shows the answer on
        // the check box without sending a bookmark request.
        final Dialog dialog = ProgressBar.createLoadingDialog(CompanyResumeActivity.this, "请稍后...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("resumeId", resume.getId());
        RequestUtils.companyQueryResume(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response);
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // The check box is set with the flag lowered, so the listener ignores this
                    // change. The flag is then raised, which enables bookmarking through the
                    // listener from here on. A response without "hasCollect" is treated as not
                    // bookmarked.
                    if (obj.has("hasCollect")) {
                        isHitCheked = false;
                        colletion_check.setChecked(obj.getBoolean("hasCollect"));
                        isHitCheked = true;
                    } else {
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
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                // On failure the check box and the flag are left as they were, and only the dialog
                // is closed.
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, CompanyResumeActivity.this);
            }
        });
    }

    /**
     * Grid adapter for the resume's photo paths. Every method reads the mienList field as it
     * stands, so it follows the list fillData swaps in.
     */
    private class MienAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mienList.size();
        }

        @Override
        public Object getItem(int position) {
            return mienList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflated cells keep their ImageView in a holder set as the tag, so recycled cells
            // skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CompanyResumeActivity.this).inflate(R.layout.list_item_circle_photo, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each stored path is relative to the same host as the avatar and is loaded through
            // the shared loader, which uses the circle default image as its placeholder.
            loader.loadImage("http://www.jobsite.example:8099" + mienList.get(position), holder.icon);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
        }
    }
}
