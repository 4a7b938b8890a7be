/*
 * Runs the splash screen. It prepares the image loader and local database, refreshes the cached
 * job list from the server, starts a one-shot location fix, triggers an Umeng update check and
 * picks the next screen from the stored account. A saved person or company session is checked
 * again over the network, and its response, its error or a failed precondition sets the intent
 * field. A delayed runnable waits at least two seconds, and then until that field is set, before
 * starting the target activity and finishing. Each failed path clears stored login state first and
 * leads to ChooseRoleActivity.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.belvito.entity.HxModule.utils.CompanyPrefUtils;
import com.belvito.entity.HxModule.utils.PersonPrefUtils;
import com.belvito.entity.JJobApplication;
import com.belvito.entity.R;
import com.belvito.entity.UiCompany.CompanyMainActivity;
import com.belvito.entity.UiPerson.PersonMainActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Job;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.MD5;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.utils.Util;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	/**
	 * 跳转
	 */
	private Intent intent = null;
	private LocationClient locationClient;
	private GeoCoder geoCoder = null;
	private MyLocationListenner myListener = null;
	/**
	 * Set false after the first non-null fix, so only that fix is stored and reverse-geocoded.
	 */
	private boolean isFirstLocate = true;
	private BelviToDbService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_common_welcome);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		Util.initImageLoader(this);
		AccountUtils.log();
		service = new BelviToDbService(this);
		// On first launch, when the flag is missing or not "true", the system rows are inserted
		// once and the flag is set so later launches skip this step.
		if (AccountUtils.getIsFirstUse() == null || !"true".equals(AccountUtils.getIsFirstUse())) {
			service.insertSystem();
			AccountUtils.setIsFirstUse("true");
		}
		// The job table is emptied here and refilled by queryJob's response.
		service.clearJob();
		queryJob();
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		myListener = new MyLocationListenner();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms; the listener stops the client after the first usable one.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
		// A person session needs isLogin "true", a non-zero user id and a resume id. A company
		// session needs non-zero company user and company ids. Any other case logs out and targets
		// role selection right away, so intent is already set when the runnable first runs.
		if ("person".equals(AccountUtils.getCurrentRole())) {
			if ("true".equals(AccountUtils.getIsLogin())) {
				if (AccountUtils.getUserId() != 0 && AccountUtils.getResumeId() != null) {
					personLogin();
				} else {
					logout();
					intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
				}
			} else {
				logout();
				intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
			}
		} else if ("company".equals(AccountUtils.getCurrentRole())) {
			if (AccountUtils.getCompanyUserId() != 0 && AccountUtils.getCompanyId() != 0) {
				companyLogin();
			} else {
				logout();
				intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
			}
		} else {
			logout();
			intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
		}
		// The first check runs 2000 ms after creation, so the splash stays at least that long even
		// when intent was set synchronously.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The relogin's answer (or its error) sets intent; until then the splash waits for it.
				if (intent == null) {
					new Handler().postDelayed(this, 200);
					return;
				}
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * 反地理编码结果回调，在此方法中保存当前位置信息，然后释放检索
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only a successful result fills myLocation (province, city, district, street and street
		// number joined), myCity and myArea; a failure shows a toast instead. The GeoCoder is
		// destroyed in both cases because only one lookup is ever started.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			Constant.myLocation = result.getAddressDetail().province + result.getAddressDetail().city
					+ result.getAddressDetail().district + result.getAddressDetail().street
					+ result.getAddressDetail().streetNumber;
			Constant.myCity = result.getAddressDetail().city;
			Constant.myArea = result.getAddressDetail().district;
		} else {
			ToastUtils.show(WelcomeActivity.this, "抱歉，未能找到结果");
		}
		geoCoder.destroy();
	}

	/**
	 * 定位监听，首次定位成功时发起反地理编码并停止定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (isFirstLocate) {
				// The coordinates are stored before the reverse lookup starts, so
				// Constant.myLatLng is set even if geocoding later fails.
				Constant.myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(Constant.myLatLng));
				isFirstLocate = false;
				locationClient.stop();
			}
		}
	}

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Checks a person session again using a random int and an MD5 of the stored user info with num
	 * - 1 appended. For example, num 42 hashes the info followed by "41". Integer.MIN_VALUE wraps
	 * to Integer.MAX_VALUE in that subtraction.
	 */
	private void personLogin() {
		Random random = new Random();
		int num = random.nextInt();
		final String teleponeStr = AccountUtils.getUserinfo() + (num - 1);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("telephone", AccountUtils.getUserinfo());
		params.put("num", String.valueOf(num));
		params.put("md5", MD5.getMessageDigest(teleponeStr.getBytes()).toLowerCase());
		RequestUtils.personRelogin(params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("fsw---relogin", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = jsonObject.getInt("result");
					// On result 1, the resume's type is saved through setJobs and the session is
					// marked logged in. Any other result, a JSONException or a network error logs
					// out and routes to role selection.
					if (result == 1) {
						Gson gson = new Gson();
						Resume resume = gson.fromJson(jsonObject.getJSONObject("data").getJSONObject("resume")
								.toString(), Resume.class);
						AccountUtils.setJobs(resume.getType());
						AccountUtils.setIsLogin("true");
						intent = new Intent(WelcomeActivity.this, PersonMainActivity.class);
					} else {
						logout();
						intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
					}
				} catch (JSONException e) {
					logout();
					intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("fsw---relogin", error.toString());
				logout();
				intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
			}
		});
	}

	/**
	 * Checks a company session again by resending the stored username and password. Result 1 marks
	 * the session logged in and opens CompanyMainActivity; any other result, a JSONException or a
	 * network error logs out and routes to role selection.
	 */
	private void companyLogin() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", AccountUtils.getUserinfo());
		params.put("password", AccountUtils.getPassword());
		RequestUtils.companyLogin(params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = jsonObject.getInt("result");
					if (result == 1) {
						AccountUtils.setIsLogin("true");
						intent = new Intent(WelcomeActivity.this, CompanyMainActivity.class);
					} else {
						logout();
						intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
					}
				} catch (JSONException e) {
					logout();
					intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logout();
				intent = new Intent(WelcomeActivity.this, ChooseRoleActivity.class);
			}
		});
	}

	/**
	 * Clears the application cookie plus the company, person and account preferences, so no role's
	 * session is kept after a failed check.
	 */
	private void logout() {
		JJobApplication.getInstance().clearCookie();
		CompanyPrefUtils.logout();
		PersonPrefUtils.logout();
		AccountUtils.logout();
	}

	private void doAnimition(View view) {
		// The fade-in runs 400 ms and the slogan pop-up starts at 400 ms and runs 900 ms, so the
		// set ends 1300 ms after it starts.
		AnimationSet animationSet = new AnimationSet(true);
		Animation alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		alphaIn.setDuration(400);
		animationSet.addAnimation(alphaIn);
		Animation sloganPopUp = AnimationUtils.loadAnimation(this, R.anim.slogan_pop_up);
		sloganPopUp.setDuration(900);
		sloganPopUp.setStartOffset(400);
		animationSet.addAnimation(sloganPopUp);
		view.setAnimation(animationSet);
		animationSet.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database service opened in onCreate.
		service.close();
	}

	/**
	 * Each element of the response array becomes a Job through Gson, and the whole list is saved
	 * in one saveJob call. A JSONException only prints the stack trace, so the table cleared in
	 * onCreate is not refilled. Network errors are passed to BaseRequest.disposeErrorCode.
	 */
	private void queryJob() {
		RequestUtils.queryJob(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					List<Job> jobList = new ArrayList<Job>();
					Gson gson = new Gson();
					for (int i = 0; i < jsonArray.length(); i++) {
						Job gsonJob = gson.fromJson(jsonArray.get(i).toString(), Job.class);
						jobList.add(gsonJob);
					}
					service.saveJob(jobList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("fsw", error.toString());
				BaseRequest.disposeErrorCode(error, WelcomeActivity.this);
			}
		});
	}

}
