/*
 * Shows the resumes a company account has downloaded, loaded from the server one page at a time
 * into a list whose rows can be swiped to delete. requestDownload posts the company id and the
 * current page, turns each returned row into a ResumeMessage, appends it to list and refreshes the
 * inner adapter that draws the rows. When scrolling triggers callBack, the next page is requested
 * if the server's totalColumn is larger than the number of rows held. Tapping a row fetches the
 * full resume by its resumeId and opens CompanyResumeActivity; confirming a swipe-delete removes
 * the row here first and then asks the server to delete the download record. list, page and
 * totalColumn are shared by all of these paths.
 */
package com.belvito.entity.UiCompany;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.pojo.ResumeMessage;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.AutoLoadListener;
import com.belvito.entity.utils.CalculateDistance;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressDialog;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.swipListView.SwipeMenu;
import com.belvito.entity.view.swipListView.SwipeMenuCreator;
import com.belvito.entity.view.swipListView.SwipeMenuItem;
import com.belvito.entity.view.swipListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDownloadActivity extends BaseActivity {

    /**
     * Rows in the order they were received, across every page loaded so far; the adapter, both
     * click handlers and callBack all read this list.
     */
    private List<ResumeMessage> list;
    private SwipeMenuCreator creator;
    private SwipeMenuListView downloadListView;
    private CompanyDownloadAdapter companyDownloadAdapter;
    /**
     * One-based page number sent with the next list request; callBack raises it before requesting,
     * and the error listener lowers it again.
     */
    private int page = 1;
    /**
     * Total record count reported by the latest page response, compared with the adapter count to
     * decide whether another page exists; each local delete lowers it by one.
     */
    private int totalColumn = 0;
    /**
     * Replaced with a new ImageLoader on every getView call.
     */
    private ImageLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar back button, the swipe menu and the list listeners, then requests
        // the first page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_download);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyDownloadActivity.this.finish();
            }
        });


        // Gives every row one swipe action, a delete item of width 250 at menu index 0, which
        // onMenuItemClick handles as case 0.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.delete_back_red));
                // set item width
                deleteItem.setWidth(250);
                // set a icon
                deleteItem.setIcon(R.drawable.icon_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };


        list = new ArrayList<>();
        downloadListView = (SwipeMenuListView) findViewById(R.id.company_download_list_view);
        companyDownloadAdapter = new CompanyDownloadAdapter();
        downloadListView.setAdapter(companyDownloadAdapter);
        // The listener is given callBack, whose execute method decides whether another page is
        // fetched.
        AutoLoadListener autoLoad=new AutoLoadListener(callBack);
        downloadListView.setOnScrollListener(autoLoad);
        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击查看简历
                int resumeId = list.get(position).getResumeId();
                // A zero resumeId is never sent to the server; the incomplete-info toast is shown
                // instead.
                if (resumeId != 0) {
                    // CompanyResumeActivity shows the whole resume it gets under "resume", so the
                    // resume is fetched by its id first.
                    Map<String, Object> values = new HashMap<>();
                    // The body is built by joining strings, so a resumeId of 42 is sent as
                    // {"resumeId":42}.
                    values.put("jsonData", "{\"resumeId\":" + resumeId + "}");
                    RequestUtils.comQueryResume(values, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // optInt returns 0 when "result" is absent, so a missing result or any
                            // value other than 1 shows the incomplete-info toast and opens
                            // nothing.
                            if (jsonObject.optInt("result") != 1) {
                                ToastUtils.show(CompanyDownloadActivity.this, "该用户信息不完整");
                                return;
                            }
                    Intent intent = new Intent(CompanyDownloadActivity.this, CompanyResumeActivity.class);
                    // Gson maps the "data" string straight onto Resume, and the "sign" extra marks
                    // this launch as coming from the download list.
                    intent.putExtra("resume", new Gson().fromJson(jsonObject.optString("data"), Resume.class));
                    intent.putExtra("sign","download");
                    startActivity(intent);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.show(CompanyDownloadActivity.this, "服务器异常");
                        }
                    });
                } else {
                    ToastUtils.show(CompanyDownloadActivity.this, "该用户信息不完整");
                }
            }
        });
        downloadListView.setMenuCreator(creator);
        downloadListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item that creator adds, the delete button.
                switch (index) {
                    case 0:
                        //删除
                        AlertDialog alertDialogTitle = new AlertDialog.Builder(CompanyDownloadActivity.this)
                                .setTitle("是否删除该简历？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This is the download-record id, not resumeId. It is read
                                        // before the row is removed, because after removal the
                                        // position no longer points at this row.
                                        int id = list.get(position).getId();
                                        // The row is removed and totalColumn lowered before the
                                        // request is sent, so the list updates at once and
                                        // callBack compares against the reduced total; the server
                                        // reply is only logged.
                                        list.remove(position);
                                        totalColumn--;
                                        companyDownloadAdapter.notifyDataSetChanged();
                                        Map<String, Object> values = new HashMap<>();
                                        JSONObject obj = new JSONObject();
                                        try {
                                            // The request names the company through its cid
                                            // together with the id of the record to delete.
                                            obj.put("cid", AccountUtils.getCid(CompanyDownloadActivity.this));
                                            obj.put("id", id);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        values.put("jsonData", obj.toString());
                                        RequestUtils.companyDeleteDownload(values, new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject jsonObject) {
                                                        Log.e("fsw",jsonObject.toString());
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {
                                                        Log.e("fsw", volleyError.toString());
                                                    }
                                                });

                                    }
                                })
                                .create();
                        alertDialogTitle.show();
                        break;
                }
            }
        });
        requestDownload();
    }

    private void requestDownload() {
        // Both the success listener and the error listener dismiss this dialog.
        ProgressDialog.show(CompanyDownloadActivity.this, "查询中....");
        Map<String, Object> values = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", AccountUtils.getCid(CompanyDownloadActivity.this));
            // The body carries the company id and the page number, for example {"cid":…,"page":2}
            // when the second page is requested.
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());
        RequestUtils.comDownloadList(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ProgressDialog.dismiss();
                Log.e("fsw",jsonObject.toString());
                try {
                    // getInt throws JSONException when "result" or "totalColumn" is missing, which
                    // ends in the parse-error toast.
                    if (jsonObject.getInt("result") == 1) {
                        // Overwritten by every page response, so callBack always compares against
                        // the server's latest count.
                        totalColumn = jsonObject.getInt("totalColumn");
                        // If the response has no "data" key, no rows are added and no toast is
                        // shown.
                        if (jsonObject.has("data")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Rows are appended rather than replacing the list, so each page is
                            // added to the rows already shown.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = (JSONObject) array.get(i);
                                    ResumeMessage msg = new ResumeMessage();
                                    // Each field is set only when its key is present; absent keys
                                    // leave whatever ResumeMessage holds by default.
                                    if (obj.has("resumeAddress"))
                                        msg.setResumeAddress(obj.getString("resumeAddress"));
                                    if (obj.has("uid"))
                                        msg.setUid(obj.getInt("uid"));
                                    if (obj.has("id"))
                                        msg.setId(obj.getInt("id"));
                                    if (obj.has("resumeId"))
                                        msg.setResumeId(obj.getInt("resumeId"));
                                    if (obj.has("resumeLogo"))
                                        msg.setResumeLogo(obj.getString("resumeLogo"));
                                    if (obj.has("collectTime"))
                                        msg.setCollectTime(obj.getString("collectTime"));
                                    if (obj.has("resumeName"))
                                        msg.setResumeName(obj.getString("resumeName"));
                                    if (obj.has("resumePosition"))
                                        msg.setResumePosition(obj.getString("resumePosition"));
                                    // A distance is computed only when the row has both
                                    // coordinates, the device location is known, and none of the
                                    // four values is zero; otherwise the distance is never set.
                                    // The result of gpsDistance gets "m" appended, so a result of
                                    // 350 becomes "350m".
                                    if (obj.has("resumeLongitude") && obj.has("resumeLatitude") && Constant.myLatLng != null && Constant.myLatLng.latitude != 0 && Constant.myLatLng.longitude != 0) {
                                        if (obj.getDouble("resumeLongitude") != 0 && obj.getDouble("resumeLatitude") != 0) {
                                            String distance = CalculateDistance.gpsDistance(Constant.myLatLng.latitude, Constant.myLatLng.longitude, obj.getDouble("resumeLatitude"), obj.getDouble("resumeLongitude")) + "m";
                                            msg.setDistance(distance);
                                        }
                                    }
                                    if (obj.has("resumeSalary"))
                                        msg.setResumeSalary(obj.getString("resumeSalary"));
                                    list.add(msg);
                                }
                                companyDownloadAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(CompanyDownloadActivity.this, "没有下载记录");
                            }
                        }
                    } else {
                        ToastUtils.show(CompanyDownloadActivity.this, "查询失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.show(CompanyDownloadActivity.this, "数据解析异常");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialog.dismiss();
                // The page is lowered so that callBack's next increment retries the same page; for
                // example, a failed request for page 3 leaves page at 2, and the next scroll asks
                // for page 3 again.
                page--;
                ToastUtils.show(CompanyDownloadActivity.this, "服务器异常");
                Log.e("fsw", volleyError.toString());
            }
        });
    }
    /**
     * Draws list rows with the list_item_company_favorite layout and reads list directly, so it
     * shows any change after notifyDataSetChanged.
     */
    private class CompanyDownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ResumeMessage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids move when a row above is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ResumeMessage msg = list.get(position);
            // A new row is inflated only when no recycled view is given; recycled views bring
            // their cached ViewHolder in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CompanyDownloadActivity.this).inflate(R.layout.list_item_company_favorite, null);
                holder.resumeLogo = (ImageView) convertView.findViewById(R.id.resume_logo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.payRequire = (TextView) convertView.findViewById(R.id.pay_require);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.majior = (TextView) convertView.findViewById(R.id.majior);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The logo address is a fixed upload path with resumeLogo appended, and the loader is
            // created with default_header as its drawable.
            loader = new ImageLoader(CompanyDownloadActivity.this, R.drawable.default_header);
            loader.loadImage("http://203.0.113.10:8080/jczpApi/UploadedFile/"+msg.getResumeLogo(), holder.resumeLogo);
            holder.name.setText(msg.getResumeName());
            holder.distance.setText(msg.getDistance());
            holder.payRequire.setText(msg.getResumeSalary());
            holder.date.setText(msg.getCollectTime());
            holder.majior.setText(msg.getResumePosition());
            holder.address.setText(msg.getResumeAddress());
            return convertView;
        }

        /**
         * Holds the child views of one inflated row so findViewById runs once per row rather than
         * once per bind.
         */
        class ViewHolder {
            ImageView resumeLogo;
            TextView name;
            TextView distance;
            TextView payRequire;
            TextView date;
            TextView majior;
            TextView address;

        }
    }

    /**
     * Requests the next page only while the server holds more records than are loaded: with
     * totalColumn 25 and 20 rows, page is raised and requested; once all 25 rows are loaded,
     * nothing happens.
     */
    AutoLoadListener.AutoLoadCallBack callBack=new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute() {
            if(totalColumn>companyDownloadAdapter.getCount()){
                page++;
                requestDownload();
            }

        }
    };
}
