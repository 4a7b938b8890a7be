/*
 * Signs a person user in with a phone number and an SMS security code. Two text watchers keep the
 * login button enabled only while both fields hold text, and show each field's clear button while
 * it has text. Tapping the timer label requests a code for the trimmed number and, when the server
 * answers result 1, starts TimeCount, which blocks that label for 60 seconds. login() clears
 * cookies and posts both fields. On result 1 it saves the returned resume into AccountUtils and
 * opens the main screen; on result 3 it saves only the user id and sends the user to fill in basic
 * info.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.JJobApplication;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCompany.CompanyStatementActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.receiver.SMSBroadcastReceiver;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class PersonLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown created once in initView and reused; started only after the server confirms a code
     * was sent.
     */
    private TimeCount time;
    private EditText telephone;
    private Button telephone_clear;
    private EditText author;
    private Button author_clear;
    private TextView timer_view;
    private Button login;
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_login);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }


    private void initView() {
        // 60000 ms in 1000 ms steps gives about sixty ticks before onFinish restores the label.
        time = new TimeCount(60000, 1000);
        telephone = (EditText) findViewById(R.id.telephone);
        telephone_clear = (Button) findViewById(R.id.telephone_clear);
        author = (EditText) findViewById(R.id.author);
        author_clear = (Button) findViewById(R.id.author_clear);
        timer_view = (TextView) findViewById(R.id.timer_view);
        login = (Button) findViewById(R.id.login);
        telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the phone always disables login, but text here enables it only if the
                // code field is also non-empty: typing the phone first leaves login off until a
                // code is entered.
                if (editable.length() > 0) {
                    telephone_clear.setVisibility(View.VISIBLE);
                    if (author.getText().length() > 0) {
                        login.setTextColor(getResources().getColor(R.color.white));
                        login.setEnabled(true);
                    }
                } else {
                    telephone_clear.setVisibility(View.INVISIBLE);
                    login.setTextColor(getResources().getColor(R.color.un_login));
                    login.setEnabled(false);
                }
            }
        });
        author.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the phone watcher, so login is enabled only when both fields have text
                // and either one becoming empty turns it off.
                if (editable.length() > 0) {
                    author_clear.setVisibility(View.VISIBLE);
                    if (telephone.getText().length() > 0) {
                        login.setTextColor(getResources().getColor(R.color.white));
                        login.setEnabled(true);
                    }
                } else {
                    author_clear.setVisibility(View.INVISIBLE);
                    login.setTextColor(getResources().getColor(R.color.un_login));
                    login.setEnabled(false);
                }
            }
        });

        telephone_clear.setOnClickListener(this);
        author_clear.setOnClickListener(this);
        timer_view.setOnClickListener(this);
        login.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.open_terms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.telephone_clear:
                // Setting null text empties the field and fires its TextWatcher, which hides this
                // clear button and disables login.
                telephone.setText(null);
                break;
            case R.id.author_clear:
                author.setText(null);
                break;
            case R.id.login:
                login();
                break;
            case R.id.timer_view:
                // A blank or whitespace-only number stops here with a toast and no request.
                if (StringUtil.isNullOrEmpty(telephone.getText().toString().trim())){
                    ToastUtils.show(this,"请输入手机号");
                    return;
                }
                final Dialog dialog = ProgressBar.createLoadingDialog(this);
                dialog.show();
                //获取验证码
                RequestUtils.sendAuthCode(telephone.getText().toString().trim(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only result 1 starts the countdown; any other result shows the
                            // server's message and leaves the label clickable for another try.
                            if (jsonObject.getInt("result") == 1) {
                                time.start();
                            } else {
                                ToastUtils.show(PersonLoginActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged, after the dialog has
                            // closed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        // A network failure shows a generic busy toast and the countdown is not
                        // started.
                        ToastUtils.show(PersonLoginActivity.this,"服务器繁忙请重试...");
                    }
                });

                break;
            case R.id.open_terms:
                Intent intent = new Intent(this,CompanyStatementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void login() {
        final Dialog dialog = ProgressBar.createLoadingDialog(this);
        dialog.show();
        // Cookies from any earlier session are cleared before the login request is sent.
        JJobApplication.getInstance().clearCookie();
        // Disabled for the length of the request so a second tap cannot send another login; both
        // callbacks enable it again.
        login.setEnabled(false);
        login.setTextColor(getResources().getColor(R.color.un_login));
        Map<String, Object> values = new HashMap<>();
        // Both values are sent untrimmed, while the phone stored on success is trimmed.
        values.put("telephone", telephone.getText().toString());
        values.put("securityCode", author.getText().toString());
        // Records a login event with the Umeng analytics agent.
        MobclickAgent.onEvent(this,"personStatisticsLogin");
        RequestUtils.personLogin(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw---personlogin",s);
                dialog.dismiss();
                // Re-enabled before parsing, so the button works again whatever the result.
                login.setEnabled(true);
                login.setTextColor(getResources().getColor(R.color.white));
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        Intent intent = new Intent(PersonLoginActivity.this, PersonMainActivity.class);
                        AccountUtils.setIsLogin("true");

                        Gson gson = new Gson();
                        // Reads data.resume; a missing key throws JSONException, which the catch
                        // below only logs.
                        Resume resume = gson.fromJson(jsonObject.getJSONObject("data").getJSONObject("resume").toString(), Resume.class);
                        AccountUtils.setUserId(resume.getUserId());
                        AccountUtils.setResumeId(resume.getId());
                        AccountUtils.setJobs(resume.getType());
                        AccountUtils.setUserInfo(telephone.getText().toString().trim());
                        AccountUtils.setName(resume.getName());
                        AccountUtils.setLocalAvatar(resume.getLogo());
                        AccountUtils.setCurrentRole("person");
                        // The hidden flag is "true" only for status 1; a null or any other status
                        // stores "false".
                        if(resume.getStatus()!=null && resume.getStatus()==1){
                            AccountUtils.setIsPersonHidden("true");
                        }else {
                            AccountUtils.setIsPersonHidden("false");
                        }

                        startActivity(intent);
                        finish();
                        // Exit on the activity manager is called only after the main screen has
                        // been started and this screen finished.
                        ActivityManager.getInstance().exit();
                    } else if(code == 3){
                        ToastUtils.show(PersonLoginActivity.this, "请完善基本资料");
                        Intent intent = new Intent(PersonLoginActivity.this, PersonAddBasicinfoActivity.class);
                        AccountUtils.setUserId(jsonObject.getJSONObject("data").getInt("userId"));
                        AccountUtils.setUserInfo(telephone.getText().toString().trim());
                        AccountUtils.setCurrentRole("person");
                        startActivity(intent);
                        finish();

                    }else {
                        // Any other result shows the server's message and stays on this screen.
                        ToastUtils.show(PersonLoginActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw",volleyError.toString());
                dialog.dismiss();
                login.setEnabled(true);
                login.setTextColor(getResources().getColor(R.color.white));
                // Error codes are handed to BaseRequest after the dialog closes and the button is
                // enabled again.
                BaseRequest.disposeErrorCode(volleyError,PersonLoginActivity.this);
            }
        });
    }

    // 定义个内部类继承CountDownTimer
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            //millisInFuture总时长,countDownInterval时间间隔(一般为1000ms)
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the label text, theme colour and clickability once the 60 seconds end.
         */
        @Override
        public void onFinish() {
            timer_view.setText("获取验证码");
            timer_view.setTextColor(getResources().getColor(R.color.theme_color));
            timer_view.setClickable(true);
        }

        /**
         * Integer division floors the seconds left, so 59400 ms shows 剩余 59S; CountDownTimer calls
         * onTick right after start, so the label is blocked from the first moment.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            timer_view.setClickable(false); //防止重复点击
            timer_view.setText("剩余 "+millisUntilFinished/1000+"S");
            timer_view.setTextColor(getResources().getColor(R.color.color_d));
        }
    }


}
