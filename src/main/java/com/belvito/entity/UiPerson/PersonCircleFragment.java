/*
 * Shows circle posts in a pull-to-refresh list that pages through the server ten items at a time.
 * The first load waits until the fragment is first shown through onHiddenChanged. Pulling down
 * clears circleList and reloads page 0. Pulling up asks for the next page only while fewer items
 * are held than the server's totalElements. Every load goes through personQueryCircle, which
 * appends parsed Circle objects to circleList (the list the adapter reads) and switches between
 * the list and an empty or network-error view. The publish button opens the publishing screen for
 * logged-in users, and a result code of 1 from it triggers a full reload.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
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
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.PullToRefresh.PullToRefreshBase;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCircleFragment extends Fragment implements View.OnClickListener {
    private View rootView;//缓存Fragment view

    private Dialog dialog;

    private PullToRefreshListView circle_state_list_view;

    private PersonCircleAdapter circleAdapter;

    private List<Circle> circleList;

    /**
     * True until the fragment first becomes visible; onHiddenChanged uses it so the initial fetch
     * happens once.
     */
    private boolean isFirstEnter = true;

    private View empty_view;

    /**
     * True while a pull gesture drives the load, in which case the list's own indicator shows
     * progress and the loading dialog is not shown; both response paths set it back to false.
     */
    private boolean isRefresh = false;

    /**
     * Zero-based page index sent to the server; reset to 0 on pull-down, on retry and after
     * publishing.
     */
    private int page = 0;

    /**
     * Item count reported by the server, compared with circleList.size() to decide whether pulling
     * up has more to fetch; stays 0 until a non-empty reply arrives.
     */
    private int totalElements;

    public PersonCircleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_person_circle, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        circleList = new ArrayList<Circle>();
        dialog = ProgressBar.createLoadingDialog(getActivity());
        circle_state_list_view = (PullToRefreshListView) rootView.findViewById(R.id.circle_state_list_view);
        empty_view = rootView.findViewById(R.id.empty_view);
        // The adapter holds this same list, so adding to or clearing circleList and then calling
        // notifyDataSetChanged updates the rows.
        circleAdapter = new PersonCircleAdapter(getActivity(), circleList);
        circle_state_list_view.setAdapter(circleAdapter);
        // BOTH enables pull-down refresh and pull-up paging, handled by the two OnRefreshListener2
        // callbacks below.
        circle_state_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        circle_state_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // The list is emptied before the request so that page 0 replaces the old items
                // instead of being appended after them.
                circleList.clear();
                circleAdapter.notifyDataSetChanged();
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                circle_state_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                circle_state_list_view.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                circle_state_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                page = 0;
                personQueryCircle();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                circle_state_list_view.getLoadingLayoutProxy().setRefreshingLabel("正在加载……");
                circle_state_list_view.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                circle_state_list_view.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // Example: with totalElements 25 and 20 items held (pages 0 and 1 of size 10),
                // page becomes 2, which returns the last 5; after that 25 is not less than 25 and
                // no request is made.
                if (circleList.size() < totalElements) {
                    page++;
                    isRefresh = true;
                    personQueryCircle();
                } else {
                    // With nothing left to fetch, the refresh indicator is closed after a 500 ms
                    // delay on a Handler rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            circle_state_list_view.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        rootView.findViewById(R.id.publish_circle).setOnClickListener(this);
    }


    /**
     * Requests one page of circles using the current page field and a size of 10, then appends the
     * results to circleList. Callers set page, and clear the list when starting over, before
     * calling it.
     */
    private void personQueryCircle() {
        // Shows the list again in case an earlier empty or error state hid it.
        resetView();
        if (!isRefresh) {
            dialog.show();
        }
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("page", String.valueOf(page));
        values.put("size", String.valueOf(10));
        RequestUtils.personQueryCircle(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both the dialog and the pull indicator are closed, whichever way the load was
                // started.
                dialog.dismiss();
                circle_state_list_view.onRefreshComplete();
                isRefresh = false;
                Log.e("fsw----personCircle", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing or empty content array shows the empty-data view instead, and
                    // totalElements is only updated from a non-empty reply.
                    if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                        totalElements = obj.getInt("totalElements");
                        JSONArray array = obj.getJSONArray("content");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            // Each array element is turned back into a string and mapped onto
                            // Circle by Gson using field names.
                            Circle circle = gson.fromJson(object.toString(), Circle.class);
                            circleList.add(circle);
                            Log.e("fsw", circle.toString());
                        }
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyDataView("暂无数据");
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the list as it was and only prints the stack trace.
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
                // The error view replaces the list, and its try-again button gets the retry
                // listener below.
                showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts again from the first page, on an emptied list.
                        page = 0;
                        circleList.clear();
                        circleAdapter.notifyDataSetChanged();
                        personQueryCircle();
                    }
                });
                BaseRequest.disposeErrorCode(error, getActivity(), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_circle:
                // Login state is compared with the string "true", so any other value, including
                // null, takes the login path.
                if ("true".equals(AccountUtils.getIsLogin())) {
                    Intent intent = new Intent(getActivity(), PersonPublishCircleActivity.class);
                    // Request code 1 is matched in onActivityResult to reload after publishing.
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.show(getActivity(), "请登录");
                    Intent intent = new Intent(getActivity(), PersonLoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads the first page only the first time the fragment is shown; later show and hide
        // toggles keep the already loaded list.
        if (!hidden) {
            if (isFirstEnter) {
                personQueryCircle();
                isFirstEnter = false;
            }
        }
    }

    /**
     * Hides the list and shows the network-error part of empty_view, attaching the given listener
     * to its try-again button.
     */
    private void showNetworkError(View.OnClickListener listener) {
        circle_state_list_view.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
        empty_view.findViewById(R.id.try_again).setOnClickListener(listener);
        empty_view.findViewById(R.id.network_error).setVisibility(View.VISIBLE);
        empty_view.findViewById(R.id.empty_data).setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the empty-data part of empty_view with the given text.
     */
    private void showEmptyDataView(String str) {
        circle_state_list_view.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
        empty_view.findViewById(R.id.network_error).setVisibility(View.GONE);
        empty_view.findViewById(R.id.empty_data).setVisibility(View.VISIBLE);
        TextView no_data = (TextView) empty_view.findViewById(R.id.no_data);
        no_data.setText(str);
    }

    private void resetView() {
        circle_state_list_view.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with result code 1 resets the count, page and list and
        // reloads from page 0; isRefresh is cleared so the loading dialog is shown.
        if (requestCode == 1 && resultCode == 1) {
            totalElements = 0;
            page = 0;
            circleList.clear();
            circleAdapter.notifyDataSetChanged();
            isRefresh = false;
            personQueryCircle();
        }
    }
}
