/*
 * Lets the user pull a wrapped scrollable view past its start or end to trigger a refresh.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger passes the touch
 * slop toward an edge that the view is ready at and the Mode allows. onTouchEvent then feeds the
 * damped distance to the header or footer LoadingLayout and, on release, either starts a refresh
 * or collapses the indicator. While refreshing, gestures stay with the wrapped view until
 * onRefreshComplete resets both indicators. Subclasses supply the view, the edge checks and the
 * scrolling that keeps the indicator in sight.
 */
package com.belvito.entity.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/** Wraps a scrollable view that the user pulls down at its start or up at its end to refresh. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH allows pulls from either end; each single-end mode blocks only the other end.
         */
        boolean canPullFromStart() {
            return this != PULL_FROM_END;
        }

        boolean canPullFromEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets the labels of the end that is refreshing, or of both ends when none is. */
    public class LoadingLayoutProxy {
        public void setPullLabel(CharSequence label) {
            for (LoadingLayout layout : targets()) {
                layout.setPullLabel(label);
            }
        }

        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout layout : targets()) {
                layout.setReleaseLabel(label);
            }
        }

        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout layout : targets()) {
                layout.setRefreshingLabel(label);
            }
        }

        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : targets()) {
                layout.setLastUpdatedLabel(label);
            }
        }
    }

    // Pulls move the indicator half as far as the finger.
    private static final float FRICTION = 2.0f;

    /**
     * Package-visible so that a subclass's createRefreshableView can place them in the wrapped
     * view.
     */
    final LoadingLayout headerLayout;
    final LoadingLayout footerLayout;
    private final T refreshableView;
    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * The indicator the current drag or refresh uses; chosen when a drag begins and cleared by
     * onRefreshComplete.
     */
    private LoadingLayout activeLayout;
    private boolean beingDragged;
    private boolean refreshing;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true, "下拉刷新", "释放开始刷新");
        footerLayout = new LoadingLayout(context, false, "上拉加载更多", "释放开始加载");
        // The indicators must exist before this call, because createRefreshableView attaches them;
        // it runs inside this constructor, before any subclass fields are initialised.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the wrapped view and puts headerLayout and footerLayout at its two ends. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Scrolls to the start or end so that headerLayout or footerLayout stays in sight while it grows. */
    protected abstract void showLoadingLayout(boolean atStart);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    /**
     * Ends a refresh from either end: clears the flag that blocks interception and collapses both
     * indicators, whichever one was active.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        activeLayout = null;
        headerLayout.reset();
        footerLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh no new pull can start; touches pass to the wrapped view.
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // Example with touchSlop 8 and a down at y 100: a move to y 106 waits, and a move
                // to y 120 (dy 20) can start a pull from the start.
                if (beingDragged || Math.abs(dy) <= touchSlop) {
                    break;
                }
                if (dy > 0 && mode.canPullFromStart() && isReadyForPullStart()) {
                    activeLayout = headerLayout;
                } else if (dy < 0 && mode.canPullFromEnd() && isReadyForPullEnd()) {
                    activeLayout = footerLayout;
                } else {
                    // Edge not ready or end not allowed: the gesture stays with the wrapped view,
                    // and later moves are checked again.
                    break;
                }
                beingDragged = true;
                // Restarting from the current y makes the pull begin at zero rather than jump by
                // the slop.
                initialY = ev.getY();
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: initialY 120 and a move to y 200 give round(80 / 2) = 40 pixels of
                // indicator.
                int distance = Math.round((ev.getY() - initialY) / FRICTION);
                boolean atStart = activeLayout == headerLayout;
                // The footer grows as the finger moves up, so its distance is negated; moving back
                // past the start clamps at 0.
                activeLayout.pull(Math.max(atStart ? distance : -distance, 0));
                showLoadingLayout(atStart);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Only a pull that reached the full content height counts as a release to refresh;
                // a shorter one collapses with no callback.
                if (activeLayout.isReleaseToRefresh()) {
                    startRefreshing();
                } else {
                    activeLayout.reset();
                }
                break;
        }
        return true;
    }

    private void startRefreshing() {
        refreshing = true;
        activeLayout.refreshing();
        boolean fromStart = activeLayout == headerLayout;
        showLoadingLayout(fromStart);
        // A plain OnRefreshListener wins when both kinds are set; OnRefreshListener2 is told which
        // end was pulled.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private LoadingLayout[] targets() {
        // While refreshing, label changes reach only the active end; otherwise both ends get them.
        return refreshing ? new LoadingLayout[]{activeLayout} : new LoadingLayout[]{headerLayout, footerLayout};
    }
}
