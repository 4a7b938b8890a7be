/*
 * Second step of password recovery: the user enters a new password twice, and it is sent with the
 * secretKey and telephone passed on by the previous step. The spinner dialog is shown before the
 * request and dismissed in both callbacks. A result of 1 opens the login screen and closes this
 * one; any other result shows the server's message.
 */
package com.belvito.entity.UiPerson;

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

/**
 * 找回密码第二步: 两次输入新密码, 连同 secretKey 和手机号提交; 成功后打开 PersonLoginActivity
 */
public class PersonResetPassActivity extends BaseActivity {
    /**
     * Both come from intent extras and are sent back unchanged in the request.
     */
    private String secretKey;
    private String telephone;
    private EditText passOne;
    private EditText passTwo;
    // 等待对话框
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_reset_pass);
        initView();
    }

    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("更改中...");
        secretKey = getIntent().getStringExtra("secretKey");
        telephone = getIntent().getStringExtra("telephone");

        passOne = (EditText) findViewById(R.id.pass_one);
        passTwo = (EditText) findViewById(R.id.pass_two);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first field is checked for empty; an empty second field then fails the
                // match check.
                if ("".equals(passOne.getText().toString())) {
                    ToastUtils.show(PersonResetPassActivity.this, "请输入密码");
                } else if (!passOne.getText().toString().equals(passTwo.getText().toString())) {
                    ToastUtils.show(PersonResetPassActivity.this, "两次密码输入不一致");
                } else {
                    dialog.show();
                    Map<String, Object> values = new HashMap<>();
                    values.put("secretKey", secretKey);
                    // The key is spelled as here; renaming it changes the request.
                    values.put("telphone", telephone);
                    values.put("password", passOne.getText().toString());
                    RequestUtils.personResetPass(values, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Dismissed before parsing, so a malformed reply cannot leave the
                            // dialog open.
                            dialog.dismiss();
                            try {
                                if (jsonObject.getInt("result") == 1) {
                                    ToastUtils.show(PersonResetPassActivity.this, "找回密码成功");
                                    Intent intent = new Intent(PersonResetPassActivity.this, PersonLoginActivity.class);
                                    startActivity(intent);
                                    // Finishing removes this step, so Back from the login screen
                                    // does not return here.
                                    finish();
                                } else {
                                    // Any result other than 1 is shown using the server's
                                    // "message" text.
                                    ToastUtils.show(PersonResetPassActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A reply missing "result" or "message" is only logged; the user
                                // sees no toast.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network and HTTP failures end here with a generic toast.
                            dialog.dismiss();
                            ToastUtils.show(PersonResetPassActivity.this, "服务器异常");
                        }
                    });
                }
            }
        });
    }
}
