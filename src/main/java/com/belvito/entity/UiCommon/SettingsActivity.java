/*
 * Settings screen that shows the app version, an invite code when a "uuid" extra is passed, update
 * checks through `UmengUpdateAgent`, a "hidden" toggle for logged-in person accounts, and logout.
 * On open, a silent update check only toggles the new-version badge. Tapping version update swaps
 * in a listener that also shows the update dialog or a toast, then forces a check. The hidden
 * toggle sends status 1 or 0 to the server and reverts the checkbox if the request fails, lowering
 * `isHitCheked` during the revert so no second request is sent.
 */
package com.belvito.entity.UiCommon;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.belvito.entity.HxModule.utils.CompanyPrefUtils;
import com.belvito.entity.HxModule.utils.PersonPrefUtils;
import com.belvito.entity.JJobApplication;
import com.belvito.entity.R;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.Bimp;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private Button logout;
	private View my_invite_code,line,personSettings;
	private TextView barcode_2d, versions, have_new_version;
	private String uuid;
	private CheckBox hidding;
	// false while the checkbox is reverted programmatically, so the listener does not resend
	private boolean isHitCheked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_common_settings);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		initView();
	}

	private void initView() {

		// A null uuid hides the invite code row below.
		uuid = getIntent().getStringExtra("uuid");
		barcode_2d = (TextView) findViewById(R.id.barcode_2d);
		versions = (TextView) findViewById(R.id.versions);

		String packName = getPackageName();
		String appVersionName = null;
		try {
			// The version name comes from the package manager and is shown with a "v" prefix, e.g.
			// "2.0" is shown as "v2.0".
			appVersionName = getPackageManager()
					.getPackageInfo(packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versions.setText("v" + appVersionName);

		have_new_version = (TextView) findViewById(R.id.have_new_version);
		line = findViewById(R.id.line);
		logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		my_invite_code = findViewById(R.id.my_invite_code);
		my_invite_code.setOnClickListener(this);
		findViewById(R.id.version_update).setOnClickListener(this);
		// This check runs on any network and never pops up a dialog itself; its listener only
		// shows or hides the badge, or toasts on no Wi-Fi or a timeout.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case UpdateStatus.Yes:
						have_new_version.setVisibility(View.VISIBLE);
						break;
					case UpdateStatus.No:
						have_new_version.setVisibility(View.INVISIBLE);
						break;
					case UpdateStatus.NoneWifi:
						Toast.makeText(SettingsActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case UpdateStatus.Timeout:
						Toast.makeText(SettingsActivity.this, "超时", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
		UmengUpdateAgent.update(this);

		personSettings = findViewById(R.id.person_setting);
		// Person settings and their divider are hidden for the company role or when not logged in.
		if("company".equals(AccountUtils.getCurrentRole()) || !"true".equals(AccountUtils.getIsLogin())){
			personSettings.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			personSettings.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
		hidding = (CheckBox) findViewById(R.id.hidding);
		// The initial state is set before the listener is attached, so restoring it sends no
		// request.
		if("true".equals(AccountUtils.getIsPersonHidden())){
			hidding.setChecked(true);
		}else{
			hidding.setChecked(false);
		}
		hidding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only user taps reach `setHidding`; programmatic reverts run with this flag
				// lowered.
				if(isHitCheked){
					if(isChecked){
						setHidding(1);
					}else{
						setHidding(0);
					}
				}
			}
		});

		// Logout is shown only when logged in.
		if ("true".equals(AccountUtils.getIsLogin())) {
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.INVISIBLE);
		}
		if (uuid != null) {
			barcode_2d.setText(uuid);
			my_invite_code.setVisibility(View.VISIBLE);
		} else {
			my_invite_code.setVisibility(View.GONE);
		}
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.my_invite_code:
			Intent intent = new Intent(this, InviteCodeActivity.class);
			intent.putExtra("uuid", uuid);
			startActivity(intent);
			break;
		case R.id.version_update:
			// Replaces the passive listener from `initView` with one that also opens the update
			// dialog or shows a toast, then forces a check.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
						case UpdateStatus.Yes:
							have_new_version.setVisibility(View.VISIBLE);
							UmengUpdateAgent.showUpdateDialog(SettingsActivity.this, updateInfo);
							break;
						case UpdateStatus.No:
							have_new_version.setVisibility(View.INVISIBLE);
							ToastUtils.show(SettingsActivity.this, "已是最新版本");
							break;
						case UpdateStatus.NoneWifi:
							ToastUtils.show(SettingsActivity.this, "没有wifi连接， 只在wifi下更新");
							break;
						case UpdateStatus.Timeout:
							ToastUtils.show(SettingsActivity.this, "超时");
							break;
					}
				}
			});
			UmengUpdateAgent.forceUpdate(this);
			break;

		case R.id.logout:
			// After confirmation, the avatar cache is deleted and the cookies cleared, chat is
			// logged out, and the company, person and account preferences are cleared. The role
			// chooser is started before `ActivityManager.exit()` closes the tracked activities.
			ProgressBar.createTipDialog(SettingsActivity.this, "确定退出登录?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Bimp.deleteAllFile(Bimp.getAvatarPath(SettingsActivity.this));
					JJobApplication.getInstance().clearCookie();
					EMChatManager.getInstance().logout();
					Intent intent = new Intent();
					intent.setClass(SettingsActivity.this, ChooseRoleActivity.class);
					CompanyPrefUtils.logout();
					PersonPrefUtils.logout();
					AccountUtils.logout();
					startActivity(intent);
					ActivityManager.getInstance().exit();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Sends "status" as "1" (hide) or "0" (show). A response with "result" 1 saves the new state
	 * locally; any other result, or a network error, puts the checkbox back.
	 */
	private void setHidding(final int status){
		final Dialog dialog = ProgressBar.createLoadingDialog(this);
		Map<String,Object> values = new HashMap<>();
		values.put("status",String.valueOf(status));
		RequestUtils.personHidding(values, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				Log.e("fsw",response);
				try {
					JSONObject obj = new JSONObject(response);
					int res = obj.getInt("result");
					if(res == 1){
						if(status == 1){
							AccountUtils.setIsPersonHidden("true");
						}else{
							AccountUtils.setIsPersonHidden("false");
						}
						ToastUtils.show(SettingsActivity.this,"修改成功");
					}else{
						// With the flag lowered, `setChecked` fires the listener without sending a
						// request, e.g. a failed request with status 1 unchecks the box. The flag
						// is raised again right after.
						isHitCheked = false;
						if(status == 1){
							hidding.setChecked(false);
						}else{
							hidding.setChecked(true);
						}
						isHitCheked = true;
						ToastUtils.show(SettingsActivity.this, "网络异常");
					}
				} catch (JSONException e) {
					// On unparseable JSON the checkbox keeps the user's new state and nothing is
					// saved locally.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("fsw", error.toString());
				dialog.dismiss();
				// The same guarded revert as a rejected response, followed by the shared error
				// handling.
				isHitCheked = false;
				if(status == 1){
					hidding.setChecked(false);
				}else{
					hidding.setChecked(true);
				}
				isHitCheked = true;
				BaseRequest.disposeErrorCode(error, SettingsActivity.this);
			}
		});

	}
}
