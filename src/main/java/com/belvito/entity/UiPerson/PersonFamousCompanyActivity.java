/*
 * Lists companies in a pull-up-to-load-more list, fetching pages of 20 from the server and opening
 * a company's job list when a row is tapped. personQueryFamousCompany is the only loader. It reads
 * the page field, appends parsed Company objects to companyList (which the inner adapter reads)
 * and records totalElements, which decides whether another page exists. When a request fails or
 * its reply cannot be parsed, it steps page back so that the same page is asked for again. The
 * first page is loaded at the end of initView, and a retry from the empty view starts over from
 * page 0.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;
import com.belvito.entity.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFamousCompanyActivity extends BaseActivity implements View.OnClickListener {

    private Dialog dialog;

    private FamousCompanyAdapter companyAdapter;

    private List<Company> companyList;

    private PullToRefreshListView famous_company_list_view;

    private ImageLoader loader;

    private ImageLoader picturePosterLoader;

    private int page = 0;

    private int totalElements;

    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_famous_company);
        // On KitKat and later the status and navigation bars are made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // Two loaders with different placeholder images: one for company logos and one for the
        // poster pictures.
        loader = new ImageLoader(this, R.drawable.default_logo);
        picturePosterLoader = new ImageLoader(this, R.drawable.famous_company_back);
        View content = findViewById(R.id.content);
        View empty_view = findViewById(R.id.empty_view);
        // The retry listener reloads from the first page, on an emptied list.
        managerEmptyView(content, empty_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                companyList.clear();
                companyAdapter.notifyDataSetChanged();
                personQueryFamousCompany();
            }
        });
        // The retry listener above reads companyList and companyAdapter only when it is clicked,
        // so both are set by then even though they are assigned after it is registered.
        companyList = new ArrayList<Company>();
        companyAdapter = new FamousCompanyAdapter();
        famous_company_list_view = (PullToRefreshListView) findViewById(R.id.famous_company_list_view);
        famous_company_list_view.setAdapter(companyAdapter);
        // PULL_FROM_END allows only pull-up paging and no pull-down refresh, so the
        // single-callback OnRefreshListener is enough.
        famous_company_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        famous_company_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(PersonFamousCompanyActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                famous_company_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                famous_company_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                famous_company_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // Example: with totalElements 45 and 40 held (pages 0 and 1 of size 20), page
                // becomes 2 and the last 5 are fetched; once 45 are held, the indicator is only
                // closed after 500 ms.
                if (companyList.size() < totalElements) {
                    page++;
                    isRefresh = true;
                    personQueryFamousCompany();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            famous_company_list_view.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        famous_company_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonFamousCompanyActivity.this, PersonFamousCompanyJobListActivity.class);
                // The position is shifted down by one before indexing companyList, so position 1
                // opens the first company; its id is passed as the companyId extra.
                intent.putExtra("companyId", companyList.get(position - 1).getId());
                startActivity(intent);
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        personQueryFamousCompany();
    }

    /**
     * Loads the page named by the page field. A new loading dialog is created on each call and is
     * shown only when the load was not started by a pull gesture.
     */
    private void personQueryFamousCompany() {
        dialog = ProgressBar.createLoadingDialog(this);
        if (!isRefresh) {
            dialog.show();
        }
        resetContent();
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("page", String.valueOf(page));
        values.put("size", String.valueOf(20));
        RequestUtils.personQueryFamousCompany(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.e("fsw", response);
                famous_company_list_view.onRefreshComplete();
                isRefresh = false;
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without a content array throws JSONException.
                    JSONArray array = object.getJSONArray("content");
                    // An empty content array shows the empty-data message instead of rows.
                    if (array.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            Company company = gson.fromJson(array.get(i).toString(), Company.class);
                            companyList.add(company);
                        }
                        companyAdapter.notifyDataSetChanged();
                        // totalElements keeps its previous value when the reply omits the key.
                        if (object.has("totalElements")) {
                            totalElements = object.getInt("totalElements");
                        }
                    } else {
                        showEmptyDataView("名企即将加入...");
                    }
                } catch (JSONException e) {
                    // The page was not loaded, so the next pull-up asks for it again.
                    page--;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoing the increment made before the request keeps page pointing at the last
                // page actually loaded, so the next pull-up asks for the same page.
                page--;
                isRefresh = false;
                dialog.dismiss();
                famous_company_list_view.onRefreshComplete();
                showNetworkError();
                BaseRequest.disposeErrorCode(error, PersonFamousCompanyActivity.this, true);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over companyList. Recycled rows reuse a ViewHolder kept in the view's tag, so
     * findViewById runs only when a row is first inflated.
     */
    private class FamousCompanyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return companyList.size();
        }

        @Override
        public Company getItem(int position) {
            return companyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PersonFamousCompanyActivity.this).inflate(R.layout.list_item_famous_comoany, null);
                holder.picture_poster = (ImageView) convertView.findViewById(R.id.picture_poster);
                holder.com_avatar = (RoundImageView) convertView.findViewById(R.id.com_avatar);
                holder.com_name = (TextView) convertView.findViewById(R.id.com_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Indexes companyList with the adapter position directly, with no shift as in the
            // click handler.
            Company company = companyList.get(position);
            if (company.getName() != null) {
                holder.com_name.setText(company.getName());
            }
            // The logo path from the company is appended to the server base address, and the
            // poster address is built from the company id with a .jpg suffix.
            loader.loadImage("http://www.recruit-host.example:8099" + company.getLogo(), holder.com_avatar);
            picturePosterLoader.loadImage("http://www.recruit-host.example:8099/upload/image/famous/" + company.getId() + ".jpg", holder.picture_poster);
            return convertView;
        }

        class ViewHolder {
            ImageView picture_poster;
            RoundImageView com_avatar;
            TextView com_name;
        }

    }
}
