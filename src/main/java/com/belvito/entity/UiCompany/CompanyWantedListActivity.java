/*
 * Lists the job ads a company has published and lets it open, edit, delete or add them.
 * queryWantedAds posts the company id and appends each returned ad as a WantAdsMessage to
 * wantAdsMessageList. WantAdsAdapter draws from that list, and the item click reads from it by
 * position. Because the query only appends, both reload paths (pull-to-refresh and the return from
 * the publish screen) clear the list first. Edit and add open CompanyPublishWantActivity for
 * request code 100; delete asks for confirmation, calls the delete endpoint and drops the row
 * locally on success.
 */
package com.belvito.entity.UiCompany;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.pojo.WantAdsMessage;
import com.belvito.entity.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看发布的招聘广告列表
 */
public class CompanyWantedListActivity extends BaseActivity implements View.OnClickListener {
    private ListView wantedListView;
    private WantAdsAdapter wantAdsAdapter;
    private List<WantAdsMessage> wantAdsMessageList;
    /**
     * Both are read once in onCreate and used by the delete request; queryWantedAds instead reads
     * the company id from AccountUtils on each call.
     */
    private int cid;
    private int uid;
    private SwipeRefreshLayout refreshLayout;
    // 等待对话框
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_company_publish_want);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cid = AccountUtils.getCid(this);
        uid = AccountUtils.getUid(this);
        initView();
    }

    /**
     * The dialog and the list are built before the first query because the query callback writes
     * into wantAdsMessageList and dismisses the dialog.
     */
    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在查询");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        wantedListView = (ListView) findViewById(R.id.wanted_list_view);
        wantAdsMessageList = new ArrayList<>();
        wantAdsAdapter = new WantAdsAdapter();
        Log.e("fsw",wantAdsAdapter.toString());
        Log.e("fsw",wantAdsMessageList.toString());
        Log.e("fsw",wantedListView.toString());
        wantedListView.setAdapter(wantAdsAdapter);

        findViewById(R.id.edit_com_msg).setOnClickListener(this);

        wantedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into wantAdsMessageList, because the adapter's getCount
                // and getItem read that same list.
                WantAdsMessage msg = wantAdsMessageList.get(position);
                Intent intent = new Intent(CompanyWantedListActivity.this, CompanyWantedAdsActivity.class);
                intent.putExtra("jobid", msg.getJobId());
                startActivity(intent);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay, the list is emptied and redrawn before the query runs, so
                // the old rows vanish first. The refresh indicator is turned off as soon as the
                // request is sent, not when its response arrives, and no progress dialog is shown
                // on this path.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wantAdsMessageList.clear();
                        wantAdsAdapter.notifyDataSetChanged();
                        queryWantedAds();
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        queryWantedAds();
        dialog.show();
    }

    //查询已发布的招聘广告
    private void queryWantedAds() {
        // As with the detail query, the request carries a single jsonData value, here {"cid":n},
        // with n read fresh from AccountUtils.
        Map<String, Object> values = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", AccountUtils.getCid(CompanyWantedListActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());
        RequestUtils.queryWantedAds(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dialog.dismiss();
                try {
                    Log.e("fsw", jsonObject.toString());
                    // Code 1 fills the list, 2 means the query failed and 5 means the company has
                    // no ads yet; any other value is reported as a server error.
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        // Setting both views here undoes an earlier code-5 result that had hidden
                        // the list.
                        findViewById(R.id.no_msg).setVisibility(View.GONE);
                        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                        JSONArray array = jsonObject.getJSONArray("dataList");
                        // Keys missing from an entry are skipped, which leaves that field unset on
                        // the new WantAdsMessage.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            WantAdsMessage msg = new WantAdsMessage();
                            if (obj.has("pubDate")) {
                                msg.setDate(obj.getString("pubDate"));
                            }
                            if (obj.has("salary")) {
                                msg.setSalary(obj.getString("salary"));
                            }
                            if (obj.has("jobAddress")) {
                                msg.setAddress(obj.getString("jobAddress"));
                            }
                            if (obj.has("jobId")) {
                                msg.setJobId(obj.getInt("jobId"));
                            }
                            if (obj.has("jobTitle")) {
                                msg.setJobName(obj.getString("jobTitle"));
                            }
                            wantAdsMessageList.add(msg);
                        }
                        wantAdsAdapter.notifyDataSetChanged();
                    } else if (code == 2) {
                        Toast.makeText(CompanyWantedListActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                    } else if (code == 5) {
                        Toast.makeText(CompanyWantedListActivity.this, "企业尚未发布岗位信息", Toast.LENGTH_SHORT).show();
                        // Besides showing the empty view, code 5 also sets the has-published flag
                        // kept by AccountUtils to false.
                        AccountUtils.setIsHavaPublish(CompanyWantedListActivity.this, false);
                        findViewById(R.id.no_msg).setVisibility(View.VISIBLE);
                        findViewById(R.id.scroll_view).setVisibility(View.GONE);
                    } else {
                        Toast.makeText(CompanyWantedListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Entries added before the failing one stay in the list, and the
                    // notifyDataSetChanged call in the code-1 branch is skipped.
                    Toast.makeText(CompanyWantedListActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(CompanyWantedListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_com_msg:
                // The sign extra "add" is passed only here; the row's update button passes a jobid
                // extra instead. Both start the same screen for request code 100.
                Intent intent = new Intent(this, CompanyPublishWantActivity.class);
                intent.putExtra("sign", "add");
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the returned result code is 100 and an intent came back. The
        // cleared list is drawn empty until the new query answers.
        if (resultCode == 100) {
            Log.e("fsw", "100back");
            if (data != null) {
                if (wantAdsMessageList != null) {
                    wantAdsMessageList.clear();
                    wantAdsAdapter.notifyDataSetChanged();
                }
                queryWantedAds();
            }
        }
    }


    /**
     * 招聘广告列表适配器
     */
    private class WantAdsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter holds no data of its own: sizes and items come straight from
            // wantAdsMessageList, so each change to that list must be followed by
            // notifyDataSetChanged.
            return wantAdsMessageList.size();
        }

        @Override
        public WantAdsMessage getItem(int position) {
            return wantAdsMessageList.get(position);
        }

        /**
         * Item ids are just positions, so after a delete the ids of all later rows shift down by
         * one.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * list_item_com_want is inflated only when no recycled row is given, and its six views are
         * cached in a ViewHolder stored as the row's tag. A recycled row gets its holder back from
         * the tag, and all four texts are overwritten, so no text from its previous item remains.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CompanyWantedListActivity.this).inflate(R.layout.list_item_com_want, null);
                holder.jobName = (TextView) convertView.findViewById(R.id.job_name);
                holder.salary = (TextView) convertView.findViewById(R.id.pay_scope);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.jobAddress = (TextView) convertView.findViewById(R.id.job_address);
                holder.update = (CardView) convertView.findViewById(R.id.update);
                holder.delete = (CardView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled, so the click listeners below are replaced on every bind. They
            // capture this message.
            final WantAdsMessage msg = wantAdsMessageList.get(position);
            holder.jobName.setText(msg.getJobName());
            holder.date.setText(msg.getDate());
            holder.jobAddress.setText(msg.getAddress());
            holder.salary.setText(msg.getSalary());
            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompanyWantedListActivity.this, CompanyPublishWantActivity.class);
                    intent.putExtra("jobid", msg.getJobId());
                    startActivityForResult(intent, 100);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation is a custom dialog: cancel only dismisses it, and the
                    // request is sent only from confirm.
                    View dialogInput = LayoutInflater.from(CompanyWantedListActivity.this).inflate(R.layout.delete_warn_dialog, null);
                    final AlertDialog alertDialogTitle = new AlertDialog.Builder(CompanyWantedListActivity.this).setView(dialogInput).create();
                    alertDialogTitle.show();
                    TextView cancel = (TextView) dialogInput.findViewById(R.id.cancel);
                    TextView confirm = (TextView) dialogInput.findViewById(R.id.confirm);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogTitle.dismiss();
                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogTitle.dismiss();
                            // The single shared progress dialog is reused with a new message,
                            // which stays set for any later show.
                            dialog.setMessage("正在删除...");
                            dialog.show();
                            Map<String, Object> values = new HashMap<>();
                            JSONObject obj = new JSONObject();
                            try {
                                // cid and uid are the values stored in onCreate; jobid belongs to
                                // the row whose delete button was bound, captured in msg.
                                obj.put("cid", cid);
                                obj.put("uid", uid);
                                obj.put("jobid", msg.getJobId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            values.put("jsonData", obj.toString());
                            RequestUtils.comDeleteWantedAds(values, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        // Dismissing inside the try closes the dialog even when
                                        // reading result throws.
                                        dialog.dismiss();
                                        if (jsonObject.getInt("result") == 1) {
                                            Toast.makeText(CompanyWantedListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                            // Removes the deleted message itself, then redraws from
                                            // the updated list.
                                            wantAdsMessageList.remove(msg);
                                            // This call resolves to the adapter itself, because
                                            // the listener is nested inside WantAdsAdapter, and it
                                            // redraws the visible rows from the shortened list.
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(CompanyWantedListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(CompanyWantedListActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // On network failure the row is kept and the dialog closes, so
                                    // the user can try the delete again.
                                    dialog.dismiss();
                                    Toast.makeText(CompanyWantedListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Holds the row's looked-up views, so findViewById runs once per inflated row rather than
         * on every bind.
         */
        class ViewHolder {
            TextView jobName;
            TextView salary;
            TextView date;
            TextView jobAddress;
            CardView update;
            CardView delete;
        }
    }
}
