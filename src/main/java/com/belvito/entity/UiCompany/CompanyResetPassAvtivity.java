/*
 * Final step of a company password reset. It receives the phone and SMS code from
 * CompanyRegisterActivity and collects a username and a new password. Finish is enabled only while
 * both entries are longer than 5 characters. Tapping it sends username, telephone, password and
 * securityCode through RequestUtils.companyFindPass behind a loading dialog. A server result of 1
 * shows a one-button dialog that opens CompanyLoginActivity and calls ActivityManager.exit(); any
 * other result shows the server message.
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
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 重置密码界面
 */
public class CompanyResetPassAvtivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户
     */
    private EditText userinfo;
    /**
     * 密码
     */
    private EditText password;
    /**
     * 清除整个密码
     */
    private Button passwordClear;
    /**
     * 清除用户名
     */
    private Button userinfoClear;
    /**
     * 创建确认
     */
    private Button finish;
    /**
     * Phone number passed from the verification screen and sent unchanged as "telephone".
     */
    private String telephone;
    /**
     * Code typed on the verification screen, sent as "securityCode".
     */
    private String authCode;

    /**
     * Loading dialog, recreated on each finish tap and dismissed in both callbacks.
     */
    private Dialog dialog;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private Dialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_reset_pass);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        telephone = getIntent().getStringExtra("telephone");
        authCode = getIntent().getStringExtra("authCode");
        password = (EditText) findViewById(R.id.password);
        passwordClear = (Button) findViewById(R.id.password_clear);
        userinfo = (EditText) findViewById(R.id.userinfo);
        userinfoClear = (Button) findViewById(R.id.userinfo_clear);
        finish = (Button) findViewById(R.id.finish);
        // Going back just closes this screen and returns to the verification step.
        findViewById(R.id.previous_step).setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        userinfoClear.setOnClickListener(this);
        finish.setOnClickListener(this);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                    // "> 5" means at least 6 characters; for example, "abc123" passes and "abc12"
                    // does not. Each watcher checks the other field, so the button state is right
                    // whichever field is edited last.
                    if (s.length() > 5 && userinfo.getText().length() > 5) {
                        finish.setTextColor(getResources().getColor(R.color.white));
                        finish.setEnabled(true);
                    } else {
                        finish.setTextColor(getResources().getColor(R.color.un_login));
                        finish.setEnabled(false);
                    }
                } else {
                    passwordClear.setVisibility(View.INVISIBLE);
                    finish.setTextColor(getResources().getColor(R.color.un_login));
                    finish.setEnabled(false);
                }
            }
        });

        userinfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    userinfoClear.setVisibility(View.VISIBLE);
                    // Same rule as the password watcher, seen from the username side.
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_step:
                finish();
                break;
            case R.id.finish:
                dialog = ProgressBar.createLoadingDialog(this);
                dialog.show();
                //发送请求
                Map<String, Object> values = new HashMap<String, Object>();
                // Request keys. The code from the earlier step goes out as "securityCode".
                values.put("username", userinfo.getText().toString());
                values.put("telephone", telephone);
                values.put("password", password.getText().toString());
                values.put("securityCode", authCode);
                RequestUtils.companyFindPass(values, new Response.Listener<String>() {
                    /**
                     * 返回重置密码标识
                     */
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            /**
                             * resultCode 服务器返回标识 标识当前操作结果
                             * 成功为1
                             */
                            int resultCode = object.getInt("result");
                            // Only 1 counts as success; every other value shows the server's
                            // "message".
                            if (resultCode == 1) {
                                /**
                                 * 密码修改成功界面
                                 */
                                //弹出新窗口
                                tipDialog = ProgressBar.createSingleButtonTipDialog(CompanyResetPassAvtivity.this, "修改密码成功!", "请重新登录", "去登陆", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // tipDialog is assigned when the create call returns, and
                                        // this listener runs only on a later tap, so it is set by
                                        // then.
                                        if (tipDialog != null) {
                                            tipDialog.dismiss();
                                        }
                                        // Login is started first, then exit() is called on the
                                        // shared ActivityManager list that each of these screens
                                        // joins in onCreate.
                                        Intent intent = new Intent(CompanyResetPassAvtivity.this, CompanyLoginActivity.class);
                                        startActivity(intent);
                                        ActivityManager.getInstance().exit();
                                    }
                                });
                            } else {
                                ToastUtils.show(CompanyResetPassAvtivity.this, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // Unparseable responses get a generic toast; the loading dialog was
                            // already dismissed above.
                            ToastUtils.show(CompanyResetPassAvtivity.this, "数据解析异常");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        BaseRequest.disposeErrorCode(volleyError, CompanyResetPassAvtivity.this);
                    }
                });
                break;

            case R.id.userinfo_clear:
                // Clearing fires the matching watcher, which hides the clear button and disables
                // finish.
                userinfo.setText(null);
                break;
            case R.id.password_clear:
                password.setText(null);
                break;
        }
    }
}
