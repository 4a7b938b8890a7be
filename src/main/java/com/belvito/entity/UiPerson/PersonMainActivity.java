/*
 * Hosts the person-side main screen: four tab fragments in one container, switched by a bottom
 * bar, plus a chat login that starts when the screen is built. initView looks up the bar views,
 * adds all four fragments once and shows only the home one. After that, each tab click restyles
 * the bar through a show method, which then calls selectFragment with that tab's index into the
 * fragments list. The chat login retries through a registration request, up to a fixed count.
 * Back-key presses go through a two-press exit guarded by a static flag that a delayed handler
 * message clears.
 */
package com.belvito.entity.UiPerson;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the tab clicks itself; onClick maps each bar view id to its show method.
 */
public class PersonMainActivity extends BaseActivity implements View.OnClickListener{
    private View main;
    private ImageView home_icon, map_icon, circle_icon, myself_icon;
    private TextView home_text, map_text, circle_text, myself_text;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private PersonHomeFragment homeFragment;
    private PersonMapFragment mapFragment;
    private PersonCircleFragment circleFragment;
    private PersonMyselfFragment myselfFragment;
    /**
     * Holds the fragments in the order home, map, circle, myself, so list index 0 to 3 is the tab
     * index that selectFragment receives.
     */
    private List<Fragment> fragments;
    /**
     * Static, so the pending-exit state is shared by every instance of this activity, not kept per
     * screen.
     */
    private static boolean isExit = false;

    /**
     * Counts registration retries after failed chat logins; it is never reset, so the limit
     * applies for the whole life of the activity.
     */
    private int time = 0;

    /**
     * 环信
     */
    private String imName;
    private String imPass = "YOUR_IM_PASSWORD";

    /**
     * Receives the delayed message sent by exit and clears the exit flag, which closes the
     * two-second window for a second back press.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Back presses lead to exit only while this is false.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the shared manager so that exit can later finish it together
        // with the other registered activities.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_main);
        // Translucent status and navigation bars are only requested on API 19 and above, where
        // these window flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // The chat account name is a fixed prefix plus the current user id; login is attempted
        // only when both name and password are non-empty.
        imName = "jc_person_" + AccountUtils.getUserId();
        if (!(imName == null || "".equals(imName)) && !(imPass == null || "".equals(imPass))) {
            hxLogin();
        }
        main = findViewById(R.id.main);
        home_icon = (ImageView) findViewById(R.id.home_icon);
        map_icon = (ImageView) findViewById(R.id.map_icon);
        circle_icon = (ImageView) findViewById(R.id.circle_icon);
        myself_icon = (ImageView) findViewById(R.id.myself_icon);
        home_text = (TextView) findViewById(R.id.home_text);
        map_text = (TextView) findViewById(R.id.map_text);
        circle_text = (TextView) findViewById(R.id.circle_text);
        myself_text = (TextView) findViewById(R.id.myself_text);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.map).setOnClickListener(this);
        findViewById(R.id.circle).setOnClickListener(this);
        findViewById(R.id.myself).setOnClickListener(this);

        fragments = new ArrayList<>();
        homeFragment = new PersonHomeFragment();
        mapFragment = new PersonMapFragment();
        circleFragment = new PersonCircleFragment();
        myselfFragment = new PersonMyselfFragment();

        fragments.add(homeFragment);
        fragments.add(mapFragment);
        fragments.add(circleFragment);
        fragments.add(myselfFragment);

        fm = getFragmentManager();
        // All four fragments are added in a single transaction and then only shown or hidden, so
        // each keeps its views and state while other tabs are on screen.
        ft = fm.beginTransaction();

        ft.add(R.id.content, homeFragment);
        ft.add(R.id.content, mapFragment);
        ft.add(R.id.content, circleFragment);
        ft.add(R.id.content, myselfFragment);
        ft.show(homeFragment).hide(mapFragment).hide(circleFragment).hide(myselfFragment);
        ft.setTransition(R.anim.fragment_slide_left_enter);
        // This first commit allows state loss, while later tab switches in selectFragment use a
        // plain commit.
        ft.commitAllowingStateLoss();
    }

    /**
     * 进行登录操作
     */
    private void hxLogin() {
        // The callbacks may arrive off the main thread, so the error path moves to the UI thread
        // before touching the counter, starting a request or showing a toast.
        EMChatManager.getInstance().login(imName, imPass, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("fsw", "登录成功");
            }

            @Override
            public void onError(int i, String s) {
                PersonMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each failure below the limit asks the server to register the chat
                        // account and, if the reply's result field is 1, logs in again. With time
                        // starting at 0, failures raise it to 1, 2 and 3, and the fourth failure
                        // shows the toast, so there are at most four login attempts. A result
                        // other than 1, a parse error or a network error ends the chain without a
                        // message.
                        if (time < 3) {
                            time++;
                            RequestUtils.personRegisterHx(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        if (json.getInt("result") == 1) {
                                            hxLogin();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            });
                        } else {
                            ToastUtils.show(PersonMainActivity.this, "聊天登录失败!");
                        }
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                showHome();
                break;
            case R.id.map:
                showMap();
                break;
            case R.id.circle:
                showCircle();
                break;
            case R.id.myself:
                showMyself();
                break;
        }
    }

    /**
     * Each show method sets its own tab's icon to the pressed drawable and its text to the
     * selected colour, resets the other three, sets the top view's background, then shows its
     * fragment.
     */
    private void showHome() {
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_pressed));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_normal));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_normal));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_normal));
        home_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        map_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        circle_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        myself_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        main.setBackgroundColor(getResources().getColor(R.color.theme_actionbar_color));
        selectFragment(0);
    }

    private void showMap() {
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_pressed));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_normal));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_normal));
        home_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        map_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        circle_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        myself_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        main.setBackgroundColor(getResources().getColor(R.color.theme_actionbar_color));
        selectFragment(1);
    }

    private void showCircle() {
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_normal));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_pressed));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_normal));
        home_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        map_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        circle_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        myself_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        main.setBackgroundColor(getResources().getColor(R.color.theme_actionbar_color));
        selectFragment(2);
    }

    private void showMyself() {
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_normal));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_normal));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_pressed));
        home_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        map_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        circle_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        myself_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        // The myself tab uses an image as the top view's background, while the other three tabs
        // set a plain colour.
        main.setBackground(getResources().getDrawable(R.drawable.icon_person_myself_head_back));
        selectFragment(3);
    }

    /**
     * A new transaction is started on each call because one that has already been committed cannot
     * be reused. The loop shows the fragment at index and hides the other three; for index 2 it
     * hides home, map and myself and shows circle.
     */
    private void selectFragment(int index) {
        ft = fm.beginTransaction();
        ft.setTransition(R.anim.fragment_slide_left_enter);
        for (int i = 0; i < fragments.size(); i++) {
            if (index == i) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super and the method returns false for it; every other key
        // goes to the default handling and its result is returned.
        boolean isKeyBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isOpen) {
                exit();
            }
        } else {
            isKeyBack = super.onKeyDown(keyCode, event);
        }
        return isKeyBack;
    }

    /**
     * The first back press sets the flag, shows a hint toast and schedules the reset two seconds
     * later. A second press before the reset closes every registered activity. For example,
     * presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s only show the toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.show(getApplicationContext(), "再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            ActivityManager.getInstance().exit();
        }
    }
}
