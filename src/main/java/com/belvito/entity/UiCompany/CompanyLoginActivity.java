/*
 * Company-side login screen that gathers a username and password, enables the login button only
 * once both hold more than five characters, and sends them to the server through
 * RequestUtils.companyLogin. Result code 1 stores the account data through AccountUtils and opens
 * CompanyMainActivity. Code 3 stores only part of it and opens CompanyAddBasicInformationActivity,
 * and any other code shows the server's message. The on-screen back button and the hardware back
 * key both return to ChooseRoleActivity. The register and lost-password links share
 * CompanyRegisterActivity, told apart by an extra. The views are bound once in initView and then
 * shared by every listener and callback.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.ChooseRoleActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView usernameHeader;
    private ImageView passwordHeader;
    private EditText username;
    private EditText password;
    private Button usernameClear;
    private CheckBox passwordSwitch;
    private Button login;
    /**
     * Loading dialog, created anew on each login() call and dismissed in both the success and the
     * error callback.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the ActivityManager singleton; CompanyMainActivity's exit
        // path calls exit() on the same singleton.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_login);
        // The translucent status and navigation flags are applied only on API 19 (KITKAT) and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must run after setContentView, because every findViewById in initView looks in that
        // layout.
        initView();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.company_register).setOnClickListener(this);
        findViewById(R.id.lost_pass).setOnClickListener(this);
    }

    private void initView() {
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        usernameHeader = (ImageView) findViewById(R.id.username_header);
        passwordHeader = (ImageView) findViewById(R.id.password_header);
        usernameClear = (Button) findViewById(R.id.username_clear);
        passwordSwitch = (CheckBox) findViewById(R.id.password_switch);
        login = (Button) findViewById(R.id.login);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.company_register).setOnClickListener(this);
        findViewById(R.id.lost_pass).setOnClickListener(this);
        login.setOnClickListener(this);
        usernameClear.setOnClickListener(this);

        // Sets the starting mask to match the checkbox's initial state; setSelection then moves
        // the cursor to the end of the text after the transformation is swapped.
        if (passwordSwitch.isChecked()) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            password.setSelection(password.getText().length());
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            password.setSelection(password.getText().length());
        }

        // Checked shows the password as plain text, unchecked masks it; either way the cursor is
        // put back at the end.
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                }
            }
        });

        // Swaps the username icon between its checked and normal drawables as focus enters and
        // leaves the field.
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    usernameHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_person_username_checked));
                } else {
                    usernameHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_person_username_normal));
                }
            }
        });
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible whenever the field is non-empty, but login needs
                // more than five characters in both fields: "abc123" with "secret1" (6 and 7)
                // enables it, while "abcde" with any password (5) keeps it disabled in the
                // un_login color.
                if (s.length() > 0) {
                    usernameClear.setVisibility(View.VISIBLE);
                    if (s.length() > 5 && password.getText().length() > 5) {
                        login.setTextColor(getResources().getColor(R.color.white));
                        login.setEnabled(true);
                    } else {
                        login.setTextColor(getResources().getColor(R.color.un_login));
                        login.setEnabled(false);
                    }
                } else {
                    usernameClear.setVisibility(View.INVISIBLE);
                    login.setTextColor(getResources().getColor(R.color.un_login));
                    login.setEnabled(false);
                }
            }
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_person_password_checked));
                } else {
                    passwordHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_person_password_normal));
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
                // Mirrors the username watcher from the password side, so the button's state
                // follows whichever field changed last; the password field has no clear button.
                if (s.length() > 0) {
                    if (s.length() > 5 && username.getText().length() > 5) {
                        login.setTextColor(getResources().getColor(R.color.white));
                        login.setEnabled(true);
                    } else {
                        login.setTextColor(getResources().getColor(R.color.un_login));
                        login.setEnabled(false);
                    }
                } else {
                    login.setTextColor(getResources().getColor(R.color.un_login));
                    login.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Starts the role chooser and finishes this screen, instead of just popping back
                // to a previous activity.
                Intent intent = new Intent(CompanyLoginActivity.this, ChooseRoleActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.username_clear:
                // Emptying the field fires the username watcher, which hides the clear button and
                // disables login.
                username.setText(null);
                break;
            case R.id.login:
                login();
                break;
            case R.id.company_register:
                Intent companyRegisterIntent = new Intent(CompanyLoginActivity.this, CompanyRegisterActivity.class);
                // Registration and password recovery open the same activity; the "situation" extra
                // ("register" or "lostpass") selects the mode.
                companyRegisterIntent.putExtra("situation", "register");
                startActivity(companyRegisterIntent);
                break;
            case R.id.lost_pass:
                Intent companyGetPasswordIntent = new Intent(CompanyLoginActivity.this, CompanyRegisterActivity.class);
                companyGetPasswordIntent.putExtra("situation", "lostpass");
                startActivity(companyGetPasswordIntent);
                break;
        }
    }

    /**
     * Sends the raw, untrimmed field text under the keys "username" and "password"; the reply
     * arrives asynchronously in one of the two listeners below.
     */
    private void login() {
        dialog = ProgressBar.createLoadingDialog(CompanyLoginActivity.this);
        dialog.show();
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("username", username.getText().toString());
        values.put("password", password.getText().toString());
        // Records the analytics event on every attempt, before the outcome is known.
        MobclickAgent.onEvent(CompanyLoginActivity.this, "companyStatisticsLogin");
        RequestUtils.companyLogin(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first, so it closes on every reply, even one that fails
                // to parse.
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("result");
                    // Code 1 is a full login: "data" must contain int userId and companyId, while
                    // companyName and logo are stored only when present. The saved username is
                    // trimmed, but the password is saved as typed.
                    if (code == 1) {
                        Intent intent = new Intent(CompanyLoginActivity.this, CompanyMainActivity.class);
                        AccountUtils.setIsLogin("true");
                        AccountUtils.setCompanyUserId(obj.getJSONObject("data").getInt("userId"));
                        AccountUtils.setCompanyId(obj.getJSONObject("data").getInt("companyId"));
                        AccountUtils.setUserInfo(username.getText().toString().trim());
                        AccountUtils.setPassword(password.getText().toString());
                        if (obj.getJSONObject("data").has("companyName")) {
                            AccountUtils.setName(obj.getJSONObject("data").getString("companyName"));
                        }
                        if (obj.getJSONObject("data").has("logo")) {
                            AccountUtils.setLocalAvatar(obj.getJSONObject("data").getString("logo"));
                        }
                        startActivity(intent);
                        finish();
                    } else if (code == 3) {
                        Intent intent = new Intent(CompanyLoginActivity.this, CompanyAddBasicInformationActivity.class);
                        AccountUtils.setIsLogin("true");
                        AccountUtils.setCompanyUserId(obj.getJSONObject("data").getInt("userId"));
                        AccountUtils.setUserInfo(username.getText().toString().trim());
                        AccountUtils.setPassword(password.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.show(CompanyLoginActivity.this, obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Network and HTTP failures are passed to BaseRequest.disposeErrorCode, with this
                // activity as the context.
                BaseRequest.disposeErrorCode(volleyError, CompanyLoginActivity.this);
            }
        });
    }

    /**
     * 按返回键时,返回角色选择页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the on-screen back button; the result of super.onKeyDown is still
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CompanyLoginActivity.this, ChooseRoleActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
