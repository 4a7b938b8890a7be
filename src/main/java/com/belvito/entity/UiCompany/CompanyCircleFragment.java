/*
 * Shows a paged list of Circle items in a pull-to-refresh list, fetched ten at a time through
 * RequestUtils.compaanyQueryCircle. The first fetch happens the first time the fragment is
 * un-hidden. Pulling down restarts at page 0 with an emptied list, and pulling up asks for the
 * next page while fewer items are held than the server's totalElements. Each response is parsed
 * with org.json and Gson, appended to circleList, and shown through PersonCircleAdapter. The
 * fields page, totalElements and isRefresh carry paging state between the pull callbacks and the
 * response handlers, and a failure or an empty page swaps the list for empty_view.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiPerson.adapter.PersonCircleAdapter;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Circle;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业圈子界面
 */
public class CompanyCircleFragment extends Fragment {
    private View rootView;
    private List<Circle> circleList;
    private PullToRefreshListView circle_state_list_view;
    private PersonCircleAdapter circleAdapter;
    private Dialog dialog;
    /**
     * Guards the one-time initial load in onHiddenChanged and is set to false after the first
     * un-hide.
     */
    private boolean isFirstEnter = true;
    private View empty_view;
    /**
     * True while a request was started by a pull gesture, so personQueryCircle skips the modal
     * loading dialog because the pull header already shows progress; both response callbacks reset
     * it to false.
     */
    private boolean isRefresh = false;
    /**
     * page is the zero-based page index sent to the server; totalElements is the server's total
     * item count from the last non-empty response and stays 0 until one arrives.
     */
    private int page = 0,totalElements;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_company_circle, container, false);
        // initView must run after inflation because it looks up every view in rootView.
        initView();
        return rootView;
    }

    private void initView() {
        // circleList is the same list object handed to the adapter, so later changes only need
        // notifyDataSetChanged.
        circleList = new ArrayList<>();
        dialog = ProgressBar.createLoadingDialog(getActivity());
        circle_state_list_view = (PullToRefreshListView) rootView.findViewById(R.id.circle_state_list_view);
        empty_view = rootView.findViewById(R.id.empty_view);
        circleAdapter = new PersonCircleAdapter(getActivity(), circleList);
        circle_state_list_view.setAdapter(circleAdapter);
        // BOTH enables pull-down refresh and pull-up load-more, which map to the two
        // OnRefreshListener2 methods below.
        circle_state_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        circle_state_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // The list is cleared before the request is sent, so page 0 from the response
                // replaces the old items instead of appending to them.
                circleList.clear();
                circleAdapter.notifyDataSetChanged();
                // The current date and time becomes the header's last-updated label.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                circle_state_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                circle_state_list_view.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                circle_state_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                page=0;
                personQueryCircle();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                circle_state_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                circle_state_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                circle_state_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // Loads another page only while items remain; for example, with totalElements 25
                // and pages of 10, pulls fetch pages 1 and 2, after which the list holds 25 and
                // the else branch runs.
                if (circleList.size() < totalElements) {
                    page++;
                    isRefresh = true;
                    personQueryCircle();
                } else {
                    // With nothing more to load, no request is made and the pull header is closed
                    // after a 500 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            circle_state_list_view.onRefreshComplete();
                        }
                    }, 500);

                }
            }
        });
    }

    private void personQueryCircle() {
        // Shows the list and hides empty_view before each request, so a pull or retry leaves any
        // earlier error or empty state.
        resetView();
        if (!isRefresh) {
            dialog.show();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // Page size is fixed at 10 here; the load-more check compares circleList.size() with
        // totalElements, not with this size.
        params.put("size",String.valueOf(10));
        RequestUtils.compaanyQueryCircle(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                circle_state_list_view.onRefreshComplete();
                isRefresh = false;
                Log.e("fsw----personCircle", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or empty content array, on any page, switches to the empty-data
                    // view; totalElements is updated only when items arrive.
                    if (jsonObject.has("content") && jsonObject.getJSONArray("content").length() > 0) {
                        totalElements=jsonObject.getInt("totalElements");
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        Gson g = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // Each element is turned back into a JSON string so Gson can map it
                            // onto Circle.
                            Circle circle = g.fromJson(object.toString(), Circle.class);
                            circleList.add(circle);
                            Log.e("fsw", circle.toString());
                        }
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyDataView("暂无数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----personCircle", error.toString());
                isRefresh = false;
                dialog.dismiss();
                circle_state_list_view.onRefreshComplete();
                showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry restarts from page 0 with an empty list.
                        circleList.clear();
                        circleAdapter.notifyDataSetChanged();
                        page=0;
                        personQueryCircle();
                    }
                });
                BaseRequest.disposeErrorCode(error, getActivity(), true);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The first fetch waits until the fragment is first made visible through hide and show,
        // and isFirstEnter keeps later un-hides from reloading.
        if (!hidden && isFirstEnter) {
            personQueryCircle();
            isFirstEnter = false;
        }
    }

    /**
     * Replaces the list with the network-error panel inside empty_view and attaches the retry
     * listener to its try_again button.
     */
    private void showNetworkError(View.OnClickListener listener) {
        circle_state_list_view.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
        empty_view.findViewById(R.id.try_again).setOnClickListener(listener);
        empty_view.findViewById(R.id.network_error).setVisibility(View.VISIBLE);
        empty_view.findViewById(R.id.empty_data).setVisibility(View.GONE);
    }

    /**
     * Replaces the list with the empty-data panel of empty_view and sets its message text.
     */
    private void showEmptyDataView(String text) {
        circle_state_list_view.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
        empty_view.findViewById(R.id.network_error).setVisibility(View.GONE);
        empty_view.findViewById(R.id.empty_data).setVisibility(View.VISIBLE);
        TextView no_data = (TextView) empty_view.findViewById(R.id.no_data);
        no_data.setText(text);

    }

    private void resetView() {
        circle_state_list_view.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
    }
}
