/*
 * Second step of company registration: it collects a username, password and optional invite code,
 * then submits them together with the telephone and auth code received in the launching Intent.
 * Text watchers keep each clear button's visibility in step with its field, and enable the finish
 * button only while both username and password are longer than five characters. Focus changes
 * animate the username and password tips in and out. On finish, the input is validated again and
 * sent through RequestUtils.companyRegister with a loading dialog shown. A success result stores
 * the company user id and opens the basic-information screen, while the sweep button fetches an
 * invite code from SweepActivity.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.SweepActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanySetUserinfoActivity extends BaseActivity implements View.OnFocusChangeListener,
        View.OnClickListener {
    private Button userinfoClear;
    private Button passwordoClear;
    private View userinfoTip;
    private View passwordTip;
    private EditText userinfo;
    private EditText password;
    private EditText inviteCode;
    private Button finish;
    private Button inviteCodeClear;
    private Dialog dialog;
    private Animation magnifyAnimation;
    private Animation shrinkAnimation;
    private TextView previousStep;
    private String telephone;
    private String authCode;
    /**
     * One letter followed by 5 to 19 letters or digits, so 6 to 20 characters in total; for
     * example "a12345" matches, while "1abcde" (digit first) and "abc12" (only five characters)
     * fail.
     */
    private static final String USER_NAME_REG = "^[A-Za-z][A-Za-z0-9]{5,19}$";//用户名正则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the shared ActivityManager; the success path later calls exit on
        // the same manager before starting the next screen.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_set_userinfo);
        // The translucent status and navigation bar flags exist only from KitKat on, so older
        // devices skip them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // Both extras come from the previous step and are sent unchanged as telephone and
        // securityCode; if an extra is absent, getStringExtra yields null and that null goes into
        // the request map.
        telephone = getIntent().getStringExtra("telephone");
        authCode = getIntent().getStringExtra("authCode");

        userinfo = (EditText) findViewById(R.id.userinfo);
        userinfoTip = findViewById(R.id.userinfo_tip);
        userinfoClear = (Button) findViewById(R.id.userinfo_clear);
        password = (EditText) findViewById(R.id.password);
        passwordTip = findViewById(R.id.password_tip);
        passwordoClear = (Button) findViewById(R.id.password_clear);
        inviteCode = (EditText) findViewById(R.id.invite_code);
        inviteCodeClear = (Button) findViewById(R.id.invite_code_clear);
        finish = (Button) findViewById(R.id.finish);
        previousStep = (TextView) findViewById(R.id.previous_step);
        userinfo.setOnFocusChangeListener(this);
        password.setOnFocusChangeListener(this);

        userinfoClear.setOnClickListener(this);
        passwordoClear.setOnClickListener(this);
        inviteCodeClear.setOnClickListener(this);
        previousStep.setOnClickListener(this);
        finish.setOnClickListener(this);
        findViewById(R.id.sweep).setOnClickListener(this);

        // No pivot is given, so the tips scale from the view's top-left corner, from 10% up to
        // full size over 200 ms; shrinkAnimation runs the same path in reverse.
        magnifyAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f,
                1.0f);
        magnifyAnimation.setDuration(200);
        shrinkAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f,
                0.1f);
        shrinkAnimation.setDuration(200);
        userinfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The finish button is enabled only when both fields exceed five characters, so
                // this watcher also reads the password field. For example, username "abcdef" (6)
                // with password "12345" (5) stays disabled until a sixth password character
                // arrives.
                if (s.length() > 0) {
                    userinfoClear.setVisibility(View.VISIBLE);
                    if (s.length() > 5 && password.getText().length() > 5) {
                        finish.setTextColor(getResources().getColor(R.color.white));
                        finish.setEnabled(true);
                    } else {
                        finish.setTextColor(getResources().getColor(R.color.un_login));
                        finish.setEnabled(false);
                    }
                } else {
                    userinfoClear.setVisibility(View.INVISIBLE);
                    finish.setTextColor(getResources().getColor(R.color.un_login));
                    finish.setEnabled(false);
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the username watcher with the roles swapped, so editing either field
                // re-evaluates the same two-field condition.
                if (s.length() > 0) {
                    passwordoClear.setVisibility(View.VISIBLE);
                    if (s.length() > 5 && userinfo.getText().length() > 5) {
                        finish.setTextColor(getResources().getColor(R.color.white));
                        finish.setEnabled(true);
                    } else {
                        finish.setTextColor(getResources().getColor(R.color.un_login));
                        finish.setEnabled(false);
                    }
                } else {
                    passwordoClear.setVisibility(View.INVISIBLE);
                    finish.setTextColor(getResources().getColor(R.color.un_login));
                    finish.setEnabled(false);
                }
            }
        });
        inviteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The invite code is optional, so this watcher only toggles its clear button and
                // never touches the finish button.
                if (s.length() > 0) {
                    inviteCodeClear.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both tips share the same two animation objects, so starting one on a tip replaces
        // whatever that object was last attached to.
        switch (v.getId()) {
            case R.id.userinfo:
                if (hasFocus) {
                    userinfoTip.setAnimation(magnifyAnimation);
                    magnifyAnimation.start();
                    userinfoTip.setVisibility(View.VISIBLE);
                } else {
                    userinfoTip.setAnimation(shrinkAnimation);
                    shrinkAnimation.start();
                    userinfoTip.setVisibility(View.GONE);
                }
                break;
            case R.id.password:
                if (hasFocus) {
                    passwordTip.setAnimation(magnifyAnimation);
                    magnifyAnimation.start();
                    passwordTip.setVisibility(View.VISIBLE);
                } else {
                    passwordTip.setAnimation(shrinkAnimation);
                    shrinkAnimation.start();
                    passwordTip.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_clear:
                // Clearing a field fires its TextWatcher with empty text, which hides the clear
                // button and, for username or password, disables finish.
                userinfo.setText(null);
                break;
            case R.id.password_clear:
                password.setText(null);
                break;
            case R.id.invite_code_clear:
                inviteCode.setText(null);
                break;
            case R.id.finish:
                // The enable rule checks only length, so the stricter pattern (letter first,
                // letters and digits only, at most 20 characters) is applied here before any
                // request is sent.
                if (!Pattern.matches(USER_NAME_REG, userinfo.getText().toString())) {
                    ToastUtils.show(this, "用户名以字母开头、数字和字母组成");
                } else if (password.getText().length() < 6) {
                    ToastUtils.show(this, "密码长度不能小于6位");
                } else {
                    // The dialog is kept in a field so both network callbacks can dismiss it.
                    dialog = ProgressBar.createLoadingDialog(this);
                    dialog.show();
                    Map<String, Object> values = new HashMap<>();
                    values.put("username", userinfo.getText().toString());
                    values.put("password", password.getText().toString());
                    values.put("securityCode", authCode);
                    values.put("telephone", telephone);
                    // The invite code is added only when it is longer than one character;
                    // otherwise the key is left out of the request entirely.
                    if (inviteCode.getText().length() > 1) {
                        values.put("inviteCode", inviteCode.getText().toString());
                    }
                    // Records the registration attempt with the analytics SDK before the request
                    // goes out, whatever its outcome.
                    MobclickAgent.onEvent(this, "companyStatisticsRegister");
                    RequestUtils.companyRegister(values, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed before parsing, so a malformed response
                            // still closes it; a JSONException is only printed and leaves the user
                            // on this screen.
                            dialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A result of 3 is the success case, and "data" carries the
                                // integer company user id; any other result shows the server's
                                // message.
                                if (obj.getInt("result") == 3) {
                                    AccountUtils.setCompanyUserId(obj.getInt("data"));
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent(CompanySetUserinfoActivity.this, CompanyAddBasicInformationActivity.class);
                                    // The password is read from the field at response time and
                                    // passed on to the next screen.
                                    intent.putExtra("password", password.getText().toString());
                                    startActivity(intent);
                                } else {
                                    ToastUtils.show(CompanySetUserinfoActivity.this, obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dialog.dismiss();
                            // Network and HTTP failures are handed to BaseRequest.disposeErrorCode
                            // for user feedback.
                            BaseRequest.disposeErrorCode(volleyError, CompanySetUserinfoActivity.this);
                        }
                    });
                }
                break;
            case R.id.previous_step:
                finish();
                break;
            case R.id.sweep:
                Intent intent = new Intent(this, SweepActivity.class);
                // Request code 1 is paired with the check in onActivityResult, which also requires
                // result code 1.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled scan or a different result code leaves
        // the invite field untouched.
        if (requestCode == 1
                && resultCode == 1 && data != null) {
            // Setting the text fires the invite code watcher, which shows its clear button when
            // the scan returned something non-empty.
            inviteCode.setText(data.getStringExtra("result"));
        }
    }
}
