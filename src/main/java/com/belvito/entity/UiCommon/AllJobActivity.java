/*
 * Shows a two-level job catalogue in two lists: the left list holds level-1 jobs and the right
 * list holds the children of the highlighted level-1 job, both read from the local job database,
 * which is filled from a network query when it is empty. In "multiple" mode, taps on the right
 * list collect up to five distinct job names into a grid, and a tap on a grid item removes it;
 * otherwise a tap marks a single name. Confirm, or a result from JobFilterActivity, either opens a
 * role-specific result screen or returns the names to the caller, depending on the "sign" extra.
 * Multi-choice picks are also stored as history for the current role. The adapters read the
 * activity's list fields directly, so the screen refreshes by reassigning a field and then calling
 * notifyDataSetChanged.
 */
package com.belvito.entity.UiCommon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCompany.CompanyTalentsAfterFilterActivity;
import com.belvito.entity.UiPerson.PersonJobAfterFilterActivity;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Job;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AllJobActivity extends BaseActivity implements View.OnClickListener{
    private ListView firstCatalogueListView;
    private ListView secondCatalogueListView;

    /**
     * Index into firstCatalogueList of the highlighted level-1 row; it starts at 0 so the first
     * category's children load when the screen opens.
     */
    private int firstCatalogueDefultChecked = 0;
    /**
     * Index of the marked row in secondCatalogueList in single mode; -1 means no row is marked,
     * and it is reset whenever the level-1 choice changes.
     */
    private int secendCatalogueDefultChecked = -1;
    private FirstCatalogueAdapter firstCatalogueAdapter;
    private SecondCatalogueAdapter secondCatalogueAdapter;
    private List<Job> firstCatalogueList;
    private List<Job> secondCatalogueList;
    /**
     * Reused as a query template for service.selectJob: either the level is set to fetch top rows,
     * or the parent id is set to fetch children.
     */
    private Job job;
    private BelviToDbService service;
    /**
     * "multiple" enables the collected-choices grid; any other value, including null, gives
     * single-choice behaviour.
     */
    private String mode;
    /**
     * "finish" sends results back to the caller through setResult instead of opening a result
     * screen.
     */
    private String sign;
    /**
     * Name picked in single mode; null means nothing is picked yet, and confirm checks for that.
     */
    private String checkJob=null;
    private View choose_job_view;
    private GridView choose_job_list_view;
    /**
     * Names picked in multiple mode, in pick order and capped at five by the right list's click
     * handler.
     */
    private List<String> chooseJobList;
    private ChooseJobAdapter chooseJobAdapter;
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_common_alljob);
        // On KitKat and later, the status and navigation bars are made translucent so the layout
        // can draw behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        mode=getIntent().getStringExtra("mode");
        sign=getIntent().getStringExtra("sign");
        firstCatalogueList=new ArrayList<>();
        firstCatalogueAdapter=new FirstCatalogueAdapter();
        firstCatalogueListView=(ListView) findViewById(R.id.first_catalogue);
        firstCatalogueListView.setAdapter(firstCatalogueAdapter);
        secondCatalogueList =new ArrayList<>();
        secondCatalogueListView=(ListView) findViewById(R.id.second_catalogue);
        secondCatalogueAdapter=new SecondCatalogueAdapter();
        secondCatalogueListView.setAdapter(secondCatalogueAdapter);
        line = findViewById(R.id.line);
        service=new BelviToDbService(this);
        // If the local table already has rows it is used as is; otherwise both lists stay empty
        // until queryJob's callback fills them.
        if(service.getJobCount()<1) {
            queryJob();
        }else{
            job=new Job();
            job.setLevel(1);
            firstCatalogueList=service.selectJob(job);
            for (int i = 0; i <firstCatalogueList.size() ; i++) {
                Log.e("fsw",firstCatalogueList.get(i).toString());
            }
            job=new Job();
            // Loads the children of the level-1 row at firstCatalogueDefultChecked, which is 0 on
            // open, by matching their parent id.
            job.setParentId(firstCatalogueList.get(firstCatalogueDefultChecked).getId());
            secondCatalogueList=service.selectJob(job);
            // The adapters read the fields themselves, so they must be notified after the lists
            // are reassigned.
            firstCatalogueAdapter.notifyDataSetChanged();
            secondCatalogueAdapter.notifyDataSetChanged();
        }
        firstCatalogueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing another category clears the single-mode pick, because its index and
                // name belong to the old child list.
                checkJob=null;
                secendCatalogueDefultChecked=-1;
                firstCatalogueDefultChecked=position;
                job=new Job();
                Log.e("fsw",firstCatalogueList.get(firstCatalogueDefultChecked).getId()+"");
                job.setParentId(firstCatalogueList.get(firstCatalogueDefultChecked).getId());
                secondCatalogueList=service.selectJob(job);
                Log.e("fsw",secondCatalogueList.toString());
                firstCatalogueAdapter.notifyDataSetChanged();
                secondCatalogueAdapter.notifyDataSetChanged();
            }
        });
        secondCatalogueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple mode the tapped name is appended unless it is already held or five
                // names are held. For example, with four names held a new fifth name is added, but
                // a sixth tap only shows the limit toast.
                if("multiple".equals(mode)) {
                    if (chooseJobList.size() < 5) {
                        for (String chose : chooseJobList) {
                            // Duplicates are detected by comparing names, not ids.
                            if (secondCatalogueList.get(position).getName().equals(chose)) {
                                ToastUtils.show(AllJobActivity.this, "该岗位已选择");
                                return;
                            }
                        }
                        chooseJobList.add(secondCatalogueList.get(position).getName());
                        chooseJobAdapter.notifyDataSetChanged();
                        // Adding a name makes the grid and its divider visible; they stay hidden
                        // while the list is empty.
                        if(chooseJobList.size()>0){
                            choose_job_view.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtils.show(AllJobActivity.this,"最多选择5个岗位");
                    }
                }else{
                    // Single mode keeps only the latest tap; redrawing the list moves the check
                    // mark to that row.
                    secendCatalogueDefultChecked=position;
                    checkJob=secondCatalogueList.get(position).getName();
                    secondCatalogueAdapter.notifyDataSetChanged();
                }
            }
        });
        choose_job_view = findViewById(R.id.choose_job_view);
        // chooseJobList is null the first time through; if initView runs again, clearing the list
        // drops earlier picks.
        if(chooseJobList!=null){
            chooseJobList.clear();
        }else{
            chooseJobList=new ArrayList<>();
        }
        choose_job_list_view = (GridView) findViewById(R.id.choose_job_list_view);
        chooseJobAdapter = new ChooseJobAdapter();
        choose_job_list_view.setAdapter(chooseJobAdapter);
        // Tapping a grid item removes it by position; the grid and divider hide when the last item
        // is removed.
        choose_job_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseJobList.remove(position);
                if(chooseJobList.size()<1){
                    choose_job_view.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
                chooseJobAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.job_filter).setOnClickListener(this);
    }

    /**
     * Loading dialog shared by queryJob's success and error callbacks, and each of them dismisses
     * it.
     */
    private Dialog dialog;
    /** 查询岗位列表*/
    private void queryJob() {
        // Fetches the full job list, stores all rows with saveJob, and then re-reads the levels
        // from the database so that both lists hold stored rows.
        dialog=ProgressBar.createLoadingDialog(this);
        dialog.show();
        RequestUtils.queryJob(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    List<Job> jobList=new ArrayList<>();
                    Gson gson=new Gson();
                    for (int i=0;i<jsonArray.length();i++){
                        Job gsonJob=gson.fromJson(jsonArray.get(i).toString(),Job.class);
                        jobList.add(gsonJob);
                        // Entries added here serve only as a count of level-1 rows; the list is
                        // replaced by the database read below.
                        if(1==gsonJob.getLevel()){
                            firstCatalogueList.add(job);
                        }
                    }
                    service.saveJob(jobList);
                    // Without any level-1 row there is nothing to show, so a toast is shown and
                    // the lists stay empty.
                    if(firstCatalogueList.size()>0){
                        /**查询第一级*/
                        job = new Job();
                        job.setLevel(1);
                        firstCatalogueList = service.selectJob(job);
                        /**查询第二级*/
                        job = new Job();
                        job.setParentId(firstCatalogueList.get(firstCatalogueDefultChecked).getId());
                        secondCatalogueList = service.selectJob(job);

                        firstCatalogueAdapter.notifyDataSetChanged();
                        secondCatalogueAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.show(AllJobActivity.this,"没有岗位数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Network and server errors are passed to BaseRequest for handling.
                BaseRequest.disposeErrorCode(volleyError, AllJobActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.job_filter:
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(new Intent(this,JobFilterActivity.class),1);
                break;
            case R.id.confirm:
                // Confirm needs at least one multi-mode name or a single-mode pick before it does
                // anything.
                if(chooseJobList.size()<=0&& checkJob==null){
                    ToastUtils.show(this,"请选择岗位!");
                }else {
                    if("multiple".equals(mode)){
                        Intent intent=new Intent();
                        // Unless sign is "finish", opens the after-filter screen for the current
                        // role ("person", or any other role for the company screen) with the names
                        // under "result"; with "finish" it returns them to the caller with result
                        // code 11.
                        if(!"finish".equals(sign)) {
                            if ("person".equals(AccountUtils.getCurrentRole())) {
                                intent.setClass(this,PersonJobAfterFilterActivity.class);
                            } else {
                                intent.setClass(this,CompanyTalentsAfterFilterActivity.class);
                            }
                            // The cast works because initView creates chooseJobList as an
                            // ArrayList.
                            intent.putStringArrayListExtra("result", (ArrayList<String>) chooseJobList);
                            startActivity(intent);
                        }else{
                            intent.putStringArrayListExtra("result",(ArrayList<String>)chooseJobList);
                            setResult(11, intent);
                        }
                        // Multi-mode picks are recorded as history before the activity finishes.
                        saveHistoryJob(chooseJobList);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("result", checkJob);
                        // Single mode returns one name under "result" with result code 3.
                        setResult(3, intent);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with non-null data from the filter screen is handled; the returned
        // name replaces any current picks.
        if(requestCode ==1){
            if(resultCode ==1&&data!=null){
                chooseJobList.clear();
                chooseJobList.add(data.getStringExtra("result"));
                // Names marked with sign "history" are not saved to history again.
                if(!"history".equals(data.getStringExtra("sign"))) {
                    saveHistoryJob(chooseJobList);
                }
                Intent intent=new Intent();
                // Routing is the same as for confirm in multiple mode: either the role's
                // after-filter screen, or result code 11 back to the caller when sign is "finish".
                if(!"finish".equals(sign)){
                    if ("person".equals(AccountUtils.getCurrentRole())) {
                        intent.setClass(this,PersonJobAfterFilterActivity.class);
                    } else {
                        intent.setClass(this,CompanyTalentsAfterFilterActivity.class);
                    }
                    intent.putStringArrayListExtra("result", (ArrayList<String>) chooseJobList);
                    startActivity(intent);
                }else{
                    intent.putStringArrayListExtra("result",(ArrayList<String>)chooseJobList);
                    setResult(11, intent);
                }
                finish();
            }
        }
    }

    /**保存选择的岗位*/
    private void saveHistoryJob(List<String> list) {
        // Each name is saved with role code 2 for "company" and 1 for "person"; any other role
        // saves nothing.
        for (int i=0;i<list.size();i++){
            if("company".equals(AccountUtils.getCurrentRole())){
                service.saveJobList(list.get(i),2);
            }else if("person".equals(AccountUtils.getCurrentRole())){
                service.saveJobList(list.get(i),1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database service opened in initView; the null check covers a failure before
        // it was created.
        if(service!=null) {
            service.close();
        }
    }

    /**第一级岗位*/
    private class FirstCatalogueAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return firstCatalogueList.size();
        }

        @Override
        public Job getItem(int position) {
            return firstCatalogueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder pattern: a new row is inflated only when no recycled view is given,
            // and the holder is kept in the view's tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(AllJobActivity.this).inflate(R.layout.list_item_first_job,null);
                holder.firstJobName=(TextView)convertView.findViewById(R.id.first_job_name);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            Job item = getItem(position);
            holder.firstJobName.setText(item.getName());
            // The highlighted level-1 row is drawn white and the others in the list item colour,
            // so the background marks the current category.
            if(position== firstCatalogueDefultChecked){
                holder.firstJobName.setBackgroundColor(getResources().getColor(R.color.white));
            }else{
                holder.firstJobName.setBackgroundColor(getResources().getColor(R.color.color_job_item));
            }
            return convertView;
        }

        class ViewHolder{
            TextView firstJobName;
        }
    }

    /**第二级岗位*/
    private class SecondCatalogueAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return secondCatalogueList.size();
        }

        @Override
        public Job getItem(int position) {
            return secondCatalogueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Job item = getItem(position);
            ViewHolder holder;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AllJobActivity.this).inflate(R.layout.list_item_second_job, null);
                // The name TextView has the welfare_name id in the second-level row layout.
                holder.jobName = (TextView) convertView.findViewById(R.id.welfare_name);
                holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.jobName.setText(item.getName());
            // Only the row at secendCatalogueDefultChecked gets the check mark and highlight
            // colour; in multiple mode that index stays -1, so no row is marked there.
            if (secendCatalogueDefultChecked == position) {
                holder.jobName.setTextColor(getResources().getColor(R.color.text_color_other));
                holder.isChecked.setVisibility(View.VISIBLE);
            } else {
                holder.jobName.setTextColor(getResources().getColor(R.color.color_7));
                holder.isChecked.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder{
            TextView jobName;
            ImageView isChecked;
        }
    }

    /**已选岗位*/
    private class ChooseJobAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid's size follows chooseJobList, so the add and remove handlers must notify
            // this adapter after they change it.
            return chooseJobList.size();
        }

        @Override
        public String getItem(int position) {
            return chooseJobList.get(position);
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
                convertView = LayoutInflater.from(AllJobActivity.this).inflate(R.layout.list_item_choose_job, null);
                holder.choose_job_name = (TextView) convertView.findViewById(R.id.choose_job_name);
                holder.clear_choose = (Button) convertView.findViewById(R.id.clear_choose);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            String item = getItem(position);
            // Each grid item shows one picked name; removal works through the grid's item click
            // handler.
            holder.choose_job_name.setText(item);
            return convertView;
        }

        public class ViewHolder{
            TextView choose_job_name;
            Button clear_choose;
        }
    }
}
