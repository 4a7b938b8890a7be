/*
 * Binds a list of ComBeApply records into list rows and lets the user agree to or refuse each one
 * through RequestUtils network calls. getView reuses rows through a ViewHolder stored as the
 * view's tag. It then chooses which controls to show from two fields: the company status (0
 * pending, 1 agreed, 2 refused, going by the labels shown) and the delete flag. The agree and
 * refuse callbacks update the record's status on success, and redraw the row only if the holder is
 * still bound to that record. One progress dialog and one blinking alpha animation, built in the
 * constructor, are shared by every row.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.HxModule.ui.ChatActivity;
import com.belvito.entity.HxModule.utils.CompanyPrefUtils;
import com.belvito.entity.R;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.pojo.ComBeApply;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows all share the context given at construction; that context is used to inflate
 * rows, build dialogs, load resources and start activities.
 */
public class ComBeApplyAdapter extends BaseAdapter {
	/**
	 * Held by reference and replaced wholesale by addData; getCount reads its size directly, so it
	 * must not be null.
	 */
	private List<ComBeApply> list = null;
	private Context context = null;
	/**
	 * Fades from 0.1 to full opacity over 300 ms and reverses forever; the single instance is set
	 * on every row's unread chat icon, so all of them pulse together.
	 */
	private AlphaAnimation alphaAnimation;
	/**
	 * Shown only around the agree request and dismissed in both its success and error callbacks.
	 */
	private final ProgressDialog progressDialog;

