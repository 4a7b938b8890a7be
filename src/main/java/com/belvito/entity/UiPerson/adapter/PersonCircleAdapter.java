/*
 * Binds a list of Circle posts to list rows: each row shows the poster's resume fields, a grid of
 * post images, like and comment counts, and a call button. Rows reuse inflated views through a
 * tagged ViewHolder. Taps branch on the current role and login state from AccountUtils. They open
 * the image viewer, the comment screen or the login screen, or they send requests through
 * RequestUtils. A successful like updates both the Circle model and the visible row. A company's
 * call request fetches the job seeker's phone number and offers to open the dialer.
 */
package com.belvito.entity.UiPerson.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DateUtils;
import com.belvito.entity.R;
import com.belvito.entity.UiPerson.CirclePriPhotoActivity;
import com.belvito.entity.UiPerson.PersonCircleCommentActivity;
import com.belvito.entity.UiPerson.PersonLoginActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Circle;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.WelfearGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCircleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list read directly by getCount, getItem and getView; as with any BaseAdapter,
	 * changes made to it by the caller appear only after notifyDataSetChanged.
	 */
	private List<Circle> circleList;
	/**
	 * Two loaders that differ only in placeholder drawable: one for avatars, one for post images
	 * used by CirclePhotoAdapter.
	 */
	private ImageLoader avatarloader;
	private ImageLoader circleloader;
	/**
	 * Reassigned on every getView call, so it points at whichever row was bound last; each grid
	 * keeps its own adapter through setAdapter.
	 */
	private CirclePhotoAdapter circlePhotoAdapter;
	/**
	 * Kept as a field so the dial button's click listener, created before the dialog is assigned,
	 * can dismiss it.
	 */
	private Dialog callPhoneTip;

	public PersonCircleAdapter(Context context, List<Circle> circleList) {
		this.context = context;
		this.circleList = circleList;
		avatarloader = new ImageLoader(context,
				R.drawable.icon_circle_default_head);
		circleloader = new ImageLoader(context, R.drawable.circle_default_img);
	}

	@Override
	public int getCount() {
		return circleList.size();
	}

	@Override
	public Circle getItem(int position) {
		return circleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated and its children looked up only when the list has no recycled view;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_circle, null);
			holder.circle_photo_grid_view = (WelfearGridView) convertView
					.findViewById(R.id.circle_photo_grid_view);
			holder.support = convertView.findViewById(R.id.support);
			holder.support_or_unsupport = (CheckBox) convertView
					.findViewById(R.id.support_or_unsupport);
			holder.comment = convertView.findViewById(R.id.comment);
			holder.person_avatar = (ImageView) convertView
					.findViewById(R.id.person_avatar);
			holder.person_name = (TextView) convertView
					.findViewById(R.id.person_name);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.call_phone = (ImageView) convertView
					.findViewById(R.id.call_phone);
			holder.job_name = (TextView) convertView.findViewById(R.id.job_name);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.work_long = (TextView) convertView
					.findViewById(R.id.work_long);
			holder.salary = (TextView) convertView.findViewById(R.id.salary);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.support_count = (TextView) convertView
					.findViewById(R.id.support_count);
			holder.comment_count = (TextView) convertView
					.findViewById(R.id.comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners below capture this row's post and resume rather
		// than reading the list again later.
		final Circle circle = circleList.get(position);
		final Resume resume = circle.getResume();
		// The logo is a server-relative path, so it is appended to the fixed server prefix before
		// loading.
		avatarloader.loadImage("http://www.jobsite.example:8099" + resume.getLogo(),
				holder.person_avatar);
		if (resume.getName() != null) {
			holder.person_name.setText(resume.getName());
		}
		holder.create_time.setText(DateUtils.getTimestampString(new Date(circle
				.getCreateTime())));

		// Job seekers ("person" role) get an invisible but space-keeping call button; any other
		// role sees it and can request the poster's phone number.
		if ("person".equals(AccountUtils.getCurrentRole())) {
			holder.call_phone.setVisibility(View.INVISIBLE);
		} else {
			holder.call_phone.setVisibility(View.VISIBLE);
			holder.call_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					companyCallperson(resume);
				}

			});
		}

		// Each optional resume field is hidden with GONE when null, so a recycled row never shows
		// the previous item's value for that field.
		if (resume.getType() != null) {
			holder.job_name.setText("岗位：" + resume.getType());
			holder.job_name.setVisibility(View.VISIBLE);
		} else {
			holder.job_name.setVisibility(View.GONE);
		}
		if (resume.getBirthday() != null) {
			holder.age.setText("年龄："
					+ StringUtil.getAgeByBirthday(resume.getBirthday()) + "岁");
			holder.age.setVisibility(View.VISIBLE);
		} else {
			holder.age.setVisibility(View.GONE);
		}
		if (resume.getWorkYear() != null) {
			holder.work_long.setText("工作经验：" + resume.getWorkYear());
			holder.work_long.setVisibility(View.VISIBLE);
		} else {
			holder.work_long.setVisibility(View.GONE);
		}
		if (resume.getSalary() != null) {
			holder.salary.setText("期望薪资：" + resume.getSalary());
			holder.salary.setVisibility(View.VISIBLE);
		} else {
			holder.salary.setVisibility(View.GONE);
		}
		// A null image list becomes an empty list, so the grid renders no cells instead of failing
		// in getCount.
		if (circle.getImages() != null) {
			circlePhotoAdapter = new CirclePhotoAdapter(circle.getImages());
		} else {
			circlePhotoAdapter = new CirclePhotoAdapter(new ArrayList<String>());
		}
		holder.circle_photo_grid_view.setAdapter(circlePhotoAdapter);
		holder.circle_photo_grid_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The viewer receives the tapped index and the full image path list so it
						// can open at that image.
						Intent intent = new Intent(context,
								CirclePriPhotoActivity.class);
						intent.putExtra("id", position);
						intent.putStringArrayListExtra("priImgList",
								(ArrayList<String>) circle.getImages());
						context.startActivity(intent);
					}
				});

		if (circle.getContent() != null) {
			holder.content.setText(circle.getContent());
		}

		holder.support_count.setText(circle.getLaudNum() + "");
		holder.comment_count.setText(circle.getCommentNum() + "");

		holder.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Companies may always comment; other users must carry the "true" login flag,
				// otherwise they see a toast and are sent to the login screen.
				if ("company".equals(AccountUtils.getCurrentRole())
						|| "true".equals(AccountUtils.getIsLogin())) {
					Intent intent = new Intent();
					intent.setClass(context, PersonCircleCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("circle", circle);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					ToastUtils.show(context, "请登录后再进行评论!");
					Intent intent = new Intent(context,
							PersonLoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// The checkbox only mirrors isLaud; the actual like action is bound to the surrounding
		// support view below.
		if (circle.getIsLaud() == 1) {
			holder.support_or_unsupport.setChecked(true);
		} else {
			holder.support_or_unsupport.setChecked(false);
		}
		// Final copy of the holder so the listener and its async callbacks update this row's
		// views.
		final ViewHolder supportHolder = holder;
		holder.support.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("true".equals(AccountUtils.getIsLogin())) {
					// A like is sent only when the box is unchecked; a checked box produces a
					// toast instead, so there is no unlike path.
					if (!supportHolder.support_or_unsupport.isChecked()) {
						final Dialog dialog = ProgressBar
								.createLoadingDialog(context);
						dialog.show();
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("placardId", circle.getId());
						String url;
						// Companies and job seekers post to different like endpoints with the same
						// placardId body.
						if ("company".equals(AccountUtils.getCurrentRole())) {
							url = "http://www.jobsite.example:8099/home/mobile/company/placard/laud";
						} else {
							url = "http://www.jobsite.example:8099/home/mobile/jobSeeker/placard/laud";
						}
						RequestUtils.supportCircle(url, values,
								new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										Log.e("fsw--support", response);
										dialog.dismiss();
										try {
											JSONObject obj = new JSONObject(
													response);
											int result = obj.getInt("result");
											// On result 1 the model is updated as well as the
											// view, so rebinding after scrolling keeps the like.
											// The shown count is parsed and incremented, for
											// example "5" becomes "6".
											if (result == 1) {
												circle.setIsLaud(1);
												circle.setLaudNum(circle.getLaudNum() + 1);
												supportHolder.support_or_unsupport
														.setChecked(true);
												supportHolder.support_count
														.setText(String
																.valueOf(Integer
																		.parseInt(supportHolder.support_count
																				.getText()
																				.toString()) + 1));
											} else {
												ToastUtils.show(context, "操作失败");
											}
										} catch (JSONException e) {
											// A malformed response is only logged; the dialog was
											// already dismissed before parsing began.
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										// Network failures dismiss the loading dialog and leave
										// the row unchanged.
										Log.e("fsw--support", error.toString());
										dialog.dismiss();
									}
								});
					} else {
						ToastUtils.show(context, "已赞过该条圈子");
					}
				} else {
					ToastUtils.show(context, "请登录后再进行点赞!");
					Intent intent = new Intent(context, PersonLoginActivity.class);
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	/**
	 * Shows a loading dialog and asks the server for the job seeker's phone number by user id. On
	 * result 1 it shows a call tip built by ProgressBar; other results and parse errors show
	 * toasts.
	 */
	private void companyCallperson(final Resume resume) {
		final Dialog dialog = ProgressBar.createLoadingDialog(context, "请稍后...");
		dialog.show();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("jobSeekerId", resume.getUserId());
		RequestUtils.companyCallperson(values, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("fsw", response.toString());
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					int result = obj.getInt("result");
					if (result == 1) {
						String name = resume.getName();
						// org.json's getString throws JSONException when "data" is absent, which
						// is handled by the catch below.
						final String telephone = obj.getString("data");
						if (telephone != null) {
							callPhoneTip = ProgressBar.createCallPhoneTip(
									context, name, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (callPhoneTip != null) {
												callPhoneTip.dismiss();
											}
											// ACTION_DIAL only opens the dialer with the number
											// filled in; the user still places the call.
											// FLAG_ACTIVITY_NEW_TASK lets startActivity work even
											// when context is not an Activity.
											Intent intent = new Intent(
													"android.intent.action.DIAL",
													Uri.parse("tel:"
															+ telephone));
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
									});
						} else {
							ToastUtils
									.show(context, obj.getString("message"));
						}
					} else {
						ToastUtils.show(context, "获取对方电话信息失败!");
					}
				} catch (JSONException e) {
					ToastUtils.show(context, "数据解析异常!");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("fsw", error.toString());
				dialog.dismiss();
				// Error-code handling, such as user messages, is delegated to BaseRequest after
				// the dialog is dismissed.
				BaseRequest.disposeErrorCode(error, context);
			}
		});
	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		WelfearGridView circle_photo_grid_view;
		View support;
		CheckBox support_or_unsupport;
		View comment;
		ImageView person_avatar;
		TextView person_name;
		TextView create_time;
		ImageView call_phone;
		TextView job_name;
		TextView age;
		TextView work_long;
		TextView salary;
		TextView content;
		TextView support_count;
		TextView comment_count;
	}

	/**
	 * Grid adapter for one post's image paths; a new instance is created for each bound row.
	 */
	private class CirclePhotoAdapter extends BaseAdapter {

		private List<String> circlePhotoList;

		public CirclePhotoAdapter(List<String> circlePhotoList) {
			this.circlePhotoList = circlePhotoList;
		}

		@Override
		public int getCount() {
			return circlePhotoList.size();
		}

		@Override
		public String getItem(int position) {
			return circlePhotoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This ViewHolder resolves to the nested single-image holder below, not the outer row
			// holder.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_circle_photo, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Paths are server-relative, like the avatar logo, and get the same prefix.
			circleloader.loadImage("http://www.jobsite.example:8099"
					+ circlePhotoList.get(position), holder.icon);
			return convertView;
		}

		public class ViewHolder {
			public ImageView icon;
		}
	}
}
