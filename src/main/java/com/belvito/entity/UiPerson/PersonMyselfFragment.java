/*
 * Shows the person's profile tab: a login prompt or the name and avatar, a favorite-job count, and
 * entries leading to other screens. Login state is the string "true" from
 * AccountUtils.getIsLogin(). initView sets visibility from it, then queryMySelf replaces that view
 * with the server's answer. The profile is fetched on the first show while logged in and on each
 * pull-to-refresh. The UUID from the last response is handed to the settings screen.
 */
package com.belvito.entity.UiPerson;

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
import com.belvito.entity.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonMyselfFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView login_view;
    private TextView name;
    private TextView favorite_count;
    private RoundImageView person_avatar;
    /**
     * UUID from the last successful profile response; null until one arrives, and passed as is to
     * settings.
     */
    private String uuid;
    /**
     * Cleared only after a logged-in first show, so later shows keep trying to fetch until the
     * user is logged in.
     */
    private boolean isFirstEnter = true;
    private ImageLoader loader;
    private SwipeRefreshLayout refresh_layout;
    /**
     * When true, queryMySelf skips its loading dialog because the swipe spinner is already
     * showing.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_myself, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // Shows default_head as the avatar until a loaded image replaces it.
        loader = new ImageLoader(getActivity(), R.drawable.default_head);
        refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeResources(R.color.theme_color, R.color.green_09bb07,
                R.color.refresh_progress_2, R.color.choose_button_back_normal);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh_layout.setRefreshing(true);
                // Only logged-in users refresh; otherwise the spinner is stopped and the login
                // screen opens.
                if ("true".equals(AccountUtils.getIsLogin())) {
                    // queryMySelf reads this flag synchronously before the request goes out, so
                    // resetting it right after the call still skips the dialog for this refresh.
                    isRefresh = true;
                    queryMySelf();
                    isRefresh = false;
                } else {
                    refresh_layout.setRefreshing(false);
                    Intent intent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        login_view = (ImageView) rootView.findViewById(R.id.login_view);
        name = (TextView) rootView.findViewById(R.id.name);
        favorite_count = (TextView) rootView.findViewById(R.id.favorite_count);
        person_avatar = (RoundImageView) rootView.findViewById(R.id.person_avatar);
        rootView.findViewById(R.id.login_view).setOnClickListener(this);
        rootView.findViewById(R.id.resume_view).setOnClickListener(this);
        rootView.findViewById(R.id.news_view).setOnClickListener(this);
        rootView.findViewById(R.id.favorite_view).setOnClickListener(this);
        rootView.findViewById(R.id.feedback_view).setOnClickListener(this);
        rootView.findViewById(R.id.belvito_view).setOnClickListener(this);
        rootView.findViewById(R.id.settings_view).setOnClickListener(this);
        // Initial visibility comes from the stored login flag, before any server answer.
        if ("true".equals(AccountUtils.getIsLogin())) {
            login_view.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            person_avatar.setVisibility(View.VISIBLE);
        } else {
            login_view.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            person_avatar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isFirstEnter == true) {
            if ("true".equals(AccountUtils.getIsLogin())) {
                queryMySelf();
                isFirstEnter = false;
            }
        }
    }

    private void queryMySelf() {
        // A new dialog is built on each call; both callbacks dismiss it, whether or not it was
        // shown.
        final Dialog dialog = ProgressBar.createLoadingDialog(getActivity(), "加载中...");
        if (isRefresh == false) {
            dialog.show();
        }
        RequestUtils.personQueryMyself(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw---queryMySelf", s);
                // The spinner and dialog are stopped before parsing, so they close even if the
                // JSON is malformed.
                refresh_layout.setRefreshing(false);
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(s);
                    // A result of 1 means success; any other value shows the server's message and
                    // switches back to the login prompt.
                    if (obj.getInt("result") == 1) {
                        login_view.setVisibility(View.GONE);
                        name.setVisibility(View.VISIBLE);
                        person_avatar.setVisibility(View.VISIBLE);
                        JSONObject object = obj.getJSONObject("data");
                        // A missing count or a count of 0 both show "0个".
                        if (object.has("collectJobNum") && object.getInt("collectJobNum") != 0) {
                            favorite_count.setText(object.getInt("collectJobNum") + "个");
                        } else {
                            favorite_count.setText("0个");
                        }
                        if (object.has("icon")) {
                            // The icon field is a path appended to a fixed server base address;
                            // the path itself is also stored locally.
                            loader.loadImage("http://www.server.example:8099" + object.getString("icon"), person_avatar);
                            AccountUtils.setLocalAvatar(object.getString("icon"));
                        }
                        if (object.has("realName")) {
                            name.setText(object.getString("realName"));
                            // The real name is stored locally as well as shown.
                            AccountUtils.setName(object.getString("realName"));
                        }
                        if (object.has("UUID")) {
                            uuid = object.getString("UUID");
                        }
                    } else {
                        login_view.setVisibility(View.VISIBLE);
                        name.setVisibility(View.GONE);
                        person_avatar.setVisibility(View.GONE);
                        ToastUtils.show(getActivity(), obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is handled like a logged-out state: the login prompt shows and
                // the shared error handling runs.
                login_view.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
                person_avatar.setVisibility(View.GONE);
                Log.e("fsw---queryMySelf", volleyError.toString());
                dialog.dismiss();
                refresh_layout.setRefreshing(false);
                BaseRequest.disposeErrorCode(volleyError, getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_view:
                Intent loginIntent = new Intent(getActivity(), PersonLoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.resume_view:
                // Resume, messages, favorites and feedback each require login; otherwise a toast
                // is shown and the login screen opens.
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent resumeIntent = new Intent(getActivity(), PersonResumeActivity.class);
                    startActivity(resumeIntent);
                } else {
                    ToastUtils.show(getActivity(), "请登录");
                    Intent intent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.news_view:
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent newsIntent = new Intent(getActivity(), SystemNewsActivty.class);
                    startActivity(newsIntent);
                } else {
                    ToastUtils.show(getActivity(), "请登录");
                    Intent intent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.favorite_view:
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent favoriteIntent = new Intent(getActivity(), PersonFavoriteActivity.class);
                    startActivity(favoriteIntent);
                } else {
                    ToastUtils.show(getActivity(), "请登录");
                    Intent intent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.feedback_view:
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(feedbackIntent);
                } else {
                    ToastUtils.show(getActivity(), "请登录");
                    Intent intent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            // About and settings open without a login check.
            case R.id.belvito_view:
                Intent aboutIntent = new Intent(getActivity(), AboutBelvitoActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.settings_view:
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                // uuid may be null here if no profile has loaded yet.
                settingsIntent.putExtra("uuid", uuid);
                startActivity(settingsIntent);
                break;
            default:
                break;
        }
    }
}
