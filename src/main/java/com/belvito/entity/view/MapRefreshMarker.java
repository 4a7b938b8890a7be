package com.belvito.entity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The map's centre pin (its XML child red_marker); a spinner turns over it while jobs reload. */
public class MapRefreshMarker extends FrameLayout {
    private final ProgressBar progressBar;

    public MapRefreshMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pin comes from the layout after the spinner, so the spinner is moved back on top.
        bringChildToFront(progressBar);
    }

    public void refresh() {
        progressBar.setVisibility(VISIBLE);
    }

    public void stopRefresh() {
        progressBar.setVisibility(GONE);
    }
}
