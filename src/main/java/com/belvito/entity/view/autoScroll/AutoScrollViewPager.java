/*
 * Pages forward on a self-reposting Runnable every INTERVAL ms once startAutoScroll is called. A
 * touch removes the pending turn, and lifting the finger restarts the full delay. Detaching drops
 * the task, and reattaching restarts it.
 */
package com.belvito.entity.view.autoScroll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that turns to the next page (after the last, the first) on a timer, pausing while touched. */
public class AutoScrollViewPager extends ViewPager {
    private static final int INTERVAL = 3000;

    private boolean autoScroll;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                // Wraps at the end. Example with 3 pages while on page 2: next is 0, and the jump
                // back is made without animation.
                int next = (getCurrentItem() + 1) % count;
                setCurrentItem(next, next != 0);
            }
            // Reposts even with 0 or 1 pages, so pages added later start turning.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll(INTERVAL);
    }

    /** Starts (or restarts) scrolling; the first turn comes after delayTimeInMills. */
    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        // Removing first keeps at most one turn pending, however often this is called.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, delayTimeInMills);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
