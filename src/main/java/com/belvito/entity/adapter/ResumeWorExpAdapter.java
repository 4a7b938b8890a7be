/*
 * Shows work-experience entries read from the static list
 * PersonEditResumeActivity.workStaticExperienceList. Each row holds a date range, company, salary,
 * job title and description. The adapter keeps no copy: count, items and row text all read that
 * shared list at call time. Changes to the list therefore show up only once the list view is told
 * to rebind.
 */
package com.belvito.entity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiPerson.PersonEditResumeActivity;
import com.belvito.entity.pojo.JobWorkexp;

public class ResumeWorExpAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public ResumeWorExpAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Read live from the shared static list, which must be non-null while the adapter is
		// attached.
		return PersonEditResumeActivity.workStaticExperienceList.size();
	}

	@Override
	public JobWorkexp getItem(int position) {
		return PersonEditResumeActivity.workStaticExperienceList.get(position);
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
			convertView = inflater.inflate(R.layout.list_item_resume_wor, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			// The salay field holds the view with id salary.
			holder.salay = (TextView) convertView.findViewById(R.id.salary);
			holder.job = (TextView) convertView.findViewById(R.id.job);
			holder.jobContent = (TextView) convertView
					.findViewById(R.id.job_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shown as start + "-" + end: a start of "2015.03" and an end of "2017.06" give
		// "2015.03-2017.06". A null part appears as the text "null" through string concatenation.
		holder.date.setText(PersonEditResumeActivity.workStaticExperienceList
				.get(position).getStartDate()
				+ "-"
				+ PersonEditResumeActivity.workStaticExperienceList
						.get(position).getEndDate());
		holder.company
				.setText(PersonEditResumeActivity.workStaticExperienceList
						.get(position).getCompany());
		holder.salay
				.setText(PersonEditResumeActivity.workStaticExperienceList
						.get(position).getSalary());
		holder.job
				.setText(PersonEditResumeActivity.workStaticExperienceList
						.get(position).getJob());
		holder.jobContent
				.setText(PersonEditResumeActivity.workStaticExperienceList
						.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView company;
		TextView salay;
		TextView job;
		TextView jobContent;
	}
}
