/*
 * Lets the user pick a job name from three sources and hands it back to the caller: hot searches
 * fetched from the server, history rows stored locally for the current role, and a local job table
 * searched as the user types. Setup loads history from `BelviToDbService`, fetches hot jobs from
 * the network, and downloads the full job list into the database only when that table is empty.
 * Each edit of the input runs a database query and shows any matches in a drop-down popup under
 * the `R.id.line` view. Picking any item returns result code 1 with the name in the "result"
 * extra, while confirm returns code 2 with no extra. One shared `service` is opened in `initView`
 * and closed in `onDestroy`.
 */
package com.belvito.entity.UiCommon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Job;
import com.belvito.entity.pojo.JobHistory;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.view.WelfearGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobFilterActivity extends BaseActivity implements View.OnClickListener {

	private GridView hotSearch;
	/**
	 * Filled only by `queryHotJob`; positions match the hot search grid.
	 */
	private List<String> hotJobList;
	/**
	 * History rows for the current role; positions match `JobHistoryAdapter`, so removing an item
	 * here must be followed by `notifyDataSetChanged`.
	 */
	private List<JobHistory> historyList;
	private WelfearGridView historyListView;
	private HotSearchAdapter hotSearchAdapter;
	private JobHistoryAdapter jobHistoryAdapter;
	/**
	 * `jobFilter` is the popup content, inflated once and handed to each new `PopupWindow` that
	 * `buildPupWindow` creates.
	 */
	private View jobFilter,history_view;
	private JobFilterAdapter jobFilterAdapter;
	private TextView history_view_title,clear_all_history;
	private ListView jobListView;
	/**
	 * Replaced by a fresh query result on each non-empty edit; the adapter reads this field on
	 * every call, so a notify shows the new list.
	 */
	private List<String> jobFilterList;
	private PopupWindow popupWindow;
	private EditText job;
	private Button input_clear;
	/**
	 * Shared database helper, opened in `initView` and closed in `onDestroy`.
	 */
	private BelviToDbService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_common_job_filter);
		// On KitKat and above, the status and navigation bars are made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		initView();
	}

	private void initView() {
		history_view_title = (TextView) findViewById(R.id.history_view_title);
		hotJobList = new ArrayList<>();
		service = new BelviToDbService(this);
		hotSearch = (GridView) findViewById(R.id.hot_search);
		hotSearchAdapter = new HotSearchAdapter();
		hotSearch.setAdapter(hotSearchAdapter);
		history_view = findViewById(R.id.history_view);
		historyListView = (WelfearGridView) findViewById(R.id.history_list_view);
		historyList = new ArrayList<>();
		// The company role reads history with key 2 and the person role with key 1; any other role
		// keeps the empty list, so the history section is hidden.
		if("company".equals(AccountUtils.getCurrentRole())) {
			historyList =service.selectJobList(2);
		}else if("person".equals(AccountUtils.getCurrentRole())){
			historyList = service.selectJobList(1);
		}
		jobHistoryAdapter = new JobHistoryAdapter();
		historyListView.setAdapter(jobHistoryAdapter);
		clear_all_history = (TextView) findViewById(R.id.clear_all_history);
		clear_all_history.setOnClickListener(this);
		// The section, its title and the clear button are shown or hidden together.
		if (historyList.size() > 0) {
			history_view.setVisibility(View.VISIBLE);
			history_view_title.setVisibility(View.VISIBLE);
			clear_all_history.setVisibility(View.VISIBLE);
		}else {
			history_view.setVisibility(View.GONE);
			history_view_title.setVisibility(View.GONE);
			clear_all_history.setVisibility(View.GONE);
		}
		// The list was just created above, so this is always true and hot jobs are fetched on
		// every launch.
		if(hotJobList.size() < 1){
			queryHotJob();
		}

		// The whole job list is downloaded only while the local table is empty; later launches
		// search it locally.
		if(service.getJobCount() < 1){
			queryJob();
		}

		input_clear = (Button) findViewById(R.id.input_clear);
		input_clear.setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		job = (EditText) findViewById(R.id.job);
		job.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing first means the empty-input branch leaves the popup adapter with
				// nothing to show.
				jobFilterList.clear();
				if (s.length() < 1) {
					input_clear.setVisibility(View.INVISIBLE);
					if(popupWindow != null){
						popupWindow.dismiss();
					}
				}else{
					input_clear.setVisibility(View.VISIBLE);
					BelviToDbService service = new BelviToDbService(JobFilterActivity.this);
					// Single quotes are stripped before the query, e.g. "o'clock" is searched as
					// "oclock".
					String keyword =s.toString().replaceAll("'","");
					// A short-lived helper is opened and closed around this single query, separate
					// from the shared `service`.
					jobFilterList = service.selectJob(keyword);
					service.close();
					jobFilterAdapter.notifyDataSetChanged();
					// The popup is rebuilt on every edit that has matches and dismissed when there
					// are none.
					if(jobFilterList.size() > 0){
						buildPupWindow();
					}else{
						if(popupWindow != null){
							popupWindow.dismiss();
						}
					}
				}
			}
		});

		// Inflated with a null parent so the same view can be set as the content of each new
		// popup.
		jobFilter = LayoutInflater.from(this).inflate(R.layout.pop_job_filter,null);
		jobListView = (ListView)jobFilter.findViewById(R.id.job_list);
		jobFilterList = new ArrayList<>();
		jobFilterAdapter = new JobFilterAdapter();
		jobListView.setAdapter(jobFilterAdapter);
		jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The caller receives result code 1 with the chosen name under "result".
				intent.putExtra("result",jobFilterList.get(position));
				setResult(1,intent);
				finish();
			}
		});

		hotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("result",hotJobList.get(position));
				setResult(1,intent);
				finish();
			}
		});
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("result",historyList.get(position).getJobName());
				// History picks also carry "sign"="history", so the caller can tell them apart
				// from the other two sources.
				intent.putExtra("sign","history");
				setResult(1,intent);
				finish();
			}
		});
	}

	/**
	 * Shows a loading dialog, then appends each array element's "name" to `hotJobList` and
	 * refreshes the grid. The dialog is dismissed after parsing even if the JSON fails. Network
	 * errors dismiss the dialog and go to the shared error handler.
	 */
	private void queryHotJob() {
		final Dialog dialog = ProgressBar.createLoadingDialog(this);
		dialog.show();
		RequestUtils.queryHotJob(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray array =new JSONArray(response);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						hotJobList.add(obj.getString("name"));
					}
					hotSearchAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				BaseRequest.disposeErrorCode(volleyError, JobFilterActivity.this);
			}
		});
	}

	/**
	 * Each array element is mapped by Gson to a `Job`, and the whole batch is saved in one call.
	 * On a `JSONException` nothing is saved, so the table stays empty and the next launch
	 * downloads it again.
	 */
	private void queryJob(){
		final Dialog dialog = ProgressBar.createLoadingDialog(this);
		dialog.show();
		RequestUtils.queryJob(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				try {
					JSONArray jsonArray = new JSONArray(response);
					List<Job> jobList = new ArrayList<>();
					Gson gson = new Gson();
					for (int i = 0; i < jsonArray.length(); i++) {
						Job gsonJob = gson.fromJson(jsonArray.get(i).toString(), Job.class);
						jobList.add(gsonJob);
					}
					service.saveJob(jobList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				BaseRequest.disposeErrorCode(volleyError, JobFilterActivity.this);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_clear:
			// Clearing the text triggers `afterTextChanged` with empty input, which hides this
			// button and dismisses the popup.
			job.setText(null);
			break;
		case R.id.confirm:
			Intent intent = new Intent();
			// Confirm returns code 2 with an empty intent, unlike the code 1 that item picks use.
			setResult(2,intent);
			finish();
			break;
		case R.id.clear_all_history:
			// The same role-to-key mapping as loading: company uses 2, person uses 1.
			if("company".equals(AccountUtils.getCurrentRole())) {
				service.deleteAllHistoryJob(2);
			}else if("person".equals(AccountUtils.getCurrentRole())){
				BelviToDbService service = new BelviToDbService(this);
				service.deleteAllHistoryJob(1);
			}
			history_view.setVisibility(View.GONE);
			history_view_title.setVisibility(View.GONE);
			clear_all_history.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Detaches the content from any previous popup before a new popup takes `jobFilter`, because a
	 * view can have only one parent, then dismisses the old popup. The new popup is not focusable,
	 * so the input field keeps focus and the keyboard. It needs the input method and resizes for
	 * it, closes on an outside touch, and drops down under `R.id.line`.
	 */
	@SuppressWarnings("deprecation")
	private void buildPupWindow() {
		if (popupWindow != null && popupWindow.getContentView() != null) {
			popupWindow.setContentView(null);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = new PopupWindow(jobFilter,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(findViewById(R.id.line));
	}

	private class HotSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotJobList.size();
		}

		@Override
		public String getItem(int position) {
			return hotJobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Standard holder pattern: a recycled row reuses its cached `TextView` instead of calling
		 * `findViewById` again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh=null;
			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(JobFilterActivity.this).inflate(R.layout.list_item_hot_search, null);
				vh.hotSearchName = (TextView) convertView.findViewById(R.id.hot_search_name);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.hotSearchName.setText(hotJobList.get(position));
			return convertView;
		}

		public class ViewHolder{
			public TextView hotSearchName;
		}
	}

	private class JobHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public JobHistory getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * `position` and `history` are final so the delete listener can use them. The listener is
		 * rebound on every bind, so a recycled row always deletes the item it currently shows.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final JobHistory history = historyList.get(position);
            ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(JobFilterActivity.this).inflate(R.layout.list_item_job_history, null);
                holder.jobName = (TextView)convertView.findViewById(R.id.job_name);
                holder.delete = (ImageView)convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.jobName.setText(history.getJobName());
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is removed from memory and the list refreshed before the database
                    // row is deleted by id. When the last item goes, the whole history section is
                    // hidden.
                    historyList.remove(position);
                    jobHistoryAdapter.notifyDataSetChanged();
                    BelviToDbService service = new BelviToDbService(JobFilterActivity.this);
                    service.deleteJobListById(history.getId());
                    service.close();
                    if(historyList.size() < 1){
                    	history_view.setVisibility(View.GONE);
						history_view_title.setVisibility(View.GONE);
						clear_all_history.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
		}
        class ViewHolder{
            TextView jobName;
            ImageView delete;
        }
	}

	/**
	 * Backs the popup list; it reads `jobFilterList` on each call, so replacing that field and
	 * notifying is enough.
	 */
	private class JobFilterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jobFilterList.size();
		}

		@Override
		public Object getItem(int position) {
			return jobFilterList.get(position);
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
				convertView = LayoutInflater.from(JobFilterActivity.this).inflate(R.layout.list_item_job_filter, null);
				holder.jobName = (TextView)convertView.findViewById(R.id.job_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.jobName.setText(jobFilterList.get(position));
			return convertView;
		}
		class ViewHolder{
			TextView jobName;
		}
	}

	/**
	 * Stores a history row under the same role keys used when loading: company uses 2, person uses
	 * 1.
	 */
	private void saveHistoryJob(String jobName){
		if("company".equals(AccountUtils.getCurrentRole())) {
			service.saveJobList(jobName,2);
		}else if("person".equals(AccountUtils.getCurrentRole())){
			BelviToDbService service = new BelviToDbService(this);
			service.saveJobList(jobName,1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared helper opened in `initView`.
		service.close();
	}
}
