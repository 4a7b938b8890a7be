/*
 * Lets a company account set a new password, using a secret key and a user name that arrive as
 * extras in the launching intent. initView reads those two extras, builds the spinner dialog and
 * wires the submit button. A click checks the two password fields on the device, then sends key,
 * name and password through RequestUtils.comResetPass. A result of 1 opens the company login
 * screen and closes this one; any other result or a network error leaves the user here to try
 * again.
 */
package com.belvito.entity.UiCompany;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyResetPassActivity extends BaseActivity {
    /**
     * Both come from intent extras and are sent unchanged with the request; if an extra is
     * missing, the field stays null and null is what goes into the map.
     */
    private String secretKey;
    private String comNameStr;
    private EditText passOne;
    private EditText passTwo;
    // 等待对话框
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_reset_pass_old);
        initView();
    }

    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("更改中...");
        secretKey = getIntent().getStringExtra("secretKey");
        comNameStr = getIntent().getStringExtra("comNameStr");

        passOne = (EditText) findViewById(R.id.pass_one);
        passTwo = (EditText) findViewById(R.id.pass_two);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty first field is rejected, so a value made of spaces counts as
                // entered. The second field is checked by plain equality, so "ab" and "ab " fail
                // as a mismatch.
                if (passOne.getText() == null || "".equals(passOne.getText().toString())) {
                    ToastUtils.show(CompanyResetPassActivity.this, "请输入密码");
                } else if (!passOne.getText().toString().equals(passTwo.getText().toString())) {
                    ToastUtils.show(CompanyResetPassActivity.this, "两次密码输入不一致");
                } else {
                    dialog.show();
                    Map<String, Object> values = new HashMap<>();
                    values.put("secretKey", secretKey);
                    values.put("username", comNameStr);
                    values.put("password", passOne.getText().toString());
                    RequestUtils.comResetPass(values, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // The dialog is dismissed before parsing, so a JSONException from a
                            // response without an integer result only prints a trace and shows the
                            // user no message.
                            dialog.dismiss();
                            try {
                                if (jsonObject.getInt("result") == 1) {
                                    ToastUtils.show(CompanyResetPassActivity.this, "找回密码成功");
                                    Intent intent = new Intent(CompanyResetPassActivity.this, CompanyLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils.show(CompanyResetPassActivity.this, "验证失败。请重新尝试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dialog.dismiss();
                            ToastUtils.show(CompanyResetPassActivity.this, "服务器异常");
                        }
                    });
                }
            }
        });
    }
}
