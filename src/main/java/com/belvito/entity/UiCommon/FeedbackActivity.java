/*
 * Collects feedback text and posts it as the single field "content" to one of two server paths:
 * the company path when the stored role is "company", and the job-seeker path for any other role,
 * including none. A loading dialog is shown before the request and dismissed in both the response
 * and error callbacks. A reply whose "result" is 1 shows a toast and finishes the screen; any
 * other result shows the server's "message" and stays open.
 */
package com.belvito.entity.UiCommon;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback text to the job-seeker or company feedback path, by the current role.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        String text = content.getText().toString().trim();
        // The trimmed text is both checked and sent, so " hi " is sent as "hi" and input made only
        // of spaces is refused.
        if ("".equals(text)) {
            ToastUtils.show(this, "请输入反馈内容");
            return;
        }
        String url;
        // The role is compared as an exact string; null or "person" both take the job-seeker path.
        if ("company".equals(AccountUtils.getCurrentRole())) {
            url = "http://www.recruit.example:8099/home/mobile/company/feedback/save";
        } else {
            url = "http://www.recruit.example:8099/home/mobile/jobSeeker/feedback/save";
        }
        // Declared final so both callbacks can dismiss it.
        final Dialog dialog = ProgressBar.createLoadingDialog(this);
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("content", text);
        RequestUtils.saveFeedback(url, values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw----feedback", response);
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("result") == 1) {
                        ToastUtils.show(FeedbackActivity.this, "提交成功");
                        finish();
                    } else {
                        ToastUtils.show(FeedbackActivity.this, obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----feedback", error.toString());
                dialog.dismiss();
                // HTTP and network errors go to the shared handler, with this activity as its
                // context.
                BaseRequest.disposeErrorCode(error, FeedbackActivity.this);
            }
        });
    }
}
