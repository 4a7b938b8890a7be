/*
 * Binds SystemNews items to rows showing the date, sender name and content, plus a new-message
 * dot. The dot is shown for the first N positions, where N is the unread system-message count kept
 * by PersonPrefUtils. Tapping a dotted row hides its dot and lowers that count by one. addData
 * replaces the backing list and asks the list view to rebind.
 */
package com.belvito.entity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.HxModule.utils.PersonPrefUtils;
import com.belvito.entity.R;
import com.belvito.entity.pojo.SystemNews;

import java.util.List;

public class SysMsgAdapter extends BaseAdapter {

	private List<SystemNews> list = null;
	private Context context = null;

	public SysMsgAdapter(List<SystemNews> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the list reference instead of appending; the count stored in PersonPrefUtils is
	 * left unchanged.
	 */
	public void addData(List<SystemNews> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SystemNews getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SystemNews newMessage = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_system_msg, null);
			holder.newMsgPoint = (ImageView) convertView
					.findViewById(R.id.new_msg_point);
			holder.comAvatar = (ImageView) convertView
					.findViewById(R.id.com_avatar);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.msgOwner = (TextView) convertView
					.findViewById(R.id.msg_owner);
			holder.msgContent = (TextView) convertView
					.findViewById(R.id.msg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The dot follows position, not item. With a count of 3, positions 0, 1 and 2 are dotted.
		// After tapping position 0 the count is 2, so the next rebind dots positions 0 and 1.
		if (position < PersonPrefUtils.getSystem(context)) {
			holder.newMsgPoint.setVisibility(View.VISIBLE);
		} else {
			holder.newMsgPoint.setVisibility(View.INVISIBLE);
		}

		holder.date.setText(newMessage.getDate());
		holder.msgOwner.setText(newMessage.getName());
		holder.msgContent.setText(newMessage.getContext());
		

		// A final copy of the holder, so the touch listener can reach this row's dot.
		final ViewHolder finalHolder = holder;
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap (the touch's up event) on a row that shows the new dot lowers the counter by
				// one while it is at least 1, so it never goes below 0.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& finalHolder.newMsgPoint.getVisibility() == View.VISIBLE
						&& PersonPrefUtils.getSystem(context) >= 1) {
					Log.e("fsw", PersonPrefUtils.getSystem(context) + "-----");
					finalHolder.newMsgPoint.setVisibility(View.INVISIBLE);
					// The count is read again at this point, so the stored value is what gets
					// lowered, not the value seen at bind time.
					PersonPrefUtils.setSystem(context,
							PersonPrefUtils.getSystem(context) - 1);
				}
				// Returning false keeps the touch flowing to the list's item click handling.
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Caches child views for recycled rows; comAvatar is looked up but not set during binding.
	 */
	class ViewHolder {
		ImageView comAvatar, newMsgPoint;
		TextView date;
		TextView msgOwner;
		TextView msgContent;
	}

}
