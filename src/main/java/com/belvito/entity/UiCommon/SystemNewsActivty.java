/*
 * Shows locally stored system news in a swipe-to-delete list and lets the user delete entries.
 * initView builds a one-item delete swipe menu and wires the list to an inner adapter that reads
 * the activity's sysMsgList field on every call. It then loads data through requestSystemMsg,
 * which replaces that field with a database query chosen by the current role. A delete removes the
 * row from the database and from the list, and both loading and deleting switch to the empty-data
 * view when the list ends up empty. The back button finishes the activity, and onDestroy closes
 * the database service opened in initView.
 */
package com.belvito.entity.UiCommon;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.belvito.entity.R;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.pojo.SystemNews;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.DisplayUtil;
import com.belvito.entity.view.swipListView.SwipeMenu;
import com.belvito.entity.view.swipListView.SwipeMenuCreator;
import com.belvito.entity.view.swipListView.SwipeMenuItem;
import com.belvito.entity.view.swipListView.SwipeMenuListView;
import com.belvito.entity.view.swipListView.SwipeMenuListView.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemNewsActivty extends BaseActivity implements OnClickListener {
	private View emptyView;
	private View content;
	/**
	 * Replaced as a whole by requestSystemMsg; because the adapter reads this field on each call,
	 * the new list is shown after notifyDataSetChanged.
	 */
	private List<SystemNews> sysMsgList;
	/**
	 * Opened in initView and closed in onDestroy.
	 */
	private BelviToDbService service;
	private SwipeMenuCreator creator;
	private SwipeMenuListView systemListView;
	private SystemtNewsAdapter sysMsgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_common_system_news);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		initView();
	}

	private void initView() {
		service = new BelviToDbService(this);
		// Each swiped row gets one item, an 80dp red delete button, so 0 is the only menu index
		// the click listener handles.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(SystemNewsActivty.this);
				deleteItem.setBackground(getResources().getDrawable(R.drawable.delete_back_red));
				deleteItem.setWidth(DisplayUtil.dp2px(SystemNewsActivty.this, 80));
				deleteItem.setIcon(R.drawable.icon_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		content = findViewById(R.id.content);
		emptyView = findViewById(R.id.empty_view);
		// The listener handed to managerEmptyView calls requestSystemMsg again, which reloads the
		// list from the database.
		managerEmptyView(content, emptyView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSystemMsg();
			}
		});
		systemListView = (SwipeMenuListView) findViewById(R.id.system_news_list_view);
		sysMsgList = new ArrayList<SystemNews>();
		sysMsgAdapter = new SystemtNewsAdapter();
		systemListView.setAdapter(sysMsgAdapter);
		systemListView.setMenuCreator(creator);
		systemListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The entry is read before it is removed because its id is needed for the
					// database delete. The database row goes first, then the in-memory entry, and
					// then the list is redrawn.
					SystemNews systemNews = sysMsgList.get(position);
					BelviToDbService service = new BelviToDbService(SystemNewsActivty.this);
					service.deleteNews(systemNews.getId());
					service.close();
					sysMsgList.remove(position);
					sysMsgAdapter.notifyDataSetChanged();
					// Deleting the last entry switches to the empty-data view with its message.
					if (sysMsgList.size() < 1) {
						showEmptyDataView("无系统消息");
					}
					break;
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(this);
		requestSystemMsg();
	}

	/**
	 * The company role queries selectSystemNews with 2 and every other role, including no role,
	 * with 1. The result replaces sysMsgList before the adapter is notified.
	 */
	private void requestSystemMsg() {
		if ("company".equals(AccountUtils.getCurrentRole())) {
			sysMsgList = new BelviToDbService(this).selectSystemNews(2);
			sysMsgAdapter.notifyDataSetChanged();
		} else {
			BelviToDbService service = new BelviToDbService(this);
			sysMsgList = service.selectSystemNews(1);
			sysMsgAdapter.notifyDataSetChanged();
		}
		if (sysMsgList.size() < 1) {
			showEmptyDataView("无系统消息");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Adapter over the activity's sysMsgList field; item ids are simply the positions.
	 */
	private class SystemtNewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sysMsgList.size();
		}

		@Override
		public SystemNews getItem(int position) {
			return sysMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			SystemNews newMessage = sysMsgList.get(position);
			// A row is inflated once and its two text views are cached in a ViewHolder tag, so
			// recycled rows reuse the tag instead of looking the views up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SystemNewsActivty.this).inflate(R.layout.list_item_system_msg, null);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/***** 在这里更新消息的显示 ******/
			holder.date.setText(DateUtils.getTimestampString(new Date(newMessage.getDate())));
			// getDate is passed to Date as epoch milliseconds and formatted by
			// DateUtils.getTimestampString.
			if (newMessage.getContext() != null) {
				holder.msg_content.setText(newMessage.getContext());
			}
			return convertView;
		}

		class ViewHolder {
			TextView date;
			TextView msg_content;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		service.close();
	}
}
