/*
 * Lets the user pick a job name and a location, then returns them to the calling screen as an
 * activity result. The job field can be filled by typing, which queries BelviToDbService and shows
 * matches in a drop-down PopupWindow. It can also be filled from a saved history entry, a fixed
 * hot-search item or the result of ChooseJobOneActivity. The address label is first filled from a
 * Baidu reverse geocode of Constant.myLatLng and can be replaced by PositionActivity's result. The
 * isInput flag is shared by all code that sets the job text itself: each of those paths clears it
 * first, so the TextWatcher skips one lookup and then re-arms it. On confirm the job name is saved
 * to history under a role code, and the activity finishes with result code 12.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvito.entity.R;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.pojo.JobHistory;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class JobFilterActvity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    private GridView hotGridView;
    private HotSearchAdapter hotSearchAdapter;
    private ListView recentFilterRecordListView;
    /**
     * Current suggestions for the typed text. Each lookup replaces this list with a new one, so
     * JobFilterAdapter reads the field on every call instead of holding its own reference.
     */
    private List<String> jobFilterList;
    private List<String> hotList;
    /**
     * jobFilter is the inflated popup content that holds jobListView; jobNameView is the anchor
     * the popup drops down from.
     */
    private View jobFilter, jobNameView;
    private PopupWindow popupWindow;
    private JobFilterAdapter jobFilterAdapter;
    private EditText job;
    private TextView address;
    private ListView jobListView;
    /**
     * Saved history for the current role; stays empty when the role is neither company nor person.
     */
    private List<JobHistory> jobHistories;
    private JobHistoryAdapter historyAdapter;
    private String addressStr;
    /**
     * Set only from PositionActivity's result, so both stay 0.0 if the user confirms without
     * choosing an address.
     */
    private double longitude, latitude;
    /**
     * True while text changes come from typing; see the TextWatcher for how a programmatic setText
     * consumes a false value.
     */
    private boolean isInput = true;
    private GeoCoder mSearch = null;
    private List<String> recentRecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_job_filter_old);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
        // The GeoCoder answers asynchronously through onGetReverseGeoCodeResult, and it is
        // released in onDestroy.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        LatLng ptCenter;
        ptCenter = Constant.ptCenter;
        // Only the address label is filled from this lookup; latitude and longitude are not
        // touched by it.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(Constant.myLatLng));
    }

    private void initView() {
        // Inflated without a parent because buildPupWindow later hands it to a PopupWindow as
        // content.
        jobFilter = LayoutInflater.from(JobFilterActvity.this).inflate(R.layout.job_filter_pop, null);
        jobListView = (ListView) jobFilter.findViewById(R.id.job_list);
        jobFilterList = new ArrayList<>();
        jobFilterAdapter = new JobFilterAdapter();
        jobListView.setAdapter(jobFilterAdapter);
        job = (EditText) findViewById(R.id.job);
        address = (TextView) findViewById(R.id.address);
        jobHistories = new ArrayList<>();
        BelviToDbService service = new BelviToDbService(this);
        // Role codes are 2 for company and 1 for person, the same codes onClick uses when saving
        // history.
        if ("company".equals(AccountUtils.getCurrentRole(this))) {
            jobHistories = service.selectJobList(2);
        } else if ("person".equals(AccountUtils.getCurrentRole(this))) {
            jobHistories = service.selectJobList(1);
        }
        service.close();
        historyAdapter = new JobHistoryAdapter();
        recentFilterRecordListView = (ListView) findViewById(R.id.recent_filter);
        recentFilterRecordListView.setAdapter(historyAdapter);
        // Picking a history entry clears isInput before setText, so the suggestion popup is not
        // reopened for the chosen name.
        recentFilterRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isInput = false;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                job.setText(jobHistories.get(position).getJobName());
            }
        });
        jobNameView = findViewById(R.id.job_filter);
        findViewById(R.id.address_filter).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        job.setFocusable(true);
        job.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("fsw", s.length() + "");
                if (isInput) {
                    // The list is cleared on every typed change. When the field becomes empty, the
                    // open popup is only dismissed. Example: typing one character runs selectJob
                    // with that text. A non-empty result shows the popup under jobNameView, and an
                    // empty result dismisses any open popup.
                    jobFilterList.clear();
                    if (s.length() < 1) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    } else {
                        // A database service is opened for each change and closed right after the
                        // query.
                        BelviToDbService service = new BelviToDbService(JobFilterActvity.this);
                        jobFilterList = service.selectJob(s.toString());
                        service.close();
                        // The adapter reads the reassigned field, so this refresh shows the new
                        // list.
                        jobFilterAdapter.notifyDataSetChanged();
                        if (jobFilterList.size() > 0) {
                            buildPupWindow(jobNameView);
                        } else if(popupWindow!=null){
                            popupWindow.dismiss();
                        }
                    }
                } else {
                    // text was set programmatically; skip one suggestion lookup
                    isInput = true;
                }
            }
        });
        // A suggestion tap closes the popup first, then writes the chosen name with isInput
        // cleared so no new lookup starts.
        jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                isInput = false;
                job.setText(jobFilterList.get(position));
            }
        });
        // Fixed hot-search labels. Two entries keep a leading space, which is copied into the job
        // field as it stands.
        hotList = new ArrayList<>();
        hotList.add("客服专员/助理(非技术)");
        hotList.add("保险内勤");
        hotList.add("房地产内勤");
        hotList.add("店长/卖场经理/楼面管理");
        hotList.add("技术文员/助理");
        hotList.add("仓库管理员");
        hotList.add("快递员");
        hotList.add(" 司机");
        hotList.add("发型师");
        hotList.add("生产主管/督导/领班/组长");
        hotList.add("普工/操作工");
        hotList.add("电工");
        hotList.add("技工");
        hotList.add("后勤");
        hotList.add("店员/营业员");
        hotList.add(" 保安人员");
        hotList.add("清洁工");
        hotList.add("餐饮/娱乐服务员");
        hotList.add("厨师/面点师");
        hotList.add("汽车修理人员");
        hotGridView = (GridView) findViewById(R.id.hot_search);

        hotSearchAdapter = new HotSearchAdapter();
        hotGridView.setAdapter(hotSearchAdapter);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing isInput makes the TextWatcher skip this setText, so no suggestion
                // lookup runs for the chosen label.
                isInput = false;
                job.setText(hotList.get(position));
            }
        });
        findViewById(R.id.choose_job).setOnClickListener(this);
    }

    /**
     * Backs the hot-search grid with hotList. Recycled views are reused through a ViewHolder kept
     * in the view's tag.
     */
    public class HotSearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hotList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotSearchAdapter.ViewHolder vh;
            if (convertView == null) {
                vh = new HotSearchAdapter.ViewHolder();
                convertView = LayoutInflater.from(JobFilterActvity.this).inflate(R.layout.list_item_hot_search, null);
                vh.hotSearchName = (TextView) convertView.findViewById(R.id.hot_search_name);
                convertView.setTag(vh);
            } else {
                vh = (HotSearchAdapter.ViewHolder) convertView.getTag();
            }
            vh.hotSearchName.setText(hotList.get(position));
            return convertView;
        }

        private class ViewHolder {
            public TextView hotSearchName;
        }
    }

    /**
     * Reads jobFilterList through the field, so it always shows the list the TextWatcher assigned
     * last.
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
                convertView = LayoutInflater.from(JobFilterActvity.this).inflate(R.layout.list_item_job_filter, null);
                holder.jobName = (TextView) convertView.findViewById(R.id.job_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.jobName.setText(jobFilterList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView jobName;
        }
    }

    /**
     * Builds a new popup on every non-empty lookup. Any previous window's content is released
     * first, so the single jobFilter view can be handed to the new window, and a showing window is
     * dismissed. The window is not focusable, so the EditText keeps focus and typing continues
     * while suggestions show. INPUT_METHOD_NEEDED lets the popup sit alongside the soft keyboard.
     */
    private void buildPupWindow(View parent) {
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(jobFilter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.showAsDropDown(parent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Coordinates are sent on every confirm, 0.0 when no address was chosen.
                Intent intent = new Intent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // The placeholder text '所有岗位' and an empty field both mean no job filter, so no
                // 'job' extra is sent and nothing is saved. A role other than company or person
                // also sends no job.
                if (!"所有岗位".equals(job.getText().toString()) && !"".equals(job.getText().toString())) {
                    if ("company".equals(AccountUtils.getCurrentRole(this))) {

                        intent.putExtra("job", job.getText().toString());
                        BelviToDbService belviToDbService = new BelviToDbService(this);
                        belviToDbService.saveJobList(job.getText().toString(), 2);
                        belviToDbService.close();
                    } else if ("person".equals(AccountUtils.getCurrentRole(this))) {
                        intent.putExtra("job", job.getText().toString());
                        BelviToDbService belviToDbService = new BelviToDbService(this);
                        belviToDbService.saveJobList(job.getText().toString(), 1);
                        belviToDbService.close();
                    }
                }
                // Result code 12 is returned on every confirm, with or without a job.
                setResult(12, intent);
                finish();
                break;
            case R.id.choose_job:
                // Cleared before launching the picker. onActivityResult clears it again right
                // before it sets the returned job name, and re-arms it when none comes back.
                isInput = false;
                startActivityForResult(new Intent(JobFilterActvity.this,ChooseJobOneActivity.class), 6);
                break;
            case R.id.address_filter:
                // Request code 12. onActivityResult reads the address and coordinates only when
                // PositionActivity also answers with code 12 and data.
                startActivityForResult(new Intent(this,PositionActivity.class),12);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 with result 1 and data carries the chosen job in the 'result' extra. Any other
        // outcome of request 6 re-arms isInput, because no setText follows.
        if (requestCode == 6 && resultCode == 1) {
            if(data!=null) {
                isInput = false;
                job.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 6) {
            isInput = true;
        } else if(requestCode == 12 && resultCode == 12 && data!= null){
            addressStr = data.getStringExtra("addressStr");
            // A missing coordinate extra falls back to 0.
            longitude = data.getDoubleExtra("longitude",0);
            latitude = data.getDoubleExtra("latitude",0);
            address.setText(addressStr);
        }
    }

    /**
     * Shows the saved history rows, each with a delete button.
     */
    private class JobHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jobHistories.size();
        }

        @Override
        public JobHistory getItem(int position) {
            return jobHistories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JobHistory jobHistory = jobHistories.get(position);
            JobHistoryAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new JobHistoryAdapter.ViewHolder();
                convertView = LayoutInflater.from(JobFilterActvity.this).inflate(R.layout.list_item_job_history, null);
                holder.jobName = (TextView) convertView.findViewById(R.id.job_name);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (JobHistoryAdapter.ViewHolder) convertView.getTag();
            }
            holder.jobName.setText(jobHistory.getJobName());
            // The listener is reattached on each bind, so it captures this row's position and
            // entry. A tap removes the entry from the list, refreshes the view, then deletes the
            // stored row by id.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jobHistories.remove(position);
                    notifyDataSetChanged();
                    BelviToDbService belviToDbService = new BelviToDbService(JobFilterActvity.this);
                    belviToDbService.deleteJobListById(jobHistory.getId());
                    belviToDbService.close();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView jobName;
            ImageView delete;
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a null result or any error code, only a toast is shown and the address label is left
        // unchanged.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.show(JobFilterActvity.this, "抱歉，未能找到结果");
            return;
        }else {
            // City, district, street and street number are joined with no separators into one
            // string.
            address.setText(reverseGeoCodeResult.getAddressDetail().city+reverseGeoCodeResult.getAddressDetail().district+reverseGeoCodeResult.getAddressDetail().street+reverseGeoCodeResult.getAddressDetail().streetNumber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the GeoCoder created in onCreate.
        mSearch.destroy();
    }
}
