package com.belvito.entity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvito.entity.R;

import java.util.List;

/** Grid cells that each show one welfare (benefit) name. */
public class WelfearAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public WelfearAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the whole list rather than appending to it; callers pass the list they gave the
	 * constructor after changing it.
	 */
	public void addData(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_welfare_custom, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.adapter_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
}
