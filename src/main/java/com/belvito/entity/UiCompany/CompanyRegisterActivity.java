/*
 * Phone-verification step shared by company registration and password reset; the "situation" extra
 * decides which. Tapping the timer view requests an SMS code through RequestUtils.sendAuthCode. If
 * the server answers result 1, a 60-second countdown locks the timer view. While the screen is
 * started, an SMS broadcast receiver fills the code field with the last 6-digit number found in an
 * incoming message. Next is enabled only when the phone and code fields are both non-empty, and it
 * forwards both values unchecked to CompanySetUserinfoActivity or CompanyResetPassAvtivity.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.receiver.SMSBroadcastReceiver;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:CompanyRegisterActivity <br/>
 * PACKAGE:com.belvito.entity.UiCompany<br/>
 * Function: 企业注册及重置密码时的手机验证码验证
 */
public class CompanyRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 利用 TimeCount 倒计时发送验证码
     */
    private TimeCount time;
    /**
     * 提交认证
     */
    private Button next;

    /**
     * Link that opens CompanyStatementActivity.
     */
    private TextView openTerms;
    /**
     * Clears the code field. It becomes visible when code text is entered and is hidden when
     * either field becomes empty.
     */
    private Button authClear;
    /**
     * 注册和重置密码 由当前常量区分
     * register 注册页面used
     * lostpass 重置密码页面used
     */
    private String situation;
    /**
     * Terms area, shown for "register" and hidden for "lostpass". Any other situation leaves the
     * layout default.
     */
    private View terms;
    private EditText telephone;
    private EditText authCode;

    /**
     * 获取验证码按钮
     */
    private TextView timerView;
    /**
     * 自定义短信接收广播
     */
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_register);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    /**
     * 初始化控件, 设置点击和输入监听
     */
    private void initView() {
        /**
         * 当前页面生命周期标识 注册或 找回密码
         */
        situation = getIntent().getStringExtra("situation");
        //倒计时初始化, 60 秒
        time = new TimeCount(60000, 1000);
        // With 60000 ms total and 1000 ms steps, onTick runs about once per second for a minute.
        telephone = (EditText) findViewById(R.id.telephone);
        authCode = (EditText) findViewById(R.id.auth_code);
        timerView = (TextView) findViewById(R.id.timer_view);
        // 倒计时开启
        timerView.setOnClickListener(this);
        next = (Button) findViewById(R.id.next);
        terms = findViewById(R.id.terms);
        openTerms = (TextView) findViewById(R.id.open_terms);
        findViewById(R.id.back).setOnClickListener(this);
        next.setOnClickListener(this);
        authClear = (Button) findViewById(R.id.auth_clear);
        authClear.setOnClickListener(this);
        openTerms.setOnClickListener(this);
        /**
         * EditText 状态监听
         */
        telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers enable next only when both fields are non-empty, so typing in
                // either order gives the same result. Emptying the phone also hides the code clear
                // button, even when a code is present.
                if (s.length() > 0) {
                    if (authCode.getText().length() > 0) {
                        next.setTextColor(getResources().getColor(R.color.white));
                        next.setEnabled(true);
                    }
                } else {
                    authClear.setVisibility(View.INVISIBLE);
                    next.setTextColor(getResources().getColor(R.color.un_login));
                    next.setEnabled(false);

                }
            }
        });
        authCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button tracks the code field: visible with text, invisible when empty.
                if (s.length() > 0) {
                    authClear.setVisibility(View.VISIBLE);
                    if (telephone.getText().length() > 0) {
                        next.setTextColor(getResources().getColor(R.color.white));
                        next.setEnabled(true);
                    }
                } else {
                    authClear.setVisibility(View.INVISIBLE);
                    next.setTextColor(getResources().getColor(R.color.un_login));
                    next.setEnabled(false);
                }
            }
        });
        if ("register".equals(situation)) {
            terms.setVisibility(View.VISIBLE);
        } else if ("lostpass".equals(situation)) {
            terms.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // The target screen depends on situation. Both targets get the phone and code as
                // typed, because nothing here checks the code.
                if ("register".equals(situation)) {
                    intent = new Intent(this, CompanySetUserinfoActivity.class);
                } else if ("lostpass".equals(situation)) {
                    intent = new Intent(this, CompanyResetPassAvtivity.class);
                }
                intent.putExtra("telephone", telephone.getText().toString());
                intent.putExtra("authCode", authCode.getText().toString());
                startActivity(intent);
                break;
            case R.id.timer_view:
                // The phone is trimmed before the empty check and before sending, so input made
                // only of spaces counts as empty.
                if (StringUtil.isNullOrEmpty(telephone.getText().toString().trim())) {
                    ToastUtils.show(this, "请输入手机号");
                } else {
                    // The loading dialog is dismissed in both the success and the error callback.
                    final Dialog dialog = ProgressBar.createLoadingDialog(this);
                    dialog.show();
                    RequestUtils.sendAuthCode(telephone.getText().toString().trim(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only result 1 starts the countdown. Any other result shows the
                                // server "message". A JSON parse failure is just printed, leaving
                                // the timer view clickable.
                                if (jsonObject.getInt("result") == 1) {
                                    time.start();
                                } else {
                                    ToastUtils.show(CompanyRegisterActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            BaseRequest.disposeErrorCode(error, CompanyRegisterActivity.this);
                        }
                    });
                }

                break;
            case R.id.auth_clear:
                // Clearing the text triggers the code watcher, which disables next and hides this
                // button.
                authCode.setText(null);
                break;
            case R.id.open_terms:
                Intent termsIntent = new Intent(this, CompanyStatementActivity.class);
                startActivity(termsIntent);
                break;
        }
    }

    /**
     * 自定义的计时器
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Total duration and tick interval are in milliseconds; initView passes 60000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs when the countdown ends and makes the view clickable again so a new code can be
            // requested.
            timerView.setText("获取验证码");
            timerView.setTextColor(getResources().getColor(R.color.theme_color));
            timerView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates the remaining time to whole seconds; for example, 59400
            // ms shows "剩余 59S". Clickability is turned off on every tick.
            timerView.setClickable(false);
            timerView.setText("剩余 " + millisUntilFinished / 1000 + "S");
            timerView.setTextColor(getResources().getColor(R.color.color_d));
        }
    }

    /**
     * 注册短信广播接收器, 收到短信后自动填入验证码
     */
    @Override
    protected void onStart() {
        // The receiver is created and registered in onStart and unregistered in onStop, so each
        // registration has a matching unregister and codes are filled only while the screen is
        // started.
        super.onStart();
        // 创建广播
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        // 设置拦截广播Action
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The highest filter priority, so among receivers of this ordered broadcast this one is
        // offered the SMS ahead of lower-priority ones.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // 注册短信拦截广播
        registerReceiver(mSMSBroadcastReceiver, intentFilter);
        /**
         * 短信接收回调监听
         */
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                // checkPass returns null when the message has no 6-digit run, so setText(null)
                // then clears the field.
                authCode.setText(checkPass(message));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    /**
     * 从短信内容提取验证码, 取最后一个6位数字
     */
    private String checkPass(String str) {
        // "\d*" also matches empty strings between non-digits, which the loop skips. Only digit
        // runs of exactly 6 are kept, and the last one wins. For example, "code 123456, valid 10
        // min" gives "123456", a 7-digit run is ignored, and a message with no 6-digit run gives
        // null.
        String regEx = "\\d*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String code = null;
        while (m.find()) {
            if (!"".equals(m.group())) {
                if (m.group().length() == 6) {
                    code = m.group();
                }
            }
        }
        return code;
    }
}
