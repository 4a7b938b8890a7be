/*
 * Binds a list of Apply records to list rows that show the company avatar, company name, job name,
 * change time, a status label and an unread dot. The status label and the chat and call buttons
 * are chosen from the pair of userStatus and isDelete. Only userStatus 1 gives the buttons
 * listeners: one opens ChatActivity and the other confirms and then places a phone call. Touching
 * a row whose userRead is "N" marks it read and lowers the apply counter kept by PersonPrefUtils.
 * Rows are recycled through a ViewHolder stored as the view's tag, and every row shares one
 * blinking animation.
 */
package com.belvito.entity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.HxModule.ui.ChatActivity;
import com.belvito.entity.HxModule.utils.PersonPrefUtils;
import com.belvito.entity.R;
import com.belvito.entity.pojo.Apply;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;

import java.util.List;

public class MyApplyAdapter extends BaseAdapter {

	/**
	 * Backing list; getCount calls size() on it, so it must be non-null before the adapter is
	 * attached.
	 */
	private List<Apply> list = null;
	private Context context = null;
	private ProgressDialog dialog;
	private AlphaAnimation alphaAnimation;

	public MyApplyAdapter(List<Apply> list, Context context) {
		this.list = list;
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Fades alpha from 0.1 to 1 over 300 ms, then back again because of REVERSE mode, so one
		// full blink takes 600 ms and repeats forever; this one instance is shared by every row
		// that starts it.
		alphaAnimation = new AlphaAnimation(0.1f, 1f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * Replaces the backing list rather than appending to it, then asks the attached list view to
	 * rebind every visible row.
	 */
	public void addData(List<Apply> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Apply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when addData swaps in a
		// reordered list.
		return position;
	}

	private void applyJob(Apply msg) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so that the anonymous listeners created below can read and update this record.
		final Apply msg = list.get(position);
		Log.e("fsw", msg.toString());
		ViewHolder holder;
		// A null convertView means a fresh row must be inflated and its child views looked up
		// once; otherwise the cached holder from the recycled row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_my_aplly, null);
			holder.applyMsgPoint = (ImageView) convertView
					.findViewById(R.id.apply_msg_point);
			holder.comAvatar = (RoundImageView) convertView
					.findViewById(R.id.com_avatar);
			holder.comName = (TextView) convertView.findViewById(R.id.com_name);
			holder.jobName = (TextView) convertView.findViewById(R.id.job_name);
			holder.comStatus = (TextView) convertView
					.findViewById(R.id.person_feel);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.sendMsg = (ImageView) convertView
					.findViewById(R.id.send_msg);
			holder.callPhone = (ImageView) convertView
					.findViewById(R.id.call_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A userRead value other than "Y" or "N" leaves the dot as the recycled row last set it.
		if ("Y".equals(msg.getUserRead())) {
			holder.applyMsgPoint.setVisibility(View.INVISIBLE);
		} else if ("N".equals(msg.getUserRead())) {
			holder.applyMsgPoint.setVisibility(View.VISIBLE);
		}

		// 异步加载头像
		ImageLoader imageLoader = new ImageLoader(context,
				R.drawable.default_logo);
		imageLoader.loadImage("http://203.0.113.10:8080/jczpApi/UploadedFile/" + msg.getCompanyAvatar(),
				holder.comAvatar);

		holder.comName.setText(msg.getCompanyName());
		// A null or empty job name shows the deleted-job label instead.
		if (msg.getJobName() != null && !"".equals(msg.getJobName())) {
			holder.jobName.setText(msg.getJobName());
		} else {
			holder.jobName.setText("岗位已删除");
		}
		holder.date.setText(msg.getChangeTime());
		msg.getApplyTime();
		Long.valueOf(System.currentTimeMillis());

		// 岗位是否被删除.0没被删除

		if (msg.getUserStatus() == 0 && msg.getIsDelete() == 0) {
			holder.comStatus.setVisibility(View.VISIBLE);
			holder.comStatus.setBackground(context.getResources().getDrawable(
					R.drawable.auditor_feel_back_red));
			holder.comStatus.setText("等待反馈");
			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
		} else if (msg.getUserStatus() == 0 && msg.getIsDelete() == 1) {
			holder.comStatus.setVisibility(View.VISIBLE);
			holder.comStatus.setBackground(context.getResources().getDrawable(
					R.drawable.auditor_feel_back_gray));
			holder.comStatus.setText("对方已删除");
			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
		}

		// A final copy of the holder, so the anonymous listeners below can capture it.
		final ViewHolder finalHolder = holder;

		if (msg.getUserStatus() == 1 && msg.getIsDelete() == 0) {
			holder.comStatus.setVisibility(View.VISIBLE);
			holder.comStatus.setBackground(context.getResources().getDrawable(
					R.drawable.auditor_feel_back_red));
			holder.comStatus.setText("对方已同意");
			holder.sendMsg.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.VISIBLE);
			// An unread chat starts the shared blinking animation on the chat button. Otherwise
			// the animation is cleared, so a recycled row that blinked before stops.
			if (msg.isHavaUnRead()) {
				holder.sendMsg.setAnimation(alphaAnimation);
				holder.sendMsg.setBackground(context.getResources().getDrawable(
						R.drawable.comment_hava_unread));
			} else {
				holder.sendMsg.setAnimation(null);
				holder.sendMsg.setBackground(context.getResources().getDrawable(
						R.drawable.comment));
			}
			// A click clears the unread flag on the Apply object itself, so later rebinds show the
			// plain icon. It then opens ChatActivity with the chat id "jc_company_" plus the
			// company's cuid, along with its avatar and name.
			holder.sendMsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finalHolder.sendMsg.setAnimation(null);
					finalHolder.sendMsg.setBackground(context.getResources()
							.getDrawable(R.drawable.comment));
					msg.setIsHavaUnRead(false);
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("imname", "jc_company_" + msg.getCuid());
					intent.putExtra("avatar", msg.getCompanyAvatar());
					intent.putExtra("nickname", msg.getCompanyName());
					context.startActivity(intent);
				}
			});
			// A non-empty phone number opens a confirm dialog whose positive button starts
			// ACTION_CALL with a tel: URI. Android lets ACTION_CALL dial directly only when the
			// CALL_PHONE permission is granted. With no number, this row's icon turns gray and a
			// toast is shown.
			holder.callPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (msg.getCompanyPhone() != null
							&& !"".equals(msg.getCompanyPhone())) {
						AlertDialog alertDialogTitle = new AlertDialog.Builder(
								context).setTitle("是否拨打电话给对方？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									// Empty handler; the dialog closes by itself when a button is
									// pressed.
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"
												+ msg.getCompanyPhone()
														.toString()));
										context.startActivity(intent);
									}
								}).create();
						alertDialogTitle.show();
					} else {
						finalHolder.callPhone.setBackground(context
								.getResources().getDrawable(
										R.drawable.dianhua_gray));
						ToastUtils.show(context, "对方未填写电话信息");
					}
				}
			});
		} else if (msg.getUserStatus() == 1 && msg.getIsDelete() == 1) {
			holder.comStatus.setVisibility(View.VISIBLE);
			holder.comStatus.setBackground(context.getResources().getDrawable(
					R.drawable.auditor_feel_back_gray));
			holder.comStatus.setText("对方已删除");
			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.VISIBLE);
			// Same confirm-then-call flow as the agreed, not-deleted case above.
			holder.callPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (msg.getCompanyPhone() != null
							&& !"".equals(msg.getCompanyPhone())) {
						AlertDialog alertDialogTitle = new AlertDialog.Builder(
								context).setTitle("是否拨打电话给对方？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"
												+ msg.getCompanyPhone()
														.toString()));
										context.startActivity(intent);
									}
								}).create();
						alertDialogTitle.show();
					} else {
						finalHolder.callPhone.setBackground(context
								.getResources().getDrawable(
										R.drawable.dianhua_gray));
						ToastUtils.show(context, "对方未填写电话信息");
					}
				}
			});
		}

		// userStatus 2 hides both buttons whatever isDelete is; only the label colour and text
		// differ.
		if (msg.getUserStatus() == 2 && msg.getIsDelete() == 0) {
			holder.comStatus.setVisibility(View.VISIBLE);
			holder.comStatus.setBackground(context.getResources().getDrawable(
					R.drawable.auditor_feel_back_red));
			holder.comStatus.setText("暂不考虑");
			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
		} else if (msg.getUserStatus() == 2 && msg.getIsDelete() == 1) {
			holder.comStatus.setVisibility(View.VISIBLE);
			holder.comStatus.setBackground(context.getResources().getDrawable(
					R.drawable.auditor_feel_back_gray));
			holder.comStatus.setText("对方已删除");
			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
		}

		// Fires for every touch event (down, move, up). userRead flips to "Y" on the first event,
		// so the counter drops only once per record. Returning false lets the list's own click
		// handling still receive the touch.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ("N".equals(msg.getUserRead())) {
					msg.setUserRead("Y");
					finalHolder.applyMsgPoint.setVisibility(View.GONE);
					// The stored apply counter is read and written back lowered by one.
					PersonPrefUtils.setApply(
							context,
							(PersonPrefUtils.getApply(context) - 1));
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView applyMsgPoint;
		RoundImageView comAvatar;
		TextView comName;
		TextView jobName;
		TextView date;
		TextView comStatus;
		ImageView sendMsg, callPhone;
	}

}
