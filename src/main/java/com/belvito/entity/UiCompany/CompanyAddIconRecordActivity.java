/*
 * Shows an account's top-up and spending history in a two-tab screen, with one list per tab, each
 * filled from a paged server query. initView builds the tabs, wires each ListView to its adapter
 * and loads the first tab's records. Switching tabs loads the other list only while it is still
 * empty. Each Volley response callback parses JSON rows into record objects, appends them to the
 * shared list and notifies that list's adapter, which reads the same list when it draws rows.
 */
package com.belvito.entity.UiCompany;

import android.app.TabActivity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.pojo.AddJMoneyRecord;
import com.belvito.entity.pojo.CutJMoneyRecord;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ProgressDialog;
import com.belvito.entity.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAddIconRecordActivity extends TabActivity {

    /**
     * Set in initView from TabActivity.getTabHost; its tab ids "tab1" and "tab2" are what the
     * change listener compares against.
     */
    private TabHost tabHost;
    /**
     * Read from AccountUtils in onCreate and sent as the "cid" field of both queries.
     */
    private int cid;
    private int cuid;

    private ListView addRecordListView;
    private List<AddJMoneyRecord> addList;
    /**
     * Starts at 1 and is never changed here, so every request asks for page 1.
     */
    private int addPage = 1;
    private AddRecordAdapter addRecordAdapter;

    private ListView cutRecordListView;
    private List<CutJMoneyRecord> cutList;
    private int cutPage = 1;
    private CutRecordAdapter cutRecordAdapter;

    /**
     * Overwritten from the response's "totalColumn" on each successful parse; nothing in this
     * class reads it back.
     */
    private int tatalAddPage = 0;
    private int tatalCutPage = 0;

    /**
     * The toolbar's navigation button finishes the activity; ids are read before initView because
     * initView ends by sending the first query, which needs them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inflate view
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_add_icon_record);

        // init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyAddIconRecordActivity.this.finish();
            }
        });

        cid = AccountUtils.getCid(this);
        cuid = AccountUtils.getUid(this);

        // init view
        initView();
    }

    /**
     * The first tab is current once added, so its strip is coloured as focused up front; the
     * second strip keeps its layout colour until the listener recolours it.
     */
    private void initView() {
        tabHost = getTabHost();
        // add jmoney list tab
        View addTabView = LayoutInflater.from(this).inflate(R.layout.jmoney_tab_widget_custom, null);
        ((TextView) addTabView.findViewById(R.id.tab_name)).setText("充值记录");
        final View addStrip = addTabView.findViewById(R.id.tab_strip);
        addStrip.setBackgroundColor(getResources().getColor(R.color.tab_strip_on_focus));

        // add money tab
        TabHost.TabSpec addTabSpec = tabHost.newTabSpec("tab1")
                .setIndicator(addTabView)
                .setContent(R.id.add_money_view);

        // cut jmoney list tab
        View cutTabView = LayoutInflater.from(this).inflate(R.layout.jmoney_tab_widget_custom, null);
        ((TextView) cutTabView.findViewById(R.id.tab_name)).setText("消费记录");
        final View cutStrip = cutTabView.findViewById(R.id.tab_strip);
        TabHost.TabSpec cutTabSpec = tabHost.newTabSpec("tab2")
                .setIndicator(cutTabView)
                .setContent(R.id.cut_money_view);

        // Tabs are added before the listener is set, so adding them fires no query; the listener
        // only runs on later switches, after the lists below exist.
        tabHost.addTab(addTabSpec);// 添加第一个标签页
        tabHost.addTab(cutTabSpec);// 添加第二个标签页

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Any id other than "tab1" or "tab2" changes nothing.
                if (tabId.equals("tab1")) {
                    addStrip.setBackgroundColor(getResources().getColor(R.color.tab_strip_on_focus));
                    cutStrip.setBackgroundColor(getResources().getColor(R.color.tab_strip_lost_focus));
                    // A list is fetched only while empty, so revisiting a filled tab reuses its
                    // rows; a query that returned no rows leaves the list empty and the next
                    // switch queries again.
                    if (addList.size() < 1) {
                        queryAddRecords();
                    }
                } else if (tabId.equals("tab2")) {
                    addStrip.setBackgroundColor(getResources().getColor(R.color.tab_strip_lost_focus));
                    cutStrip.setBackgroundColor(getResources().getColor(R.color.tab_strip_on_focus));
                    if (cutList.size() < 1) {
                        queryCutRecords();
                    }
                }
            }
        });

        // Both lists are created before the adapters, since getCount reads them as soon as a
        // ListView is bound.
        addList = new ArrayList<>();
        addRecordAdapter = new AddRecordAdapter();
        addRecordListView = (ListView) findViewById(R.id.add_record_list_view);
        addRecordListView.setAdapter(addRecordAdapter);

        cutList = new ArrayList<>();
        cutRecordAdapter = new CutRecordAdapter();
        cutRecordListView = (ListView) findViewById(R.id.cut_record_list_view);
        cutRecordListView.setAdapter(cutRecordAdapter);

        // Only the add list is loaded at start; the cut list waits for the first switch to the
        // second tab.
        queryAddRecords();
    }

    /**
     * Shows the progress dialog, posts the request, and on reply appends parsed rows to addList;
     * both callbacks dismiss the dialog.
     */
    private void queryAddRecords() {
        ProgressDialog.show(this, "玩命加载中....");

        // The request carries a single "jsonData" entry holding the serialised JSON object; a
        // JSONException while filling it is only printed, and the partly filled object is sent
        // anyway.
        Map<String, Object> values = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", cid);
            obj.put("cuid", cuid);
            obj.put("page", addPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());

        RequestUtils.queryAddRecords(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // Dismissed before parsing, so the dialog closes even when parsing throws.
                ProgressDialog.dismiss();
                Log.e("fsw", jsonObject.toString());
                try {
                    int code = jsonObject.getInt("result");
                    if (code == 1) {
                        // A success reply without "data" adds nothing and shows no message.
                        if (jsonObject.has("data")) {

                            JSONArray array = jsonObject.getJSONArray("data");
                            tatalAddPage = jsonObject.getInt("totalColumn");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);

                                AddJMoneyRecord addJMoney = new AddJMoneyRecord();
                                // Missing fields are written into the row with a default so the
                                // getInt or getDouble below cannot throw; a rechargeType of 0
                                // matches no branch, so setPayType is never called.
                                if (!obj.has("rechargeType")) {
                                    obj.put("rechargeType", 0);
                                }
                                if (obj.getInt("rechargeType") == 1) {
                                    addJMoney.setPayType("支付宝");
                                } else if (obj.getInt("rechargeType") == 2) {
                                    addJMoney.setPayType("微信");
                                } else if (obj.getInt("rechargeType") == 3) {
                                    addJMoney.setPayType("银联");
                                }
                                if (!obj.has("money")) {
                                    obj.put("money", 0);
                                }
                                // String.valueOf on a double always has a decimal part: a money of
                                // 10 gives "10.0", shown as "+10.0"; a missing money gives "0.0".
                                addJMoney.setPayNum(String.valueOf(obj.getDouble("money")));
                                // A missing status defaults to 0, which the adapter renders the
                                // same as status 0.
                                if (!obj.has("resultStatus")) {
                                    obj.put("resultStatus", 0);
                                }
                                addJMoney.setPayStatus(obj.getInt("resultStatus"));
                                // Order id and time are set only when present; otherwise the
                                // record keeps whatever AddJMoneyRecord starts with.
                                if (obj.has("orderId")) {
                                    addJMoney.setOrderNum(obj.getString("orderId"));
                                }

                                if (obj.has("atTime")) {
                                    addJMoney.setDateTime(obj.getString("atTime"));
                                }

                                // Rows are appended, not replacing earlier ones, so a second query
                                // of the same page would add the same rows again.
                                addList.add(addJMoney);
                            }
                            addRecordAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.show(CompanyAddIconRecordActivity.this, "查询失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(CompanyAddIconRecordActivity.this, "数据解析异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network or server errors close the dialog and leave the list as it was.
                ProgressDialog.dismiss();
                ToastUtils.show(CompanyAddIconRecordActivity.this, "服务器异常");
                Log.e("fsw", volleyError.toString());
            }
        });
    }

    /**
     * Same flow as queryAddRecords, but for spending rows held in cutList.
     */
    private void queryCutRecords() {

        ProgressDialog.show(this, "玩命加载中....");

        Map<String, Object> values = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", cid);
            obj.put("cuid", cuid);
            // Sends addPage, which stays 1, as the page.
            obj.put("page", addPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());

        RequestUtils.queryCutRecords(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {


                Log.e("fsw", jsonObject.toString());
                try {
                    // Dismissed inside the try as its first statement, so it runs before any parse
                    // can throw.
                    ProgressDialog.dismiss();
                    int code = jsonObject.getInt("result");
                    // Read before the result check, so a reply lacking "totalColumn" ends in the
                    // catch and its toast whatever the result code.
                    tatalCutPage = jsonObject.getInt("totalColumn");
                    if (code == 1) {
                        // Unlike the add query, a missing "data" here throws and is reported by
                        // the catch.
                        JSONArray array = jsonObject.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);

                            CutJMoneyRecord cutJMoney = new CutJMoneyRecord();
                            // Fields are set only when present; a missing "spend" leaves the
                            // record's amount unset, drawn after "-".
                            if (obj.has("spend")) {
                                cutJMoney.setCutNum(String.valueOf(obj.getDouble("spend")));
                            }
                            // The key is matched exactly as "resouce"; a value of 4 or any value
                            // outside 1 to 3 leaves the type unset.
                            if (obj.has("resouce")) {
                                if (obj.getInt("resouce") == 1) {
                                    cutJMoney.setCutType("下载简历");
                                } else if (obj.getInt("resouce") == 2) {
                                    cutJMoney.setCutType("个人申请");
                                } else if (obj.getInt("resouce") == 3) {
                                    cutJMoney.setCutType("邀请");
                                } else if (obj.getInt("resouce") == 4) {

                                }
                            }

                            if (obj.has("atTime")) {
                                cutJMoney.setCutDate(obj.getString("atTime"));
                            }

                            cutList.add(cutJMoney);
                        }
                        cutRecordAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success result shows the same message as a parse failure.
                        ToastUtils.show(CompanyAddIconRecordActivity.this, "数据解析异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(CompanyAddIconRecordActivity.this, "数据解析异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialog.dismiss();
                ToastUtils.show(CompanyAddIconRecordActivity.this, "服务器异常");
                Log.e("fsw", volleyError.toString());
            }
        });
    }

    /**
     * The analytics onResume and onPause calls are paired with the activity lifecycle so the
     * library can time this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 充值记录list的适配器对象
    private class AddRecordAdapter extends BaseAdapter {

        /**
         * The count tracks addList directly, so rows appear only after notifyDataSetChanged is
         * called following an append.
         */
        @Override
        public int getCount() {
            return addList.size();
        }

        @Override
        public AddJMoneyRecord getItem(int position) {
            return addList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since records carry no stable id of their own.
            return position;
        }

        /**
         * Reuses the recycled row's ViewHolder when one is given and rebinds every field from the
         * record at position i.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AddJMoneyRecord addJMoneyRecord = addList.get(i);
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle; its child views are
            // looked up once and cached in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CompanyAddIconRecordActivity.this).inflate(R.layout.list_item_add_jmoney, null);
                holder.payType = (TextView) view.findViewById(R.id.pay_type);
                holder.payStatus = (TextView) view.findViewById(R.id.pay_status);
                holder.payNum = (TextView) view.findViewById(R.id.pay_num);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.orderNum = (TextView) view.findViewById(R.id.order_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 支付渠道
            holder.payType.setText(addJMoneyRecord.getPayType());

            // 支付状态
            if (addJMoneyRecord.getPayStatus() == 1) {
                // Status 1 is green and 0 uses the theme colour; any other status sets nothing, so
                // a recycled row keeps its previous text and colour.
                holder.payStatus.setText("成功");
                holder.payStatus.setTextColor(getResources().getColor(R.color.green));
            } else if (addJMoneyRecord.getPayStatus() == 0) {
                holder.payStatus.setText("失败");
                holder.payStatus.setTextColor(getResources().getColor(R.color.theme_text_color));
            }

            // The amount string is prefixed with "+", e.g. "12.5" shows as "+12.5".
            holder.payNum.setText("+" + addJMoneyRecord.getPayNum());
            holder.date.setText(addJMoneyRecord.getDateTime());
            holder.orderNum.setText(addJMoneyRecord.getOrderNum());

            return view;
        }

        /**
         * Caches one row's child views so scrolling avoids repeated findViewById calls.
         */
        class ViewHolder {
            TextView payType;
            TextView payStatus;
            TextView payNum;
            TextView date;
            TextView orderNum;
        }
    }

    // 消费记录list的适配器对象
    private class CutRecordAdapter extends BaseAdapter {

        /**
         * Mirrors AddRecordAdapter, backed by cutList.
         */
        @Override
        public int getCount() {
            return cutList.size();
        }

        @Override
        public CutJMoneyRecord getItem(int position) {
            return cutList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds type, date and amount; the status view is looked up and cached but never given
         * text here.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CutJMoneyRecord cutJMoneyRecord = cutList.get(i);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CompanyAddIconRecordActivity.this).inflate(R.layout.list_item_cut_jmoney, null);
                holder.cutType = (TextView) view.findViewById(R.id.cut_type);
                holder.cutStatus = (TextView) view.findViewById(R.id.cut_status);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.cutNum = (TextView) view.findViewById(R.id.cut_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 消费类型
            holder.cutType.setText(cutJMoneyRecord.getCutType());
            // 消费时间
            holder.date.setText(cutJMoneyRecord.getCutDate());
            // 消费数量
            holder.cutNum.setText("-" + cutJMoneyRecord.getCutNum());

            return view;
        }

        /**
         * Holds the child views of one spending row, stored in the row's tag.
         */
        class ViewHolder {
            TextView cutType;
            TextView cutStatus;
            TextView date;
            TextView cutNum;
        }
    }
}
