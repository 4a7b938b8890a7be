package com.belvito.entity.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A pull-to-refresh ListView. Its pull-down indicator is header row 0, so item positions start at 1. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes (divider, selector...) apply to the list; the id and padding stay here.
        ListView listView = new ListView(context, attrs);
        listView.setId(View.NO_ID);
        listView.setPadding(0, 0, 0, 0);
        listView.addHeaderView(headerLayout, null, false);
        listView.addFooterView(footerLayout, null, false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        return listView;
    }

    // A loading layout of height 0 at an edge may not be a child of the list, so the row next to
    // it being fully in sight also counts as reaching that edge.
    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        return first == null || (listView.getFirstVisiblePosition() <= 1 && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last == null || (listView.getLastVisiblePosition() >= listView.getCount() - 2
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }

    @Override
    protected void showLoadingLayout(boolean atStart) {
        // Selecting the first or last row lays the list out from that edge, with the row in it.
        ListView listView = getRefreshableView();
        listView.setSelection(atStart ? 0 : listView.getCount() - 1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
