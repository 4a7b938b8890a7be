/*
 * Binds a list of ComInvite records to list rows, filling each row with avatar, name, date,
 * address and major, plus a status label picked from companyStatus combined with isDelete. Row
 * views are recycled, and a ViewHolder kept in each view's tag holds their child views. Depending
 * on that status pair, chat and call buttons are shown; chat opens ChatActivity and call asks for
 * confirmation before dialing. Touching an unread row marks the item read and lowers the invite
 * count stored through CompanyPrefUtils. Items are changed in place, so read and unread flags set
 * here persist when rows are bound again.
 */
package com.belvito.entity.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import com.belvito.entity.HxModule.utils.CompanyPrefUtils;
import com.belvito.entity.R;
import com.belvito.entity.pojo.ComInvite;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;

import java.util.List;

public class ComInviteAdapter extends BaseAdapter {
	
	/**
	 * Held by reference from the caller and read directly by getCount and getView, so it must be
	 * non-null before the list is drawn.
	 */
	private List<ComInvite> list = null;
	private Context context = null;
	
	/**
	 * One animation instance is shared by every row that flags unread chat messages.
	 */
	private AlphaAnimation alphaAnimation;
	
	private ProgressDialog dialog;

	/**
	 * Replaces the backing list rather than appending to it, then asks the list view to rebind all
	 * rows.
	 */
	public void addData(List<ComInvite> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public ComInviteAdapter(List<ComInvite> list,Context context) {
		super();
		this.list = list;
		this.context = context;
		dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在查询...");
        
        // Fades from 0.1 to full opacity over 300 ms and then back, so each visible pulse lasts
        // 600 ms and repeats until cleared.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ComInvite getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list is replaced.
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click and touch listeners below can use this same item after
		// getView returns.
		final ComInvite msg = list.get(position);
		final ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise its holder comes
		// back from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_com_invite_person, null);
			holder.msgPoint = (ImageView) convertView.findViewById(R.id.msg_point);
			holder.personAvatar = (RoundImageView) convertView.findViewById(R.id.person_avatar);
			holder.personName = (TextView) convertView.findViewById(R.id.person_name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.personFeel = (TextView) convertView.findViewById(R.id.person_feel);
			holder.major = (TextView) convertView.findViewById(R.id.person_major);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.sendMsg = (ImageView) convertView.findViewById(R.id.send_msg);
			holder.callPhone = (ImageView) convertView.findViewById(R.id.call_phone);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//判断是否已读 
		if ("Y".equals(msg.getCompanyRead())) {
			holder.msgPoint.setVisibility(View.INVISIBLE);
		} else if("N".equals(msg.getCompanyRead())){
			holder.msgPoint.setVisibility(View.VISIBLE);
		}
		ImageLoader loader = new ImageLoader(context, R.drawable.em_default_avatar);
		// The avatar path is the item's jobLogo appended to a fixed server folder, with
		// em_default_avatar as the fallback image.
		loader.loadImage("http://203.0.113.10:8080/jczpApi/UploadedFile/"+msg.getJobLogo(),holder.personAvatar);
		holder.personName.setText(msg.getUsername());
		holder.date.setText(msg.getChangeTime());
		holder.address.setText(msg.getPersonAddress());
		holder.major.setText(msg.getMajor());
		
		// Each status from 0 to 2 has two branches, split on isDelete being 0 or 1. Only status 1
		// with isDelete 0 shows both chat and call buttons.
		if (msg.getCompanyStatus()==0&&msg.getIsDelete()==0) {//等待人家反馈
			holder.personFeel.setText("等待反馈");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.GONE);
			holder.sendMsg.setVisibility(View.GONE);
		} else if(msg.getCompanyStatus()==0&&msg.getIsDelete()==1){
			holder.personFeel.setText("对方已删除");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.GONE);
			holder.sendMsg.setVisibility(View.GONE);
		}
		
		if (msg.getCompanyStatus()==1&&msg.getIsDelete()==0) {
			holder.personFeel.setText("对方已同意");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.VISIBLE);
			holder.sendMsg.setVisibility(View.VISIBLE);
			// A row with unread chat pulses the message icon and uses the unread background; the
			// else branch clears both, so a recycled row does not keep the pulse.
			if (msg.isHavaUnread()) {
				holder.sendMsg.setAnimation(alphaAnimation);
				holder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment_hava_unread));
			} else {
				holder.sendMsg.setAnimation(null);
				holder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
			}
			holder.sendMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the animation and the item's unread flag here means the pulse stays
					// off when the row is rebound later.
					holder.sendMsg.setAnimation(null);
					holder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
					msg.setIsHavaUnread(false);
					
					Intent intent = new Intent(context, ChatActivity.class);
					// The chat target id is "jc_person_" followed by the user id, e.g. user 42
					// gives "jc_person_42".
					intent.putExtra("imname", "jc_person_"+msg.getUserId());
					intent.putExtra("avatar", msg.getJobLogo());
					intent.putExtra("nickname", msg.getUsername());
					
					context.startActivity(intent);
				}
			});
			holder.callPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null or empty phone skips the dialog entirely and greys the icon instead.
					if (msg.getUserPhone()!=null&&!"".equals(msg.getUserPhone())) {
						AlertDialog alertDialogTitle = new AlertDialog.Builder(context)
								.setTitle("是否拨打电话给对方？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
	
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										// ACTION_CALL dials right away rather than opening the
										// dialer, which needs the CALL_PHONE permission.
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + msg.getUserPhone().toString()));
										context.startActivity(intent);
									}
								}).create();
						alertDialogTitle.show();
					} else {
						// Greying happens only after a tap, so an empty phone is not shown in
						// advance.
						holder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
						ToastUtils.show(context, "对方未填写电话信息");
					}
				}
			});
		} else if(msg.getCompanyStatus()==1&&msg.getIsDelete()==1){
			// This branch shows the deleted label but still lets the company call, while chat is
			// hidden.
			holder.personFeel.setText("对方已删除");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.VISIBLE);
			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (msg.getUserPhone()!=null&&!"".equals(msg.getUserPhone())) {
						AlertDialog alertDialogTitle = new AlertDialog.Builder(context)
								.setTitle("是否拨打电话给对方？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
	
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + msg.getUserPhone().toString()));
										context.startActivity(intent);
									}
								}).create();
						alertDialogTitle.show();
					} else {
						holder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
						ToastUtils.show(context, "对方未填写电话信息");
					}
				}
			});
		}
		
		// Status 2 hides both buttons whatever isDelete holds.
		if (msg.getCompanyStatus()==2&&msg.getIsDelete()==0) {//不联系
			holder.personFeel.setText("暂不考虑");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.GONE);
			holder.sendMsg.setVisibility(View.GONE);
		} else if(msg.getCompanyStatus()==2&&msg.getIsDelete()==1){
			holder.personFeel.setText("对方以删除");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.GONE);
			holder.sendMsg.setVisibility(View.GONE);
		}
		
		// Set on every bind, replacing the listener from the row's previous item.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ("N".equals(msg.getCompanyRead())) {
					msg.setCompanyRead("Y");
					holder.msgPoint.setVisibility(View.GONE);
					// Because the read flag is set to "Y" first, later touches skip this block and
					// the count drops once per item. For example, a stored count of 3 becomes 2.
					CompanyPrefUtils.setInvite(context, CompanyPrefUtils.getInvite(context)-1);
				}
				// Returning false leaves the touch unconsumed, so the list's own click and scroll
				// handling still run.
				return false;
			}
		});
		return convertView;
	}
	
	/**
	 * Caches child views per row so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		CardView invite;
		ImageView msgPoint;
		RoundImageView personAvatar;
		TextView personName;
		TextView major;
		TextView date;
		TextView personFeel;
		TextView address;
		ImageView sendMsg;
		ImageView callPhone;
	}
}
