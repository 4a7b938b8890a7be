/*
 * Shows the company user's "me" page: account name, certification status, counts of published jobs
 * and favourites, company name and logo, and entries that open other screens. queryMySelf fetches
 * the profile the first time the fragment becomes visible through onHiddenChanged, and again on
 * each pull-to-refresh. The response callback fills the views, keeps the uuid for the settings
 * screen, and stores the company name and logo through AccountUtils. The isRefresh flag decides
 * whether the modal loading dialog or only the swipe spinner is shown.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.JJobApplication;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.AboutBelvitoActivity;
import com.belvito.entity.UiCommon.FeedbackActivity;
import com.belvito.entity.UiCommon.SettingsActivity;
import com.belvito.entity.UiCommon.SystemNewsActivty;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业用户-“我”界面
 */

public class CompanyMyselfFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private ImageView com_avatar;
    private TextView com_name;
    private TextView status;
    private TextView userinfo;
    private TextView publish_num;
    private TextView favorite_count;

    private ImageLoader loader;
    private SwipeRefreshLayout refresh_layout;
    private Dialog dialog;
    /**
     * Set to false after the first query, so later show and hide changes do not reload; after
     * that, reloading is left to the swipe gesture.
     */
    private boolean isFirstEnter = true;
    /**
     * Filled from the response and passed to the settings screen; null until a response containing
     * "uuid" arrives.
     */
    private String uuid;
    /**
     * True only during the synchronous call from onRefresh, so queryMySelf skips the modal dialog
     * while the swipe spinner is showing.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is being shown, not hidden, and only on the first such
        // change.
        if ((!hidden)&&(isFirstEnter)) {
            queryMySelf();
            isFirstEnter = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_company_myself, container, false);
        initView();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //图片加载
        loader = new ImageLoader(getActivity(),R.drawable.default_logo);
        com_avatar = (ImageView) rootView.findViewById(R.id.com_avatar);
        com_name = (TextView) rootView.findViewById(R.id.com_name);
        status = (TextView) rootView.findViewById(R.id.status);
        userinfo = (TextView) rootView.findViewById(R.id.userinfo);
        publish_num = (TextView) rootView.findViewById(R.id.publish_num);
        favorite_count = (TextView) rootView.findViewById(R.id.favorite_count);
        refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        rootView.findViewById(R.id.company_message_view).setOnClickListener(this);
        rootView.findViewById(R.id.belvito_view).setOnClickListener(this);
        rootView.findViewById(R.id.company_message).setOnClickListener(this);

        rootView.findViewById(R.id.company_news).setOnClickListener(this);
        rootView.findViewById(R.id.published_job).setOnClickListener(this);
        rootView.findViewById(R.id.company_favorite).setOnClickListener(this);
        rootView.findViewById(R.id.feedback_view).setOnClickListener(this);
        rootView.findViewById(R.id.settings).setOnClickListener(this);

        refresh_layout.setColorSchemeResources(R.color.theme_color, R.color.green_09bb07, R.color.refresh_progress_2, R.color.choose_button_back_normal);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh_layout.setRefreshing(true);
                // queryMySelf reads isRefresh before it returns, so resetting the flag right after
                // the call affects only later calls; the network reply does not read the flag.
                isRefresh = true;
                queryMySelf();
                isRefresh = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Both the message row and the message button open the company profile screen.
            case R.id.company_message_view :
            case R.id.company_message :
                intent = new Intent(getActivity(), CompanyMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.published_job :
                intent = new Intent(getActivity(), CompanyJobListActivity.class);
                startActivity(intent);
                break;
            case R.id.company_favorite :
                intent = new Intent(getActivity(), CompanyFavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.company_news :
                intent = new Intent(getActivity(), SystemNewsActivty.class);
                startActivity(intent);
                break;
            case R.id.feedback_view :
                //意见反馈
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.belvito_view :
                //关于页面
                intent = new Intent(getActivity(), AboutBelvitoActivity.class);
                startActivity(intent);
                break;
            case R.id.settings :
                //设置
                intent = new Intent(getActivity(), SettingsActivity.class);
                // uuid may still be null if the profile query has not returned yet.
                intent.putExtra("uuid",uuid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 请求个人信息及公司认证状态
     */
    private void queryMySelf() {
        // The dialog is always created but shown only when not refreshing; both callbacks still
        // call dismiss, which covers either case.
        final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(),"正在加载...");
        if (!isRefresh){
            dialog.show();
        }

        RequestUtils.companyQueryMyself(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw", s);
                dialog.dismiss();
                // Stops the swipe spinner on every reply, whether or not the query came from a
                // refresh.
                refresh_layout.setRefreshing(false);
                try {
                    JSONObject obj = new JSONObject(s);
                    int result = obj.getInt("result");
                    if (result == 1) {
                        JSONObject object = obj.getJSONObject("data");
                        // Each key is checked with has(), so a missing key leaves that view
                        // unchanged instead of throwing.
                        if (object.has("username")) {
                            userinfo.setText(object.getString("username"));
                        }
                        if (object.has("jobNum")) {
                            // Counts are read as integers and turned into text, e.g. jobNum 3
                            // shows "3".
                            publish_num.setText(object.getInt("jobNum") + "");
                        }
                        if (object.has("collectNum")) {
                            favorite_count.setText(object.getInt("collectNum") + "");
                        }
                        if (object.has("uuid")) {
                            uuid = object.getString("uuid");
                        }
                        // Only review equal to 1 counts as certified; a missing key or any other
                        // value shows the uncertified label and background.
                        if (object.has("review") && object.getInt("review") == 1) {
                            status.setText("已认证");
                            status.setBackgroundDrawable(JJobApplication.getInstance().getResources().getDrawable(R.drawable.audit_status_authorized_back));
                        } else {
                            status.setText("未认证");
                            status.setBackgroundDrawable(JJobApplication.getInstance().getResources().getDrawable(R.drawable.audit_status_unauthorized_back));
                        }
                        // 解析数据
                        if (object.has("company")) {
                            JSONObject comJson = object.getJSONObject("company");
                            if (comJson.has("name")) {
                                com_name.setText(comJson.getString("name"));
                                // Besides being shown, the name and the relative logo path are
                                // stored through AccountUtils.
                                AccountUtils.setName(comJson.getString("name"));
                            }
                            if (comJson.has("logo")) {
                                // The logo path is relative and gets the image server prefix
                                // before loading.
                                loader.loadImage("http://img.example:8099" + comJson.getString("logo"), com_avatar);
                                AccountUtils.setLocalAvatar(comJson.getString("logo"));
                            }
                        }
                    } else {
                        // On a non-success result the server's "message" text is shown as a toast,
                        // and the views keep their previous values.
                        ToastUtils.show(getActivity(), obj.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing "data" object stops parsing here; views set
                    // before the failure keep their values.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw", volleyError.toString());
                dialog.dismiss();
                // Failures also stop the spinner and go to the shared error handler with the host
                // activity as context.
                refresh_layout.setRefreshing(false);
                BaseRequest.disposeErrorCode(volleyError,getActivity());
            }
        });
    }
}