	public ComBeApplyAdapter (List<ComBeApply> list, Context context)
	{
		this.list = list;
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("操作中...");
		alphaAnimation = new AlphaAnimation(0.1f,1f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);

	}
	/**
	 * Replaces the list rather than appending to it, then notifies the ListView so it calls
	 * getView again for the visible rows.
	 */
	public void addData(List<ComBeApply> list){
		this.list = list;
		notifyDataSetChanged();
	}
	public int getCount() {
		return list.size();
	}
	public ComBeApply getItem(int position) {
		return list.get(position);
	}
	/**
	 * The position doubles as the id, so ids do not follow a record when the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Captured by every listener created below, so each callback acts on the record the row
		// showed when it was bound.
		final ComBeApply msg = list.get(position);
		Log.e("fsw-msg",msg.toString());

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_person_apply_com,null);
			holder.msgPoint = (ImageView)convertView.findViewById(R.id.msg_point);
			holder.personAvatar = (RoundImageView) convertView.findViewById(R.id.person_avatar);
			holder.personName = (TextView) convertView.findViewById(R.id.person_name);
			holder.marjor = (TextView) convertView.findViewById(R.id.person_major);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.personFeel = (TextView) convertView.findViewById(R.id.person_feel);
			holder.refuse = (CardView) convertView.findViewById(R.id.refuse);
			holder.agree = (CardView) convertView.findViewById(R.id.agree);
			holder.sendMsg = (ImageView) convertView.findViewById(R.id.send_msg);
			holder.callPhone = (ImageView) convertView.findViewById(R.id.call_phone);
			convertView.setTag(holder);

		} else {
			// A recycled row keeps the visibility and background of whatever it showed before,
			// which is why each status branch below sets every control explicitly.
			holder = (ViewHolder) convertView.getTag();
		}
		// The record this row shows now; the request callbacks compare against it to tell whether
		// the row has since been reused for another applicant.
		holder.msg = msg;
		// "Y" hides the unread dot and "N" shows it; any other value leaves the dot as the
		// recycled row had it.
		if("Y".equals(msg.getCompanyRead())){
			holder.msgPoint.setVisibility(View.GONE);
		}else if("N".equals(msg.getCompanyRead())) {
			holder.msgPoint.setVisibility(View.VISIBLE);
		}
		// A new loader is made on every bind with em_default_avatar as its default image; the
		// avatar URL is the fixed upload directory followed by the person's logo file name.
		ImageLoader loader = new ImageLoader(context, R.drawable.em_default_avatar);
		loader.loadImage("http://203.0.113.10:8080/jczpApi/UploadedFile/"+msg.getPersonLogo(),holder.personAvatar);
		holder.personName.setText(msg.getPersonName());
		holder.marjor.setText(msg.getPersonMajor());
		holder.address.setText(msg.getPersonAddress());
		holder.date.setText(msg.getChangeTime());
		final ViewHolder finalHolder = holder;
        // Pending and not deleted: only the agree and refuse buttons show, and the status label
        // and both contact icons are hidden.
        if(msg.getCompanyStatus()==0&&msg.getIsDelete()==0){
            holder.personFeel.setVisibility(View.GONE);
			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
			holder.agree.setVisibility(View.VISIBLE);
			holder.refuse.setVisibility(View.VISIBLE);


			holder.agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The agree tap first asks for confirmation, with a title warning that one
					// coin will be charged; the negative button only closes the dialog.
					final AlertDialog inviteDialog = new AlertDialog.Builder(context).setTitle("邀请对方面试，将扣除1个简币").setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The spinner appears before the request is sent and is dismissed
							// first thing in whichever callback runs.
							progressDialog.show();
							Map<String,Object> values = new HashMap<String, Object>();
							// The request carries the record id, the cuid as a string, and a fixed
							// usertype value; refuse sends the same three.
							values.put("id",msg.getId());
							values.put("cuid",String.valueOf(msg.getCuid()));
							values.put("usertype","#bmYC3");
							RequestUtils.companyAgreeApply(values, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject jsonObject) {
									progressDialog.dismiss();
									Log.e("fsw" , jsonObject.toString());
									try {
										// Result codes: 1 success, 5 insufficient balance, 3 bad
										// parameters, 4 already applied; any other code gets the
										// generic server-error toast.
										if(jsonObject.getInt("result")==1){
											// The status is stored before the recycle check, so a
											// later getView for this record draws the agreed state
											// even if this row now shows someone else.
											msg.setCompanyStatus(1);
											// A row view recycled for another applicant meanwhile
											// is left as it is.
											if(finalHolder.msg!=msg){
												return;
											}
											// Draws the same layout as getView's status-1 branch,
											// so the row switches to the agreed state immediately
											// without a notifyDataSetChanged.
											finalHolder.personFeel.setVisibility(View.VISIBLE);
											finalHolder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
											finalHolder.personFeel.setText("您已同意");
											finalHolder.agree.setVisibility(View.GONE);
											finalHolder.refuse.setVisibility(View.GONE);


											finalHolder.sendMsg.setVisibility(View.VISIBLE);
											finalHolder.callPhone.setVisibility(View.VISIBLE);
											// With unread chat messages the chat icon blinks using
											// the shared animation and takes the highlighted
											// drawable; otherwise both are reset.
											if(msg.isHavaUnread()){
												finalHolder.sendMsg.setAnimation(alphaAnimation);
												finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment_hava_unread));
											}else{
												finalHolder.sendMsg.setAnimation(null);
												finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
											}
											// Opening the chat clears the unread flag and icon,
											// then starts ChatActivity with the IM name
											// "jc_person_" plus the uid (uid 42 gives
											// "jc_person_42"), the logo file name and the person's
											// name.
											finalHolder.sendMsg.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													finalHolder.sendMsg.setAnimation(null);
													finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
													msg.setIsHavaUnread(false);
													Intent intent = new Intent(context,ChatActivity.class);
													intent.putExtra("imname","jc_person_"+msg.getUid());
													intent.putExtra("avatar",msg.getPersonLogo());
													intent.putExtra("nickname",msg.getPersonName());
													context.startActivity(intent);
												}
											});
											finalHolder.callPhone.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// A null or empty phone greys the call icon and
													// shows a toast; otherwise a confirmation dialog
													// leads to an ACTION_CALL intent with a tel: URI,
													// which Android permits only with the CALL_PHONE
													// permission.
													if(msg.getPersonPhone()!=null&&!"".equals(msg.getPersonPhone())){
														AlertDialog alertDialogTitle = new AlertDialog.Builder(context).setTitle("是否拨打电话给对方？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {

															}
														}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																Intent intent = new Intent();
																intent.setAction("android.intent.action.CALL");
																intent.setData(Uri.parse("tel:" + msg.getPersonPhone().toString()));
																context.startActivity(intent);
															}
														}).create();
														alertDialogTitle.show();
													}else{
														finalHolder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
														ToastUtils.show(context,"对方未填写电话信息");
													}
												}
											});
										}else if (jsonObject.getInt("result")==5){
											ToastUtils.show(context,"余额不足");
										}else if (jsonObject.getInt("result")==3){
											ToastUtils.show(context,"穿入参数不正确");
										}else if (jsonObject.getInt("result")==4){
											ToastUtils.show(context,"已申请");
										}else{
											ToastUtils.show(context,"服务器开小差了，=^.^=");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									Log.e("fsw" , volleyError.toString());
									progressDialog.dismiss();
									ToastUtils.show(context,"服务器开小差了，=^.^=");
								}
							});
						}
					}).create();
					inviteDialog.show();
				}
			});
			holder.refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Refusing sends the request straight away, with no confirmation dialog and no
					// spinner.
					Map<String,Object> values = new HashMap<String, Object>();
					values.put("id",msg.getId());
					values.put("cuid",String.valueOf(msg.getCuid()));
					values.put("usertype","#bmYC3");
					RequestUtils.companyRefuseApply(values, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							Log.e("fsw" , jsonObject.toString());
							try {
								if(jsonObject.getInt("result")==1){
									// Status 2 is stored before the recycle check, for the same
									// reason as the agree path.
									msg.setCompanyStatus(2);
									if(finalHolder.msg!=msg){
										return;
									}
									finalHolder.personFeel.setVisibility(View.VISIBLE);
									finalHolder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
									finalHolder.personFeel.setText("您已拒绝");
									finalHolder.agree.setVisibility(View.GONE);
									finalHolder.refuse.setVisibility(View.GONE);

									finalHolder.sendMsg.setVisibility(View.GONE);
									finalHolder.callPhone.setVisibility(View.GONE);
								}else{
									ToastUtils.show(context,"服务器开小差了，=^.^=");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						// Refuse errors are only logged, so the user sees no feedback.
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.e("fsw" , volleyError.toString());
						}
					});
				}
			});
		 }else if(msg.getCompanyStatus()==0&&msg.getIsDelete()==1){
            holder.personFeel.setVisibility(View.VISIBLE);
            holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));
			holder.personFeel.setText("对方已删除");

			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
			holder.refuse.setVisibility(View.GONE);
			holder.agree.setVisibility(View.GONE);
        }
		// Only status 0 is handled above, so this chain and the status-2 chain below never overlap
		// with it; a status outside 0 to 2 matches no branch and leaves the recycled row's
		// controls as they were.
		if(msg.getCompanyStatus()==1&&msg.getIsDelete()==0){
			holder.refuse.setVisibility(View.GONE);
			holder.agree.setVisibility(View.GONE);
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.personFeel.setText("您已同意");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));

			holder.sendMsg.setVisibility(View.VISIBLE);
			holder.callPhone.setVisibility(View.VISIBLE);
			if(msg.isHavaUnread()){
				holder.sendMsg.setAnimation(alphaAnimation);
				holder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment_hava_unread));
			}else{
				holder.sendMsg.setAnimation(null);
				holder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
			}
			holder.sendMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finalHolder.sendMsg.setAnimation(null);
					finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
					msg.setIsHavaUnread(false);
					Intent intent = new Intent(context,ChatActivity.class);
					intent.putExtra("imname","jc_person_"+msg.getUid());
					intent.putExtra("avatar",msg.getPersonLogo());
					intent.putExtra("nickname",msg.getPersonName());
					context.startActivity(intent);
				}
			});
			holder.callPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(msg.getPersonPhone()!=null&&!"".equals(msg.getPersonPhone())){
						AlertDialog alertDialogTitle = new AlertDialog.Builder(context).setTitle("是否拨打电话给对方？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:" + msg.getPersonPhone().toString()));
								context.startActivity(intent);
							}
						}).create();
						alertDialogTitle.show();
					}else{
						finalHolder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
						ToastUtils.show(context,"对方未填写电话信息");
					}
				}
			});
		}else if (msg.getCompanyStatus()==1&&msg.getIsDelete()==1){
			holder.refuse.setVisibility(View.GONE);
			holder.agree.setVisibility(View.GONE);
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.personFeel.setText("对方已删除");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));

			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.VISIBLE);
			holder.callPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(msg.getPersonPhone()!=null&&!"".equals(msg.getPersonPhone())){
						AlertDialog alertDialogTitle = new AlertDialog.Builder(context).setTitle("是否拨打电话给对方？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:" + msg.getPersonPhone().toString()));
								context.startActivity(intent);
							}
						}).create();
						alertDialogTitle.show();
					}else{
						finalHolder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
						ToastUtils.show(context,"对方未填写电话信息");
					}
				}
			});
		}
		// Refused rows show only the status label: red "refused" if the record still exists, grey
		// "deleted" otherwise.
		if(msg.getCompanyStatus()==2&&msg.getIsDelete()==0){
			holder.refuse.setVisibility(View.GONE);
			holder.agree.setVisibility(View.GONE);
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.personFeel.setText("您已拒绝");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));

			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
		}else if (msg.getCompanyStatus()==2&&msg.getIsDelete()==1){
			holder.refuse.setVisibility(View.GONE);
			holder.agree.setVisibility(View.GONE);
			holder.personFeel.setVisibility(View.VISIBLE);
			holder.personFeel.setText("对方已删除");
			holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));

			holder.sendMsg.setVisibility(View.GONE);
			holder.callPhone.setVisibility(View.GONE);
		}
		// The first touch on an unread item marks it read and lowers the unread apply count
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// The flag flips to "Y" at once, so later touches skip this block and the count
				// drops only once per record, for example from 3 to 2.
				if("N".equals(msg.getCompanyRead())){
					msg.setCompanyRead("Y");
					finalHolder.msgPoint.setVisibility(View.GONE);
					CompanyPrefUtils.setApply(context,CompanyPrefUtils.getApply(context)-1);
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views, found once when the row is inflated, together with the record
	 * currently bound to the row.
	 */
	class ViewHolder {
		ComBeApply msg;
		ImageView msgPoint;
		RoundImageView personAvatar;
		TextView personName;
		TextView marjor;
		TextView address;
		TextView date;
		TextView personFeel;
		CardView agree;
		CardView refuse;
		ImageView sendMsg;
		ImageView callPhone;
	}
}
