/*
 * Shows one event whose record arrives in the launching intent, and lets the user sign up for it
 * or enter it. initView binds the views, builds the page address from the event id and starts
 * personFindDetail. That request's reply decides whether the WebView loads the page, refreshes the
 * sign-up count and sets each button's enabled state, colour and label. Clicks go to personSignUp,
 * which reuses one endpoint for both actions and reads the reply by the action code passed in. The
 * fields activities, url and hiring are filled in initView and read again by the later network
 * callbacks.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Activities;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back, sign-up and enter clicks itself through onClick; the WebView is driven by the
 * inner WebClient.
 */
public class PersonFindDetailActivity extends BaseActivity implements View.OnClickListener {
    private Activities activities;
    private String url = null;
    private Dialog tipDialog, successDialog;
    private ProgressBar progress;
    private WebView find_detail;
    private View sign_up, come_in;
    private TextView sign_up_text, sign_up_number, come_in_text;
    private ImageView come_in_icon;
    /**
     * Starts from the intent's record, is overwritten by the server's count in personFindDetail,
     * and is the base for the count shown after a successful sign-up.
     */
    private int hiring;//已报名人数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the shared ActivityManager singleton.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_find_detail);
        // The translucent status and navigation flags are only added from KitKat (API 19) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // The intent must carry a serialized Activities under the key "ativity", spelled exactly
        // so; every later step reads this object.
        activities = (Activities) getIntent().getSerializableExtra("ativity");
        hiring = activities.getHiring();
        // Built from the event id, but only loaded once the detail request reports success.
        url = "http://www.events.example:8099/activity/" + activities.getId() + ".html";
        View content = findViewById(R.id.content);
        View empty_view = findViewById(R.id.empty_view);
        // The listener passed here reruns personFindDetail, so a retry repeats the whole detail
        // request.
        managerEmptyView(content, empty_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personFindDetail();
            }
        });

        progress = (ProgressBar) findViewById(R.id.progress);
        find_detail = (WebView) findViewById(R.id.find_detail);
        // With LOAD_NO_CACHE the page is fetched from the network on each load instead of from the
        // WebView cache.
        find_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        find_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and feeds the bar directly.
                progress.setProgress(newProgress);
            }
        });
        find_detail.setWebViewClient(new WebClient());
        sign_up = findViewById(R.id.sign_up);
        sign_up_text = (TextView) findViewById(R.id.sign_up_text);
        sign_up_number = (TextView) findViewById(R.id.sign_up_number);
        come_in = findViewById(R.id.come_in);
        come_in_icon = (ImageView) findViewById(R.id.come_in_icon);
        come_in_text = (TextView) findViewById(R.id.come_in_text);
        findViewById(R.id.back).setOnClickListener(this);
        sign_up.setOnClickListener(this);
        come_in.setOnClickListener(this);

        // Type 1 shows only the sign-up button, and types 2 and 4 show only the enter button. Any
        // other type leaves both with the visibility set in the layout.
        if (activities.getType() == 1) {
            sign_up.setVisibility(View.VISIBLE);
            come_in.setVisibility(View.GONE);
        } else if (activities.getType() == 2) {
            sign_up.setVisibility(View.GONE);
            come_in.setVisibility(View.VISIBLE);
        } else if (activities.getType() == 4) {
            sign_up.setVisibility(View.GONE);
            come_in.setVisibility(View.VISIBLE);
        }
        // Runs last because its callbacks write to the views bound above.
        personFindDetail();
    }

    /**
     * 活动详情
     */
    private void personFindDetail() {
        // Called before every attempt, including retries from the empty view.
        resetContent();
        // The loading dialog is dismissed in both the success and the error callback.
        final Dialog dialog = com.belvito.entity.utils.ProgressBar.createLoadingDialog(this);
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("activityId", activities.getId());//活动Id
        RequestUtils.personFindDetail(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A result of 1 means success. Any other value shows the network error view. A
                    // reply that fails to parse is only printed, and the dialog has already been
                    // dismissed by then.
                    if (jsonObject.getInt("result") == 1) {
                        find_detail.loadUrl(url);
                        if (jsonObject.has("activity")) {
                            Gson gson = new Gson();
                            Activities activity = gson.fromJson(jsonObject.getJSONObject("activity").toString(), Activities.class);
                            if (activity != null) {
                                // Replacing hiring with the server's count makes the later "+1"
                                // display start from current data.
                                hiring = activity.getHiring();
                                sign_up_number.setText("(" + hiring + "人已报名)");
                            }
                            // endDate is compared with the clock in epoch milliseconds. An end
                            // time equal to now still counts as open.
                            if (activity.getEndDate() >= System.currentTimeMillis()) {
                                // Only the presence of the activityJobSeeker key is checked, as
                                // the sign that this user already signed up; its contents are not
                                // read.
                                if (jsonObject.has("activityJobSeeker")) {
                                    sign_up.setEnabled(false);
                                    sign_up.setBackgroundColor(getResources().getColor(R.color.sign_up_disenable));
                                    sign_up_text.setText("已报名");
                                    sign_up_text.setTextColor(getResources().getColor(R.color.sign_up_text_disenable));
                                } else {
                                    sign_up.setEnabled(true);
                                    sign_up.setBackgroundColor(getResources().getColor(R.color.text_color_normal));
                                    sign_up_text.setText("我要报名");
                                    sign_up_text.setTextColor(getResources().getColor(R.color.white));
                                    // The enter button is set only in this not-yet-signed-up
                                    // branch. In the signed-up branch its state is left as it was.
                                    come_in.setEnabled(true);
                                    come_in.setBackgroundColor(getResources().getColor(R.color.text_color_normal));
                                }
                            } else {
                                // For an ended event both buttons are disabled and greyed, and the
                                // enter button's icon is hidden so only its text remains.
                                sign_up.setEnabled(false);
                                sign_up.setBackgroundColor(getResources().getColor(R.color.sign_up_disenable));
                                sign_up_text.setText("已结束");
                                sign_up_text.setTextColor(getResources().getColor(R.color.sign_up_text_disenable));
                                come_in.setEnabled(false);
                                come_in.setBackgroundColor(getResources().getColor(R.color.sign_up_disenable));
                                come_in_icon.setVisibility(View.GONE);
                                come_in_text.setText("已结束");
                            }
                        }
                    } else {
                        showNetworkError();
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
                // On a transport failure the error view is shown, and the error is passed to
                // BaseRequest.disposeErrorCode with this screen as context.
                showNetworkError();
                BaseRequest.disposeErrorCode(error, PersonFindDetailActivity.this);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sign_up:
                // Signing up asks for confirmation first, so personSignUp(1) runs only from the
                // dialog's confirm button. Entering skips the dialog.
                tipDialog = com.belvito.entity.utils.ProgressBar.createTipDialog(PersonFindDetailActivity.this, "确定报名该活动?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is only assigned once createTipDialog returns, so it is
                        // checked before use.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        personSignUp(1);
                    }
                });
                break;
            case R.id.come_in:
                // Entering calls the same request as signing up, with code 2 instead of 1.
                personSignUp(2);
                break;
        }
    }

    /**
     * 报名(1) / 进入活动(2)
     */
    private void personSignUp(final int sign) {
        final Dialog dialog = com.belvito.entity.utils.ProgressBar.createLoadingDialog(this);
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("activityId", activities.getId());
        RequestUtils.personSignUp(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A successful sign-up disables the button locally without fetching the
                    // details again. A failure shows the server's message field in a toast.
                    if (sign == 1) {
                        if (jsonObject.getInt("result") == 1) {
                            sign_up.setEnabled(false);
                            sign_up.setBackgroundColor(getResources().getColor(R.color.sign_up_disenable));
                            sign_up_text.setText("已报名");
                            sign_up_text.setTextColor(getResources().getColor(R.color.sign_up_text_disenable));
                            // The count shown is the one fetched in personFindDetail plus one, so
                            // 12 becomes "(13人已报名)".
                            sign_up_number.setText("(" + (hiring + 1) + "人已报名)");
                            successDialog = com.belvito.entity.utils.ProgressBar.createSingleButtonTipDialog(PersonFindDetailActivity.this, "报名成功!", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (successDialog != null) {
                                        successDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            ToastUtils.show(PersonFindDetailActivity.this, jsonObject.getString("message"));
                        }
                    } else if (sign == 2) {
                        // For entering, results 1 and 2 are both accepted. Each opens
                        // PersonFamousCompanyActivity with the event id and the marker "meeting".
                        // Any other result shows the server's message.
                        if (jsonObject.getInt("result") == 1 || jsonObject.getInt("result") == 2) {
                            Intent mIntent = new Intent(PersonFindDetailActivity.this, PersonFamousCompanyActivity.class);
                            mIntent.putExtra("activityId", activities.getId());
                            mIntent.putExtra("sign", "meeting");
                            startActivity(mIntent);
                        } else {
                            ToastUtils.show(PersonFindDetailActivity.this, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed sign-up or enter request leaves the buttons unchanged and shows no
                // error view. Only the dialog is closed and the error code is handled.
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, PersonFindDetailActivity.this);

            }
        });
    }

    /**
     * Keeps the links inside the event page within this WebView, and shows the progress bar only
     * while a page is loading.
     */
    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this view instead of
            // passing the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once loading ends, whether or not progress reached 100.
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the bar again for each new page, including links followed inside the WebView.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load also hides the bar, so it does not stay visible over an error page.
            progress.setVisibility(View.GONE);
        }
    }
}
