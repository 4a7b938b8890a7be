/*
 * Shows one circle post passed in the launching intent: the author's resume summary, the post
 * text, a photo grid, and a paged list of comments loaded from the server. initView fills the
 * header and requests page 0. Pulling up from the list bottom requests the next page and appends
 * it. Tapping a comment row or the general input button opens a bottom popup editor. A successful
 * send resets paging and reloads the list from page 0. The state shared by these calls is page,
 * totalElements, isRefresh, mComment and commentList, and the current account role picks between
 * the company and jobSeeker endpoints.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Circle;
import com.belvito.entity.pojo.Comment;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase.Mode;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCircleCommentActivity extends BaseActivity implements OnClickListener {
	private ImageView person_avatar;
	private TextView person_name;
	private TextView create_time;
	private ImageView call_phone;
	private TextView job_name;
	private TextView age;
	private TextView work_long;
	private TextView salary;
	private TextView content;
	private TextView support_count;
	private TextView comment_count;
	private CheckBox support_or_unsupport;
	private GridView circle_photo_grid_view;
	private PullToRefreshListView comment_list_view;
	private Circle circle;
	private Resume resume;
	private CirclePhotoAdapter circlePhotoAdapter;
	private CommentAdapter commentAdapter;
	private List<Comment> commentList;
	private ImageLoader avatarloader;
	private ImageLoader circleloader;
	/**
	 * Zero-based page index sent with each comment query. It is incremented before each load-more
	 * request and reset to 0 after a comment is sent successfully.
	 */
	private int page = 0;
	/**
	 * Total comment count reported by the server, compared with commentList.size() to decide
	 * whether pulling up fetches another page. It starts at 0, so a pull before any response only
	 * closes the indicator.
	 */
	private int totalElements;
	private EditText circle_input_round;
	private TextView send_comment;
	private View pop_circle_comment;
	private PopupWindow popupWindow;
	private InputMethodManager imm;
	/**
	 * Comment being replied to; null means the next send comments on the post itself. A row tap
	 * sets it; the general input button and a successful send clear it.
	 */
	private Comment mComment = null;
	/**
	 * True while a pull-to-load request is in flight, which suppresses the blocking loading dialog
	 * because the list shows its own footer. Both request callbacks reset it.
	 */
	private boolean isRefresh = false;
	/**
	 * Kept in a field so the dial button's listener can dismiss the very dialog it belongs to.
	 */
	private Dialog callPhoneTip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_comment_detail);
		initView(); 
	}
	private void initView() {
		// Precondition: the intent must carry a Circle under "circle" whose resume is non-null,
		// since the header code below dereferences both without checks.
		circle = (Circle) getIntent().getSerializableExtra("circle");
		resume = circle.getResume();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		avatarloader = new ImageLoader(this, R.drawable.icon_circle_default_head);
		circleloader = new ImageLoader(this, R.drawable.circle_default_img);
		// Inflated once and handed to every PopupWindow built later, so typed text and hint
		// persist between openings until a successful send clears them.
		pop_circle_comment = LayoutInflater.from(this).inflate(R.layout.pop_circle_comment, null);
		circle_input_round = (EditText) pop_circle_comment.findViewById(R.id.circle_input_round); 
		send_comment = (TextView) pop_circle_comment.findViewById(R.id.send_comment); 
		View view_circle_header = LayoutInflater.from(this).inflate(R.layout.view_circle_comment_header, null);
		circle_photo_grid_view = (GridView) view_circle_header.findViewById(R.id.circle_photo_grid_view);
		commentList = new ArrayList<Comment>();
		commentAdapter = new CommentAdapter();
		comment_list_view = (PullToRefreshListView) findViewById(R.id.comment_list_view);
		// On older Android releases a ListView accepts header views only before its adapter is
		// set, which is why this call comes before setAdapter.
		comment_list_view.getRefreshableView().addHeaderView(view_circle_header);
		comment_list_view.setAdapter(commentAdapter);
		// Only pulling up from the bottom triggers the listener, so it acts purely as load-more;
		// the list is never reloaded from the top by a gesture.
		comment_list_view.setMode(Mode.PULL_FROM_END);
		comment_list_view.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(PersonCircleCommentActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				comment_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
				comment_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
				comment_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
				// Example: with 20 comments loaded and totalElements 35, page goes 0 to 1 and the
				// remaining 15 are appended. With all 35 loaded, no request is sent and the
				// indicator is closed after 500 ms.
				if(commentList.size() < totalElements){
					page++;
					isRefresh = true;
					queryComment();
				}else{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							comment_list_view.onRefreshComplete();
						}
					}, 500);
				}
			}
		});
		comment_list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list has two header rows before the first comment
				int index = position - 2;
				if (index < 0 || index >= commentList.size()) {
					return;
				}
				mComment = commentList.get(index);
				// The hint names the target user so the popup reads as a reply; sendComment then
				// adds replyId and replyName from mComment.
				circle_input_round.setHint("回复" + mComment.getUserName() + ":");
				openSoftAndPop();
			}
		}); 
		person_avatar = (ImageView) view_circle_header.findViewById(R.id.person_avatar);
		person_name = (TextView) view_circle_header.findViewById(R.id.person_name);
		create_time = (TextView) view_circle_header.findViewById(R.id.create_time);
		call_phone = (ImageView) view_circle_header.findViewById(R.id.call_phone);
		job_name = (TextView) view_circle_header.findViewById(R.id.job_name);
		age = (TextView) view_circle_header.findViewById(R.id.age);
		work_long = (TextView) view_circle_header.findViewById(R.id.work_long);
		salary = (TextView) view_circle_header.findViewById(R.id.salary);
		content = (TextView) view_circle_header.findViewById(R.id.content);
		support_count = (TextView) view_circle_header.findViewById(R.id.support_count);
		comment_count = (TextView) view_circle_header.findViewById(R.id.comment_count);
		support_or_unsupport = (CheckBox) view_circle_header.findViewById(R.id.support_or_unsupport);
		findViewById(R.id.back).setOnClickListener(this);
		view_circle_header.findViewById(R.id.support).setOnClickListener(this);
		view_circle_header.findViewById(R.id.open_input_round).setOnClickListener(this);
		send_comment.setOnClickListener(this);
		//初始化头内容
		avatarloader.loadImage("http://www.app.example:8099" + resume.getLogo(), person_avatar);
		if (resume.getName() != null) {
			person_name.setText(resume.getName());
		}
		
		// createTime is in epoch milliseconds, converted to a Date for the timestamp formatter.
		create_time.setText(com.easemob.util.DateUtils.getTimestampString(new Date(circle.getCreateTime())));
		// The person role hides the phone button with INVISIBLE, which keeps its layout space;
		// every other role sees it and can request the author's number.
		if ("person".equals(AccountUtils.getCurrentRole())) {
			call_phone.setVisibility(View.INVISIBLE);
		}else{
			call_phone.setVisibility(View.VISIBLE);
			call_phone.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					companyCallperson(resume);
				}
			});
		}
		
		// Each optional resume field is hidden with GONE when null, so the remaining lines close
		// up without gaps.
		if (resume.getType() != null) {
			job_name.setText("岗位：" + resume.getType());
			job_name.setVisibility(View.VISIBLE);
		}else{
			job_name.setVisibility(View.GONE);
		}
		if (resume.getBirthday() != null) {
			age.setText("年龄：" + StringUtil.getAgeByBirthday(resume.getBirthday()) + "岁");
			age.setVisibility(View.VISIBLE);
		}else{
			age.setVisibility(View.GONE);
		}
		if (resume.getWorkYear() != null) {
			work_long.setText("工作经验：" + resume.getWorkYear());
			work_long.setVisibility(View.VISIBLE);
		}else{
			work_long.setVisibility(View.GONE);
		}
		if (resume.getSalary() != null) {
			salary.setText("期望薪资：" + resume.getSalary());
			salary.setVisibility(View.VISIBLE);
		}else{
			salary.setVisibility(View.GONE);
		}
		if (circle.getContent() != null) {
			content.setText(circle.getContent());
		} 
		// Counts become strings by concatenation; support() later parses this same text back to an
		// int to increment it.
		support_count.setText(circle.getLaudNum() + "");
		comment_count.setText(circle.getCommentNum() + "");
		// An isLaud of 1 means the current user already liked the post. support() reads this
		// checked state to refuse a second like.
		if (circle.getIsLaud() == 1) {
			support_or_unsupport.setChecked(true);
		}else{
			support_or_unsupport.setChecked(false);
		}
		// An empty list is substituted so the photo adapter never holds null and simply shows no
		// cells.
		if (circle.getImages() != null) {
			circlePhotoAdapter = new CirclePhotoAdapter(circle.getImages());
		}else {
			circlePhotoAdapter = new CirclePhotoAdapter(new ArrayList<String>());
		}
		circle_photo_grid_view.setAdapter(circlePhotoAdapter); 
		circle_photo_grid_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PersonCircleCommentActivity.this, CirclePriPhotoActivity.class);
				// The tapped position goes in "id" so the viewer opens at that photo. When images
				// is null the grid is empty, so this listener cannot fire with a null list.
				intent.putExtra("id", position);
				intent.putStringArrayListExtra("priImgList", (ArrayList<String>) circle.getImages());
				startActivity(intent);
			}
		});
		//评论列表
		queryComment();
	}
	
	/**回复列表*/
	private void queryComment(){
		// A dialog is created on every call but shown only for non-pull loads; dismissing it later
		// is harmless either way.
		final Dialog dialog = ProgressBar.createLoadingDialog(this);
		if(!isRefresh){
			dialog.show();
		}
		Map<String, Object> values = new HashMap<String, Object>();
		// Request body: post id, zero-based page, and a fixed page size of 20.
		values.put("placardId", circle.getId());
		values.put("page", page);
		values.put("size", 20);
		String url = null;
		// Only the "company" role uses the company path; any other role, including null, uses the
		// jobSeeker path.
		if ("company".equals(AccountUtils.getCurrentRole())) {
			url = "http://www.app.example:8099/home/mobile/company/placard/show/comment";
		}else {
			url = "http://www.app.example:8099/home/mobile/jobSeeker/placard/show/comment";
		}
		RequestUtils.personQueryComment(url, values, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("fsw", response);
				// UI cleanup runs before parsing, so a malformed body still leaves the dialog
				// closed and the refresh indicator stopped.
				dialog.dismiss();
				isRefresh = false;
				comment_list_view.onRefreshComplete();
				try {
					JSONObject obj = new JSONObject(response);
					// Each element of the "content" array is re-serialized and mapped to Comment
					// by Gson, then appended, so pages accumulate in order. A missing or empty
					// array leaves both commentList and totalElements unchanged.
					if(obj.has("content")){
						if(obj.getJSONArray("content").length() > 0){
							Gson gson = new Gson();
							for(int i = 0; i < obj.getJSONArray("content").length(); i++){
								Comment comment = gson.fromJson(obj.getJSONArray("content").get(i).toString(), Comment.class);
								commentList.add(comment);
							}
							commentAdapter.notifyDataSetChanged();
							if(obj.has("totalElements")){
								totalElements = obj.getInt("totalElements");
							}
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The failure path does the same cleanup as success, then leaves the user-facing
				// error to BaseRequest.
				dialog.dismiss();
				Log.e("fsw", error.toString());
				isRefresh = false;
				comment_list_view.onRefreshComplete();
				BaseRequest.disposeErrorCode(error, PersonCircleCommentActivity.this);
			} 
		});
	}
	
	/**
	 * Renders commentList directly; positions here exclude the header rows because the ListView
	 * offsets them itself.
	 */
	private class CommentAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return commentList.size();
		}
		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder pattern: a row is inflated once, its views are cached in the tag, and
			// recycled rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PersonCircleCommentActivity.this).inflate(R.layout.list_item_circle_comment_list, null);
				holder.person_avatar = (ImageView) convertView.findViewById(R.id.person_avatar);
				holder.person_name_one = (TextView) convertView.findViewById(R.id.person_name_one);
				holder.reply_text = (TextView) convertView.findViewById(R.id.reply_text);
				holder.person_name_two = (TextView) convertView.findViewById(R.id.person_name_two);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.content = (TextView) convertView.findViewById(R.id.content); 
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Comment comment = commentList.get(position);
			Log.e("fsw---comment", comment.toString());
			// Every field is written in both branches because a recycled row would otherwise keep
			// the previous comment's values.
			if (comment.getContent() != null) {
				holder.content.setText(comment.getContent());
			}else{
				holder.content.setText("");
			}
			// A createTime of 0 is treated as absent and shows a blank date.
			if (comment.getCreateTime() != 0) {
				holder.date.setText(com.easemob.util.DateUtils.getTimestampString(new Date(comment.getCreateTime())));
			}else{
				holder.date.setText("");
			}
			avatarloader.loadImage("http://www.app.example:8099" + comment.getUserLogo(), holder.person_avatar);
			if (comment.getUserName() != null) {
				holder.person_name_one.setText(comment.getUserName());
			}else{
				holder.person_name_one.setText("");
			}
			// The reply marker and target name appear only when replyName is present; INVISIBLE
			// keeps each row the same height.
			if (comment.getReplyName() != null) {
				holder.reply_text.setVisibility(View.VISIBLE);
				holder.person_name_two.setVisibility(View.VISIBLE);
				holder.person_name_two.setText(comment.getReplyName());
			}else{
				holder.reply_text.setVisibility(View.INVISIBLE);
				holder.person_name_two.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		class ViewHolder{
			ImageView person_avatar;
			TextView person_name_one;
			TextView reply_text;
			TextView person_name_two;
			TextView date;
			TextView content; 
			
		}
	}
	
	/**
	 * Holds the list reference it is given and shows one grid cell per image path.
	 */
	private class CirclePhotoAdapter extends BaseAdapter{
		
		private List<String> circlePhotoList;
		public CirclePhotoAdapter(List<String> circlePhotoList) {
			super();
			this.circlePhotoList = circlePhotoList;
		}

		@Override
		public int getCount() {
			return circlePhotoList.size();
		}

		@Override
		public Object getItem(int position) {
			return circlePhotoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PersonCircleCommentActivity.this).inflate(R.layout.list_item_circle_photo, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder comes from circleloader, distinct from the avatar default used for
			// comment rows.
			circleloader.loadImage("http://www.app.example:8099" + circlePhotoList.get(position), holder.icon);
			return convertView;
		}
		
		public class ViewHolder{
			public ImageView icon;
		}
	}

	@Override
	public void onClick(View v) {
		// Back, the like area, the general input button and the send button get this listener in
		// initView.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.load_more:
			page++;
			queryComment();
			break;
		case R.id.support:
			support();
			break;
		case R.id.send_comment:
			sendComment(mComment);
			break;
		case R.id.open_input_round:
			// The general input comments on the post, not on the comment last tapped
			mComment = null;
			circle_input_round.setHint("说点什么...");
			openSoftAndPop();
			break;
		default:
			break;
		}
	}
	/** 公司拨打对方电话*/
	private void companyCallperson(final Resume resume) {
		// Requests the author's phone number by userId. On result 1 it builds a call tip whose
		// button dismisses the tip and opens the dialer with the number prefilled; ACTION_DIAL
		// does not place the call itself.
		final Dialog dialog = ProgressBar.createLoadingDialog(this, "请稍后...");
		dialog.show();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("jobSeekerId", resume.getUserId());
		RequestUtils.companyCallperson(values, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("fsw", response.toString());
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					// Any result other than 1 yields a generic failure toast; a response missing
					// "result" or "data" throws and lands in the catch below.
					if (obj.getInt("result") == 1) {
						String name = resume.getName();
						final String telephone = obj.getString("data");
						if (telephone != null) {
							callPhoneTip = ProgressBar.createCallPhoneTip(PersonCircleCommentActivity.this, name, new OnClickListener(){
								public void onClick(View v) {
									if (callPhoneTip != null) {
										callPhoneTip.dismiss();
									}
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telephone));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
						}else{
							ToastUtils.show(PersonCircleCommentActivity.this, obj.getString("message"));
						}
					}else {
						ToastUtils.show(PersonCircleCommentActivity.this, "获取对方电话信息失败!");
					}
				} catch (JSONException e) {
					ToastUtils.show(PersonCircleCommentActivity.this, "数据解析异常!");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("fsw", error.toString());
				dialog.dismiss();
				BaseRequest.disposeErrorCode(error, PersonCircleCommentActivity.this);
			}
		});
	}
	 
	/**
	 * The popup is shown first, then the keyboard toggle is queued so it targets the popup's input
	 * field.
	 */
	private void openSoftAndPop(){
		buildPupWindow();
		popupInputMethodWindow();
	}
	
	private void sendComment(Comment comment) {
		
		// Blank or whitespace-only input is rejected; the content sent is the trimmed text.
		if (circle_input_round.getText().toString().trim().length() < 1) {
			ToastUtils.show(PersonCircleCommentActivity.this, "请输入评论内容!");
		}else {
			final Dialog dialog = ProgressBar.createLoadingDialog(PersonCircleCommentActivity.this);
			dialog.show();
			Map<String, Object> values = new HashMap<String, Object>();
			// Reply fields are added only when replying to a specific comment; otherwise the
			// comment applies to the post.
			if (comment != null) {
				values.put("replyId", comment.getId());
				values.put("replyName", comment.getUserName());
			}
			values.put("placardId",circle.getId());
			values.put("content", circle_input_round.getText().toString().trim());
			String url;
			if ("company".equals(AccountUtils.getCurrentRole())) {
				url = "http://www.app.example:8099/home/mobile/company/comment/save";
			}else {
				url = "http://www.app.example:8099/home/mobile/jobSeeker/comment/save";
			}
			RequestUtils.sendComment(url, values, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					dialog.dismiss();
					Log.e("fsw", response);
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.getInt("result") == 1) {
							// On success the popup closes, the reply target and text are cleared,
							// and paging restarts at 0 with an emptied list, so the new comment
							// shows in a fresh first page rather than being appended to stale
							// pages.
							if(popupWindow != null){
								popupWindow.dismiss();
							} 
							mComment = null;
							circle_input_round.setText(null); 
							page = 0;
							commentList.clear();
							queryComment();
						}else {
							ToastUtils.show(PersonCircleCommentActivity.this, "评论失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					BaseRequest.disposeErrorCode(error, PersonCircleCommentActivity.this);
				}
			});
		}
	}
	 
	
	private void popupInputMethodWindow() {
		  // Posted with zero delay so it runs after the current call returns, once the popup has
		  // been shown.
		  new Handler().postDelayed(new Runnable() {
		   public void run() {
		    imm =  (InputMethodManager) circle_input_round.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		   }
		  }, 0);
		 }
	
	/**生成下pupwindow*/
	private void buildPupWindow() {
		// The same pop_circle_comment view is given to each new PopupWindow, so any earlier popup
		// is detached from it and dismissed first.
		if(popupWindow != null && popupWindow.getContentView() != null){
			popupWindow.setContentView(null);
		}
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		// Focusable so the EditText inside can take keyboard input.
		popupWindow = new PopupWindow(pop_circle_comment, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPopWindow);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
		// Together with the background drawable above, this lets a tap outside close the popup.
		popupWindow.setOutsideTouchable(true);
		// ADJUST_RESIZE lets the popup sit above the keyboard instead of being covered by it.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored at the bottom of the view with id main, which the activity layout must contain.
		popupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM,0, 0); 
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() { 
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			// Returning false leaves every touch to the popup's normal handling.
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	/**点赞*/
	private void support() {
		// The login flag is stored as a string and compared with "true".
		if("true".equals(AccountUtils.getIsLogin())){
			// Only an unchecked state sends a like; no request exists here to undo one.
			if (!support_or_unsupport.isChecked()) {
				final Dialog dialog = ProgressBar.createLoadingDialog(PersonCircleCommentActivity.this);
				dialog.show();
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("placardId", circle.getId());
				String url;
				if ("company".equals(AccountUtils.getCurrentRole())) {
					url = "http://www.app.example:8099/home/mobile/company/placard/laud";
				}else {
					url = "http://www.app.example:8099/home/mobile/jobSeeker/placard/laud";
				}
				RequestUtils.supportCircle(url, values, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("fsw--support", response);
						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("result") == 1) {
								support_or_unsupport.setChecked(true);
								// The count is bumped locally by parsing the displayed text rather
								// than fetching the post again.
								support_count.setText((Integer.parseInt(support_count.getText().toString()) + 1) + "");;
							}else {
								ToastUtils.show(PersonCircleCommentActivity.this, "操作失败");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors here are only logged and the dialog closed; the user gets
						// no toast.
						Log.e("fsw--support", error.toString());
						dialog.dismiss();								
					}
				}); 
			}else{
				ToastUtils.show(PersonCircleCommentActivity.this, "已赞过该条圈子");
			}
		}else{
			ToastUtils.show(PersonCircleCommentActivity.this, "请登录后再进行点赞!");
			// A logged-out user gets a toast and the login screen, while this screen stays on the
			// back stack.
			Intent intent = new Intent(PersonCircleCommentActivity.this, PersonLoginActivity.class);
			startActivity(intent);
		}
	}
	
}
