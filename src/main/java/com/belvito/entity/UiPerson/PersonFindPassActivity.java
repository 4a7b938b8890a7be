/*
 * Runs the phone-verification step of password recovery. The user enters a mobile number and
 * requests an SMS code, then submits the number together with the code. On success, the returned
 * secret key and the number go to PersonResetPassActivity and this screen closes. Both requests go
 * through RequestUtils, and their Volley listeners report each outcome with a toast. After a code
 * is sent, a 60-second countdown locks the request button, and an SMS receiver registered in
 * onStart fills the code field from incoming messages.
 */
package com.belvito.entity.UiPerson;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.receiver.SMSBroadcastReceiver;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFindPassActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Created once in initView and started only when the code request returns result 1.
	 */
	private TimeCount time;
	private TextView authButton;
	private ProgressDialog dialog;
	// 手机号与验证码
	private EditText telephone, authorCode;
	/**
	 * Non-null means the receiver is already registered; it is created once in onStart and
	 * unregistered in onDestroy.
	 */
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_find_pass);
		initView();
	}
	private void initView() {
		this.dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("验证中...");
		this.telephone= (EditText) findViewById(R.id.telephone);
		this.authorCode= (EditText) findViewById(R.id.author_code);
		// 60000 ms total with 1000 ms ticks; each tick shows whole seconds left, so 45300 ms
		// remaining displays "45S".
		this.time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		this.authButton= (TextView) findViewById(R.id.auth_button);
		this.findViewById(R.id.submit).setOnClickListener(this);
		this.authButton.setOnClickListener(this);
	}
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		/**
		 * 在这里改变按钮的显示
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole countdown, and
			// onFinish re-enables it.
			authButton.setClickable(false);
			authButton.setText(millisUntilFinished / 1000 + "S");
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			authButton.setText("验证");
			authButton.setClickable(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.auth_button:
				// Checks run in order: empty number, then isMobile format, then the request.
				// Trimming makes an all-space entry count as empty.
				if (StringUtil.isNullOrEmpty(telephone.getText().toString().trim())) {
					Toast.makeText(PersonFindPassActivity.this, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else if (!StringUtil.isMobile(telephone.getText().toString().trim())) {
					Toast.makeText(PersonFindPassActivity.this, "请输入有效的手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> values = new HashMap<String, Object>();
					// The key is spelled "telphone" here and in the submit request, so the two
					// must stay in step.
					values.put("telphone", telephone.getText().toString()
							.trim());
					RequestUtils.personAuthTel(values,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(
										JSONObject jsonObject) {
									try {
										// Result 1 focuses the code field and starts the
										// countdown, and 3 means the code request failed. Any
										// other value shows "busy". A missing "result" key throws
										// JSONException, which is only logged, so the user sees no
										// message.
										if (jsonObject.getInt("result") == 1) {
											authorCode.requestFocus();
											// 短信验证成功后启动倒计时60s
											time.start();
										}
										else if(jsonObject.getInt("result")==3){
											ToastUtils.show(PersonFindPassActivity.this,"请求验证码失败");
										}
										else {
											ToastUtils.show(PersonFindPassActivity.this,"服务器繁忙请重试");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError volleyError) {
									ToastUtils.show(PersonFindPassActivity.this,"服务器繁忙请重试");
								}
							});
				}
				break;
			case R.id.submit:
				if (StringUtil.isNullOrEmpty(telephone.getText().toString().trim())) {
					ToastUtils.show(PersonFindPassActivity.this,"请输入手机号");
				} else if (!StringUtil.isMobile(telephone.getText().toString()
						.trim())) {
					Toast.makeText(PersonFindPassActivity.this, "请输入有效的手机号",
							Toast.LENGTH_SHORT).show();
				}
				else if(StringUtil.isNullOrEmpty(authorCode.getText().toString().trim())){
					ToastUtils.show(PersonFindPassActivity.this,"请输入验证码");
				}else {
					// Shown before the request; both listeners dismiss it first, so every response
					// path closes the dialog.
					this.dialog.show();
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("securityCode", authorCode.getText().toString()
							.trim());
					values.put("telphone", telephone.getText().toString().trim());
					RequestUtils.personFindPass(values,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(
										JSONObject jsonObject) {
									dialog.dismiss();
									try {
										// Result 1 reads "secretKey" and moves on, 2 means the
										// code did not verify, and anything else is a server
										// error. Parse failures also get a toast here.
										int result = jsonObject.getInt("result");
										if (result == 1) {
											String tel= telephone.getText().toString()
													.trim();
											String key = jsonObject.getString("secretKey");
											Intent intent= new Intent(
													PersonFindPassActivity.this,
													PersonResetPassActivity.class);
											intent.putExtra("secretKey",key);
											intent.putExtra("telephone",tel);
											startActivity(intent);
											// Finishing means Back from the reset screen does not
											// return to this one.
											PersonFindPassActivity.this.finish();
										}
										else if(result==2){
											ToastUtils.show(PersonFindPassActivity.this,"验证失败");
										}
										else {
											ToastUtils.show(PersonFindPassActivity.this,"服务器异常");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.show(PersonFindPassActivity.this,"数据解析异常");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError volleyError) {
									dialog.dismiss();
									ToastUtils.show(PersonFindPassActivity.this,"服务器异常");
								}
							});
				}
				break;
		}
	}
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	@Override
	protected void onStart() {
		super.onStart();
		// 只注册一次，onDestroy 中注销
		if (mSMSBroadcastReceiver != null) {
			return;
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// Maximum priority lets this receiver see SMS_RECEIVED ahead of lower-priority receivers.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
			@Override
			public void onReceived(String message) {
				// checkPass returns null when the message has no six-digit run, which leaves the
				// field empty.
				authorCode.setText(checkPass(message));
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSMSBroadcastReceiver);
	}
	// 从短信内容中取出6位数字验证码
	private String checkPass(String pass){
		// "\d*" also matches empty strings between non-digits, so those matches are skipped. Only
		// digit runs of exactly six count, and the last one wins. For example, "code 123456 ref
		// 1234567" returns "123456"; with no such run, it returns null.
		String regEx="\\d*";
		Pattern pat = Pattern.compile(regEx);
		Matcher mat =pat.matcher(pass);
		String temp = null;
		while (mat.find()) {
			if(!"".equals(mat.group()))
			{
				if(mat.group().length()==6)
					temp=mat.group();
			}
		}
		return temp;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked, and the event is always passed on to super, so the touch
		// still reaches its target.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, event)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	// 点击位置在当前获得焦点的输入框之外时返回 true
	private boolean isHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] location = {0,0};
			// Compares the field's window bounds with the touch point using strict inequalities. A
			// field at left 20 with width 300 counts a touch as inside only when 20 < x < 320, so
			// touching the edge hides the keyboard.
			v.getLocationInWindow(location);
			int left= location[0],top = location[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// With no focus, or focus on something other than an EditText, the keyboard is left as it
		// is.
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
