/*
 * Company home shell: it logs into the EaseMob chat service and hosts four fragments in
 * R.id.content, switched by a bottom tab bar. The chat account name is built from the company user
 * id stored at login. A failed chat login asks the server to register the chat account and then
 * tries again, up to three times. All fragments are added once in initView and afterwards only
 * shown or hidden, so each keeps its state between tab switches. The back key needs a second press
 * within two seconds before the app exits through the ActivityManager singleton.
 */
package com.belvito.entity.UiCompany;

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
 * 企业主页
 */
public class CompanyMainActivity extends BaseActivity implements View.OnClickListener {

    private View main;
    private ImageView home_icon;
    private ImageView map_icon;
    private ImageView circle_icon;
    private ImageView myself_icon;
    private TextView home_text;
    private TextView map_text;
    private TextView circle_text;
    private TextView myself_text;
    private FragmentManager fm;
    /**
     * List order sets the index used by selectFragment: 0 home, 1 map, 2 circle, 3 myself.
     */
    private List<Fragment> fragments;
    /**
     * Holds the most recent transaction; selectFragment replaces it on every tab switch.
     */
    private FragmentTransaction ft;
    //四个fragment  CompanyHomeFragment,CompanyMapFragment,CompanyCircleFragment,CompanyMyselfFragment
    private CompanyHomeFragment homeFragment;
    private CompanyMapFragment mapFragment;
    private CompanyCircleFragment circleFragment;
    private CompanyMyselfFragment myselfFragment;
    /**
     * Chat account name, "jc_company_" followed by the stored company user id.
     */
    private String imName;
    private String imPass = "YOUR_IM_PASSWORD";
    /**
     * Static, so it is shared across instances: set by the first back press and cleared by
     * mHandler after 2000 ms.
     */
    private static boolean isExit = false;
    /**
     * Counts chat login failures that have already triggered a re-registration; capped at 3.
     */
    private int time = 0;
    /**
     * While true, the back key is absorbed without starting the exit sequence.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // Chat login starts before any view is bound and runs asynchronously, alongside the
        // fragment setup below.
        imName = "jc_company_" + AccountUtils.getCompanyUserId();
        if (imName != null && !"".equals(imName) && imPass != null && !"".equals(imPass)) {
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

        fragments = new ArrayList<Fragment>();
        homeFragment = new CompanyHomeFragment();
        mapFragment = new CompanyMapFragment();
        circleFragment = new CompanyCircleFragment();
        myselfFragment = new CompanyMyselfFragment();

        fragments.add(homeFragment);
        fragments.add(mapFragment);
        fragments.add(circleFragment);
        fragments.add(myselfFragment);

        // All four fragments go into one container in one transaction, with only the home fragment
        // visible at first.
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        ft.add(R.id.content, homeFragment);
        ft.add(R.id.content, mapFragment);
        ft.add(R.id.content, circleFragment);
        ft.add(R.id.content, myselfFragment);
        //默认显示第一个Fragment：homeFragment
        ft.show(homeFragment).hide(mapFragment).hide(circleFragment).hide(myselfFragment);
        ft.setTransition(R.anim.fragment_slide_left_enter);
        //允许在保存状态之后提交
        ft.commitAllowingStateLoss();
    }

    /**
     * On error, the callback is moved to the UI thread, and the server is asked to register the
     * chat account. Only a result of 1 leads to another hxLogin call, so a failed or rejected
     * registration ends the chain without a message.
     */
    private void hxLogin() {
        EMChatManager.getInstance().login(imName, imPass, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("fsw", "登录成功");
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: three failures raise time from 0 to 1, 2 and 3, each followed by
                        // re-registration and a retry. A fourth failure finds time at 3 and shows
                        // the toast, so there are at most four login attempts.
                        if (time < 3) {
                            time++;
                            Log.e("fsw", "登录失败");
                            RequestUtils.companyRegisterHx(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (obj.getInt("result") == 1) {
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
                            ToastUtils.show(CompanyMainActivity.this, "聊天登录失败!");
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
    public void onClick(View v) {
        switch (v.getId()) {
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
     * 显示首页模块
     */
    private void showHome() {
        // Each tab method highlights its own icon and text, resets the other three, and passes its
        // list index to selectFragment; the four must stay in step with the order of the fragments
        // list.
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_pressed));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_normal));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_normal));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_normal));
        home_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        map_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        circle_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        myself_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        selectFragment(0);
    }

    /**
     * 显示地图模块
     */
    private void showMap() {
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_pressed));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_normal));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_normal));
        home_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        map_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        circle_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        myself_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        selectFragment(1);
    }

    /**
     * 显示圈子模块
     */
    private void showCircle() {
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_normal));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_pressed));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_normal));
        home_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        map_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        circle_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        myself_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        selectFragment(2);
    }

    /**
     * 显示个人中心模块
     */
    private void showMyself() {
        home_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
        map_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_map_normal));
        circle_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_circle_normal));
        myself_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_myself_pressed));
        home_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        map_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        circle_text.setTextColor(getResources().getColor(R.color.main_navigation_text_normal));
        myself_text.setTextColor(getResources().getColor(R.color.text_color_normal));
        selectFragment(3);
    }

    /**
     * 自定义方法：设置各个对应Fragment中的显示和隐藏
     */
    private void selectFragment(int index) {
        // A new transaction is begun on each call, because a committed transaction cannot be
        // reused.
        ft = fm.beginTransaction();
        ft.setTransition(R.anim.fragment_slide_left_enter);
        // Shows only the fragment at index and hides the rest: index 2 shows circleFragment and
        // hides 0, 1 and 3. An index outside 0 to 3 hides them all.
        for (int i = 0; i < fragments.size(); i++) {
            if (index == i) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        // A plain commit(), since this runs from a tab click while the activity is in the
        // foreground.
        ft.commit();
    }

    /**
     * 两秒内连按两次返回键时退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for the back key, so only exit() decides what happens, and
        // ret stays false; all other keys get the default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isOpen) {
                exit();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The delayed message clears isExit, which closes the window for a second back press.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * The first press sets isExit, shows a hint and schedules the reset. Pressing again at 1.5 s
     * exits; at 2.5 s the flag is already cleared, so the first-press branch runs again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.show(getApplicationContext(), "再按一次退出程序");
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            // Leaves the app through the ActivityManager singleton that both company screens
            // register with in onCreate.
            ActivityManager.getInstance().exit();

        }

    }
}
