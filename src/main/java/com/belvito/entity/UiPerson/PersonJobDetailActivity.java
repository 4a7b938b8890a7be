/*
 * Shows one job posting passed in through the intent and lets a job seeker act on it: favourite
 * it, chat with or phone the recruiter, share it and rate the employer. initView reads the MapJob,
 * logo and name extras, inflates the share and rating popup contents once and wires every
 * clickable view to the single onClick dispatcher. It then fills the screen and asks the server
 * whether the job is already favourited or rated. Phoning goes from personCallCompany to a confirm
 * tip that opens the dialer, then, if the user has not rated before, to buildEvaluatePop after 500
 * ms; the rating choices collect in jobAppraise, and publishEvaluate checks and sends them. The
 * two popups share one popupWindow field, and the isHitCheked and isInput flags let code change
 * the favourite check box and the comment box without their listeners reacting.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.HxModule.ui.ChatActivity;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.JobEvaluateActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.JobAppraise;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one switch handles the buttons on the main layout and inside both
 * popup layouts; the view id alone decides the action.
 */
public class PersonJobDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView provide_food_icon, provide_dormitory_icon, housing_supplement_icon,
            stand_or_sit_icon, couple_room_icon, day_work_icon, weekend_icon;
    private TextView provide_food_text, provide_dormitory_text, housing_supplement_text,
            couple_room_text, stand_or_sit_text, day_work_text, weekend_text;
    private TextView job, recruiting_numbers, salary, job_requirements, other_requirements, work_content, welfare,
            welfare_text, address;
    /**
     * Mirrors the job's favourite state; its change listener sends the add or remove request only
     * while isHitCheked is true.
     */
    private CheckBox colletion_check;
    private MapJob mapJob;
    /**
     * Gate for the check box listener: true lets a change send a request, false lets code set the
     * box without one. It starts false, becomes true once queryIsCollection answers, and the
     * colletion click and the revert paths set it around their own setChecked calls.
     */
    private boolean isHitCheked = false;
    /**
     * Tip built after a successful contact lookup; its button dismisses it and dials telephone.
     */
    private Dialog callPhoneTip;
    /**
     * Set from the personCallCompany response and read later by the tip's dial button, so it holds
     * the most recently looked-up number.
     */
    private String telephone;

    private TextView comment_number, access_failure, more_reliable, untruthfulness, good_attitude,
            bad_attitude, intermediary_company, confirm_evaluate;
    private TextView evaluate_title;
    private EditText other_evaluate;
    private PopupWindow popupWindow;
    /**
     * Rating choices made in the popup; a null real or attitude means that question is unanswered,
     * which publishEvaluate rejects unless access failure is selected.
     */
    private JobAppraise jobAppraise;
    /**
     * Rating popup content, inflated once in initView and reused each time buildEvaluatePop runs,
     * so earlier selections and typed text are still there when it reopens.
     */
    private View jobEvaluateView;
    /**
     * Logo path and name come from the intent and feed the share title, share image and chat
     * avatar; personCallCompany later overwrites name with the contact name returned by the
     * server.
     */
    private String logo;
    private String name;
    /**
     * True while the access failure option is selected: publishEvaluate then skips both checks and
     * sends contact 1 with every other score 0, and the comment box refuses input.
     */
    private boolean isAccessFailure = false;
    //因为EditText的addTextChangeListener不只响应用户的输入，也响应代码中的setText,会出现死循环
    private boolean isInput = true;
    /**
     * Set only by queryIsCollection from hasAppraise; while it is false the rating popup opens 500
     * ms after the dial tip's button is used.
     */
    private boolean isEvaluated = false;//标记用户是否已经评论过

    /**
     * Registers the activity with ActivityManager before setting the layout; initView has to come
     * after setContentView because it looks up views in activity_person_jobmsg.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_jobmsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//透明导航栏
        }
        initView();
    }

    /**
     * Order matters: the extras are read first, the two popup contents are inflated and wired, the
     * main views are found, and only then, with a non-null mapJob, do fillJobViewData and
     * queryIsCollection run, both of which read mapJob and the found views.
     */
    private void initView() {
        mapJob = (MapJob) getIntent().getSerializableExtra("mapJob");
        logo = getIntent().getStringExtra("logo");
        name = getIntent().getStringExtra("name");

        // Starts with every score null, so real and attitude must each be picked before
        // publishing.
        jobAppraise = new JobAppraise();

        //初始化分享PopUpWindow组件
        popChooseItem = LayoutInflater.from(this).inflate(R.layout.pop_share_platform, null);
        // All four share popup buttons route to onClick; cancel only dismisses the popup.
        popChooseItem.findViewById(R.id.share_wxfriend).setOnClickListener(this);
        popChooseItem.findViewById(R.id.share_wxcircle).setOnClickListener(this);
        popChooseItem.findViewById(R.id.share_qq).setOnClickListener(this);
        popChooseItem.findViewById(R.id.cancel).setOnClickListener(this);

        //初始化评论PopUpWindow组件
        jobEvaluateView = LayoutInflater.from(this).inflate(R.layout.pop_job_evaluate, null);
        evaluate_title = (TextView) jobEvaluateView.findViewById(R.id.evaluate_title);
        access_failure = (TextView) jobEvaluateView.findViewById(R.id.access_failure);
        more_reliable = (TextView) jobEvaluateView.findViewById(R.id.more_reliable);
        untruthfulness = (TextView) jobEvaluateView.findViewById(R.id.untruthfulness);
        good_attitude = (TextView) jobEvaluateView.findViewById(R.id.good_attitude);
        bad_attitude = (TextView) jobEvaluateView.findViewById(R.id.bad_attitude);
        intermediary_company = (TextView) jobEvaluateView.findViewById(R.id.intermediary_company);
        other_evaluate = (EditText) jobEvaluateView.findViewById(R.id.other_evaluate);
        // Watcher on the comment box: while access failure is selected, any text entered is wiped
        // at once with a toast.
        other_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isInput is lowered around setText(null) because that call fires onTextChanged
                // again; without the guard the clear would re-enter this branch. Example: typing
                // one character with access failure on shows one toast and leaves the box empty.
                if (isAccessFailure && isInput) {
                    ToastUtils.show(PersonJobDetailActivity.this, "未接通电话，不能进行评论");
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

        // Each rating option and the confirm button route to onClick, where the per-option cases
        // keep each pair of options exclusive.
        access_failure.setOnClickListener(this);
        more_reliable.setOnClickListener(this);
        untruthfulness.setOnClickListener(this);
        good_attitude.setOnClickListener(this);
        bad_attitude.setOnClickListener(this);
        intermediary_company.setOnClickListener(this);
        confirm_evaluate.setOnClickListener(this);

        // Benefit icons and labels found here are coloured selected or unselected by
        // fillJobViewData.
        provide_food_icon = (ImageView) findViewById(R.id.provide_food_icon);
        provide_dormitory_icon = (ImageView) findViewById(R.id.provide_dormitory_icon);
        housing_supplement_icon = (ImageView) findViewById(R.id.housing_supplement_icon);
        stand_or_sit_icon = (ImageView) findViewById(R.id.stand_or_sit_icon);
        couple_room_icon = (ImageView) findViewById(R.id.couple_room_icon);
        day_work_icon = (ImageView) findViewById(R.id.day_work_icon);
        weekend_icon = (ImageView) findViewById(R.id.weekend_icon);

        provide_food_text = (TextView) findViewById(R.id.provide_food_text);
        provide_dormitory_text = (TextView) findViewById(R.id.provide_dormitory_text);
        housing_supplement_text = (TextView) findViewById(R.id.housing_supplement_text);
        couple_room_text = (TextView) findViewById(R.id.couple_room_text);
        stand_or_sit_text = (TextView) findViewById(R.id.stand_or_sit_text);
        day_work_text = (TextView) findViewById(R.id.day_work_text);
        weekend_text = (TextView) findViewById(R.id.weekend_text);

        job = (TextView) findViewById(R.id.job);
        recruiting_numbers = (TextView) findViewById(R.id.recruiting_numbers);
        salary = (TextView) findViewById(R.id.salary);
        job_requirements = (TextView) findViewById(R.id.job_requirements);
        other_requirements = (TextView) findViewById(R.id.other_requirements);
        work_content = (TextView) findViewById(R.id.work_content);
        welfare = (TextView) findViewById(R.id.welfare);
        welfare_text = (TextView) findViewById(R.id.welfare_text);
        address = (TextView) findViewById(R.id.address);

        colletion_check = (CheckBox) findViewById(R.id.colletion_check);
        comment_number = (TextView) findViewById(R.id.comment_number);
        findViewById(R.id.colletion).setOnClickListener(this);
        findViewById(R.id.evaluate_view).setOnClickListener(this);
        findViewById(R.id.call_phone).setOnClickListener(this);
        findViewById(R.id.send_message).setOnClickListener(this);
        findViewById(R.id.evaluate_view).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        // Runs for user taps on the box and for setChecked calls from code alike, whenever the
        // state actually changes; login is checked first, and only with isHitCheked true does the
        // new state choose between colletionJob and deleteColletion.
        colletion_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a login value equal to the string true counts as logged in.
                if ("true".equals(AccountUtils.getIsLogin())) {
                    if (isHitCheked) {
                        if (isChecked) {
                            colletionJob();
                        } else {
                            deleteColletion();
                        }
                    }
                } else {
                    ToastUtils.show(PersonJobDetailActivity.this, "请登录后进行操作!");
                    Intent intent = new Intent(PersonJobDetailActivity.this, PersonLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.colletion).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // Without a mapJob there is nothing to show or act on: a toast is shown and the screen
        // closes, since every button handler reads mapJob.
        if (mapJob != null) {
            // fillJobViewData runs synchronously; queryIsCollection then shows a loading dialog
            // and updates the check box and isEvaluated when the server answers.
            fillJobViewData();
            queryIsCollection();
        } else {
            ToastUtils.show(this, "你是从哪来的?");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click builds the share title, image and URL before the switch, so mapJob must be
        // non-null for any handler here, including back; initView closes the screen without one.
        String title = "【优职招聘】" + name + "正在招聘" + mapJob.getType() + "的工作,有坑求萝卜";
        UMImage image;
        // The logo counts as a server path only when it is non-empty and contains a slash, and is
        // then appended to the share host; any other value falls back to the default share image.
        if (logo != null && !"".equals(logo) && logo.contains("/")) {
            image = new UMImage(this, "http://jobs.example:8099" + logo);
        } else {
            image = new UMImage(this, "http://jobs.example:8099/home/share/images/logo.png");
        }
        // The share link carries the job id as its only query parameter.
        String url = "http://jobs.example:8099/home/share/shareJob.html?id=" + mapJob.getId();
        Log.e("fsw", url);
        String shareContent = "工资高，距离近；夫妻房，热暖床；工作好找，钞票不少；上优职，免费电话联系，速度，老板在线等!";

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                buildSharePop();
                break;
            case R.id.access_failure:
                // Access failure toggles on each tap, unlike the paired options, which are set by
                // a tap.
                isAccessFailure = !isAccessFailure;
                if (isAccessFailure) {
                    // Selecting it puts contact at 1 and draws every other option unselected, but
                    // leaves their scores in jobAppraise; publishEvaluate ignores those scores
                    // while the flag is on.
                    jobAppraise.setContact(1);

                    access_failure.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentCheckedStyle);
                    access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));

                    more_reliable.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                    more_reliable.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    untruthfulness.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                    untruthfulness.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    good_attitude.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                    good_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    bad_attitude.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                    bad_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                    intermediary_company.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                    intermediary_company.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));

                    // The comment is cleared with isInput false so the watcher does not raise its
                    // toast for this code-driven change.
                    isInput = false;
                    other_evaluate.setText(null);
                    isInput = true;
                } else {
                    // Deselecting clears real, attitude and intermediary back to null, as every
                    // option is shown unselected, so publishEvaluate asks for them again.
                    jobAppraise.setContact(0);
                    jobAppraise.setReal(null);
                    jobAppraise.setAttitude(null);
                    jobAppraise.setIntermediary(null);

                    access_failure.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                    access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                }
                break;
            case R.id.more_reliable:
                // More reliable and untruthfulness form one exclusive pair: real becomes 1 or 0,
                // and the other button of the pair is drawn normal.
                jobAppraise.setReal(1);

                more_reliable.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentCheckedStyle);
                more_reliable.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                untruthfulness.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                untruthfulness.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));

                // Choosing any specific option cancels access failure: the flag, contact and its
                // highlight are reset.
                isAccessFailure = false;
                jobAppraise.setContact(0);
                access_failure.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.untruthfulness:
                isAccessFailure = false;
                jobAppraise.setReal(0);

                more_reliable.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                more_reliable.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                untruthfulness.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentCheckedStyle);
                untruthfulness.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));

                jobAppraise.setContact(0);
                access_failure.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.good_attitude:
                isAccessFailure = false;
                // Good and bad attitude form the second exclusive pair, setting attitude to 1 or
                // 0.
                jobAppraise.setAttitude(1);

                good_attitude.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentCheckedStyle);
                good_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                bad_attitude.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                bad_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));

                jobAppraise.setContact(0);
                access_failure.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.bad_attitude:
                isAccessFailure = false;
                jobAppraise.setAttitude(0);

                bad_attitude.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentCheckedStyle);
                bad_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                good_attitude.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                good_attitude.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));

                jobAppraise.setContact(0);
                access_failure.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.intermediary_company:
                isAccessFailure = false;
                // Intermediary toggles on its own: a current value of 1 becomes 0, and null or 0
                // becomes 1, so the first tap selects it. It is optional, and publishEvaluate
                // sends 1 only for exactly 1.
                if (jobAppraise.getIntermediary() != null && jobAppraise.getIntermediary() == 1) {
                    jobAppraise.setIntermediary(0);
                    intermediary_company.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                    intermediary_company.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                } else {
                    jobAppraise.setIntermediary(1);
                    intermediary_company.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentCheckedStyle);
                    intermediary_company.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_checked));
                }

                jobAppraise.setContact(0);
                access_failure.setTextAppearance(PersonJobDetailActivity.this, R.style.EvaluateContentNormalStyle);
                access_failure.setBackground(getResources().getDrawable(R.drawable.evaluate_list_item_back_normal));
                break;
            case R.id.colletion:
                if ("true".equals(AccountUtils.getIsLogin())) {
                    // setChecked calls the check box listener synchronously when the state
                    // changes, so raising isHitCheked just around it makes this tap send the
                    // matching add or remove request; the flag is lowered again straight after.
                    isHitCheked = true;
                    colletion_check.setChecked(colletion_check.isChecked() ? false : true);
                    isHitCheked = false;
                } else {
                    ToastUtils.show(PersonJobDetailActivity.this, "请登录后进行此操作!");
                    Intent intent = new Intent(PersonJobDetailActivity.this, PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.send_message:
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    // The chat peer id is the recruiter id prefixed with jc_company_, and the
                    // company name and logo path go along as nickname and avatar.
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
                if ("true".equals(AccountUtils.getIsLogin())) {
                    // Login is required before the recruiter's contact is fetched.
                    personCallCompany();
                } else {
                    ToastUtils.show(this, "请登录后进行操作!");
                    Intent intent = new Intent(this, PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cancel:
                if (popupWindow != null)
                    popupWindow.dismiss();
                break;
            case R.id.confirm_evaluate:
                // The checks and the network request live in publishEvaluate; the popup stays open
                // if a score is missing.
                publishEvaluate();
                break;
            case R.id.share_wxfriend:
                // Each share button closes the popup first, whose dismiss listener restores full
                // window opacity, then sends the same title, image, link and text to a different
                // platform through the shared umShareListener.
                if (popupWindow != null)
                    popupWindow.dismiss();

                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .withText(shareContent)
                        .share();
                break;
            case R.id.share_wxcircle:
                if (popupWindow != null)
                    popupWindow.dismiss();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .withText(shareContent)
                        .share();
                break;
            case R.id.share_qq:
                if (popupWindow != null)
                    popupWindow.dismiss();
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .withText(shareContent)
                        .share();
                break;
            case R.id.evaluate_view:
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent intent = new Intent(this, JobEvaluateActivity.class);
                    // The list of ratings for this job is shown by JobEvaluateActivity, which gets
                    // only the job id.
                    intent.putExtra("jobId", mapJob.getId());
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, "请登录后进行操作!");
                    Intent intent = new Intent(this, PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Share popup content inflated once in initView; buildSharePop wraps this same view in a new
     * PopupWindow each time.
     */
    private View popChooseItem;

    //分享弹出框
    private void buildSharePop() {
        // The previous popup, whichever kind it was, is detached from its content and dismissed
        // before a new one is built, since both popups reuse views inflated once. Dismissing first
        // also lets the old dismiss listener reset the opacity before this call dims it to 0.7,
        // rather than after.
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Focusable, outside touchable and given a background, so a touch outside closes it; it is
        // anchored to the bottom of the main layout.
        popupWindow = new PopupWindow(popChooseItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //调节屏幕透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // Whatever closes the popup, this listener brings the window back to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    //创建自定义分享监听器
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PersonJobDetailActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PersonJobDetailActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PersonJobDetailActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void publishEvaluate() {
        // Unless access failure is selected, real and attitude must both be set; the first missing
        // one gives a toast and returns with the popup still open. Past the checks the popup is
        // dismissed and a loading dialog stays up until either Volley callback closes it.
        if (!isAccessFailure && jobAppraise.getReal() == null) {
            ToastUtils.show(this, "请对岗位的真实性进行评价！");
            return;
        }
        if (!isAccessFailure && jobAppraise.getAttitude() == null) {
            ToastUtils.show(this, "请对企业的态度进行评价！");
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final Dialog dialog = ProgressBar.createLoadingDialog(PersonJobDetailActivity.this, "感谢您的评价");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("jobId", mapJob.getId());
        // Resume id and company id go with every rating; the avatar and name are added only when
        // known locally.
        values.put("resumeId", AccountUtils.getResumeId());
        values.put("companyId", String.valueOf(mapJob.getCompanyId()));
        if (AccountUtils.getLocalAvatar() != null) {
            values.put("resumeLogo", AccountUtils.getLocalAvatar());
        }
        if (AccountUtils.getName() != null) {
            values.put("resumeName", AccountUtils.getName());
        }
        // With access failure the scores are fixed at 0 and no comment is sent, since the watcher
        // keeps the box empty anyway. Otherwise, for example, more reliable, bad attitude and no
        // intermediary give contact 0, real 1, attitude 0, intermediary 0.
        if (isAccessFailure) {
            values.put("contact", "1");
            values.put("real", "0");
            values.put("attitude", "0");
            values.put("intermediary", "0");
        } else {
            values.put("contact", "0");
            values.put("real", String.valueOf(jobAppraise.getReal()));
            values.put("attitude", String.valueOf(jobAppraise.getAttitude()));
            if (jobAppraise.getIntermediary() != null && jobAppraise.getIntermediary() == 1) {
                values.put("intermediary", "1");
            } else {
                values.put("intermediary", "0");
            }
            //没写评论的时候不提交评论
            if (other_evaluate.getText().length() > 0) {
                values.put("comment", other_evaluate.getText().toString());
            }
        }
        Log.e("fsw", values.toString());
        RequestUtils.personEvaluateJob(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response.toString());
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // On result 1 the count shown becomes the job's stored appraise number plus
                    // one, while mapJob itself is not changed; any other result shows the server
                    // message.
                    if(obj.getInt("result") == 1){
                        comment_number.setText("评论("+(mapJob.getAppraiseNum()+1)+")");
                    }else {
                        ToastUtils.show(PersonJobDetailActivity.this, obj.getString("message"));
                    }
                } catch (JSONException e) {
                    ToastUtils.show(PersonJobDetailActivity.this, "数据解析异常");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                dialog.dismiss();
                // HTTP and network failures are passed to BaseRequest.disposeErrorCode.
                BaseRequest.disposeErrorCode(error, PersonJobDetailActivity.this);
            }
        });
    }

    private void personCallCompany() {
        // Looks up the recruiter's contact for this company behind a loading dialog. On result 1
        // the data object must hold name and telephone, otherwise getString throws and the parse
        // error toast is shown; any other result shows a fixed failure toast.
        final Dialog dialog = ProgressBar.createLoadingDialog(PersonJobDetailActivity.this, "请稍后...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        // companyId is passed here as the value MapJob returns, whereas publishEvaluate converts
        // it to text.
        values.put("companyId", mapJob.getCompanyId());
        RequestUtils.personCallCompany(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response.toString());
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("result") == 1) {
                        // name is overwritten with the returned contact name, which the tip shows
                        // and later share titles also use.
                        name = obj.getJSONObject("data").getString("name");
                        telephone = obj.getJSONObject("data").getString("telephone");
                        if (telephone != null) {
                            // The tip's button dismisses it, opens the dialer with the number
                            // filled in and, if isEvaluated is false, opens the rating popup half
                            // a second later on the main thread.
                            callPhoneTip = ProgressBar.createCallPhoneTip(PersonJobDetailActivity.this, name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (callPhoneTip != null)
                                        callPhoneTip.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                            .parse("tel:" + telephone));
                                    // ACTION_DIAL only fills in the number in the dialer; no call
                                    // is placed until the user confirms there.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                    if (!isEvaluated) {//如果未评论过,则在拨打电话之后提醒评论
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                buildEvaluatePop();
                                            }
                                        }, 500);
                                    }
                                }
                            });
                        } else {
                            ToastUtils.show(PersonJobDetailActivity.this, obj.getString("message"));
                        }
                    } else {
                        ToastUtils.show(PersonJobDetailActivity.this, "获取对方电话信息失败!");
                    }
                } catch (JSONException e) {
                    ToastUtils.show(PersonJobDetailActivity.this, "数据解析异常!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, PersonJobDetailActivity.this);
            }
        });
    }

    private void buildEvaluatePop() {
        // Same replacement steps as buildSharePop, but centred, with no background drawable and
        // outside touches not closing it; earlier selections and comment remain because
        // jobEvaluateView and jobAppraise are reused, and the title names the company from mapJob.
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(jobEvaluateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.CENTER, 0, 0);

        //调节屏幕透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        evaluate_title.setText("请您对刚才联系的【" + mapJob.getCompanyName() + "】做出评价,谢谢");
    }

    private void colletionJob() {
        // Adds the job to favourites. Results 1 and 2 (already favourited) both leave the box
        // checked; any other result, or a Volley error, unchecks it with isHitCheked false so no
        // remove request follows. Either revert leaves isHitCheked true afterwards, and a JSON
        // parse error leaves the box as it is.
        Map<String, Object> values = new HashMap<>();
        values.put("jobId", mapJob.getId());

        RequestUtils.personCollectJob(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("result") == 1) {
                        ToastUtils.show(PersonJobDetailActivity.this, "收藏成功");
                    } else if(obj.getInt("result") == 2){
                        ToastUtils.show(PersonJobDetailActivity.this, "已收藏");
                    }else {
                        ToastUtils.show(PersonJobDetailActivity.this, obj.getString("message"));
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
                BaseRequest.disposeErrorCode(volleyError, PersonJobDetailActivity.this);
                isHitCheked = false;
                colletion_check.setChecked(false);
                isHitCheked = true;
            }
        });
    }

    private void deleteColletion() {
        // Mirror of colletionJob: result 1 keeps the box unchecked, while any other result or a
        // Volley error re-checks it with the listener muted, leaving isHitCheked true afterwards.
        Map<String, Object> values = new HashMap<>();
        values.put("jobId", mapJob.getId());

        RequestUtils.personDeleteColletion(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("result") == 1) {
                        ToastUtils.show(PersonJobDetailActivity.this, "取消收藏");
                    } else {
                        ToastUtils.show(PersonJobDetailActivity.this, obj.getString("message"));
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
                isHitCheked = false;
                colletion_check.setChecked(true);
                isHitCheked = true;
                BaseRequest.disposeErrorCode(volleyError, PersonJobDetailActivity.this);
            }
        });
    }

    //查询岗位是否已收藏
    private void queryIsCollection() {
        // One request answers both questions: hasCollect sets the check box and hasAppraise sets
        // isEvaluated, a missing key counting as false. The box is set before isHitCheked is
        // raised, so on the first load the listener sends no request, and from then on the flag
        // stays true. On a Volley error only the dialog is closed and isHitCheked keeps its value.
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在查询...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("jobId", mapJob.getId());
        RequestUtils.personQueryIsCollection(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response);
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("hasCollect") && obj.getBoolean("hasCollect")) {
                        colletion_check.setChecked(true);
                        isHitCheked = true;
                    } else {
                        colletion_check.setChecked(false);
                        isHitCheked = true;
                    }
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
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                dialog.dismiss();
            }
        });
    }

    //填充岗位界面相关数据
    private void fillJobViewData() {
        // Text fields are filled only when their value is present, so null values leave the
        // layout's own text. Example: salary minimum 3000 and maximum 5000 give 3000~5000元/月; with
        // either bound null the salary view is left untouched.
        if (mapJob.getType() != null) {
            job.setText(mapJob.getType());
        }
        if (mapJob.getPeopleNum() != null) {
            recruiting_numbers.setText("招" + mapJob.getPeopleNum() + "人");
        }
        if (mapJob.getSalaryMAX() != null && mapJob.getSalaryMIN() != null) {
            salary.setText(mapJob.getSalaryMIN() + "~" + mapJob.getSalaryMAX() + "元/月");
        }
        if (mapJob.getAddress() != null) {
            address.setText(mapJob.getAddress());
        }

        // The requirements line always starts with the label and one sex value: 1 and 0 pick the
        // two sex labels, null or any other number the no-preference label. Age range, education
        // and years of work follow, each after a slash and only when present; sex 1 with ages 18
        // and 35 and nothing else gives 要求：男/18~35岁.
        StringBuffer sb = new StringBuffer();
        sb.append("要求：");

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
        // welfareMap must be non-null here. The welfare and supply texts are joined with a full
        // stop carried by the supply part, and both welfare views are hidden when neither value is
        // present.
        Map<String, Object> welfareMap = mapJob.getWelfareMap();
        sb = new StringBuffer();
        if (welfareMap.get("welfare") != null) {
            sb.append(welfareMap.get("welfare").toString());
        }
        if (welfareMap.get("supply") != null) {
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

        // Each numeric benefit key is read as a double from its text form, so 1, 300 or 1.0
        // highlight the item while null, 0 or 0.0 grey it out; the keys rentalSubsidies, Wrap,
        // bagEats and coupleRoom drive the housing supplement, dormitory, meals and couple room
        // items.
        if (welfareMap.get("rentalSubsidies") == null || Double.parseDouble(welfareMap.get("rentalSubsidies").toString()) == 0) {
            housing_supplement_text.setTextColor(getResources().getColor(R.color.color_c));
            housing_supplement_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        } else {
            housing_supplement_text.setTextColor(getResources().getColor(R.color.color_a));
            housing_supplement_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        }

        if (welfareMap.get("Wrap") == null || Double.parseDouble(welfareMap.get("Wrap").toString()) == 0) {
            provide_dormitory_text.setTextColor(getResources().getColor(R.color.color_c));
            provide_dormitory_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        } else {
            provide_dormitory_text.setTextColor(getResources().getColor(R.color.color_a));
            provide_dormitory_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        }

        if (welfareMap.get("bagEats") == null || Double.parseDouble(welfareMap.get("bagEats").toString()) == 0) {
            provide_food_text.setTextColor(getResources().getColor(R.color.color_c));
            provide_food_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        } else {
            provide_food_text.setTextColor(getResources().getColor(R.color.color_a));
            provide_food_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        }

        if (welfareMap.get("coupleRoom") == null || Double.parseDouble(welfareMap.get("coupleRoom").toString()) == 0) {
            couple_room_text.setTextColor(getResources().getColor(R.color.color_c));
            couple_room_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        } else {
            couple_room_text.setTextColor(getResources().getColor(R.color.color_a));
            couple_room_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        }

        // The remaining three flags match exact strings: weekend and work style against fixed
        // labels, and work way against 1; anything else, null included, shows unselected.
        if ("双休".equals(mapJob.getWeekend())) {
            weekend_text.setTextColor(getResources().getColor(R.color.color_a));
            weekend_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            weekend_text.setTextColor(getResources().getColor(R.color.color_c));
            weekend_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }

        if ("站着上班".equals(mapJob.getWorkStyle())) {
            stand_or_sit_text.setTextColor(getResources().getColor(R.color.color_a));
            stand_or_sit_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            stand_or_sit_text.setTextColor(getResources().getColor(R.color.color_c));
            stand_or_sit_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }

        if ("1".equals(mapJob.getWorkWay())) {
            day_work_text.setTextColor(getResources().getColor(R.color.color_a));
            day_work_icon.setBackground(getResources().getDrawable(R.drawable.icon_pitch_on));
        } else {
            day_work_text.setTextColor(getResources().getColor(R.color.color_c));
            day_work_icon.setBackground(getResources().getDrawable(R.drawable.icon_unckecked));
        }

        // The comment count shows the stored appraise number; after a successful rating
        // publishEvaluate shows that number plus one.
        comment_number.setText("评论(" + mapJob.getAppraiseNum() + ")");
    }
}
