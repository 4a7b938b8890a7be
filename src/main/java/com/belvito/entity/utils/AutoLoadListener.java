/*
 * Scroll listener for list views that calls back once scrolling stops with the last row on screen,
 * so the caller can load the next page. Only the scroll-state change is used; onScroll does
 * nothing.
 */
package com.belvito.entity.utils;

import android.widget.AbsListView;

/**
 * Description : 列表滚动到底部停下时回调, 用于加载下一页
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

    public interface AutoLoadCallBack {
        void execute();
    }

    private AutoLoadCallBack callBack;

    public AutoLoadListener(AutoLoadCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on the change to idle, not during a fling; an empty list never triggers, and with
        // 20 rows the last visible position must be 19.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            callBack.execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
