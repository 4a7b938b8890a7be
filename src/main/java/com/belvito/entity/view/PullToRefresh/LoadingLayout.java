/*
 * Builds an end indicator whose content (spinner, main label, optional last-updated line) is laid
 * out at full contentHeight while the view itself measures only visibleHeight, so a growing
 * visibleHeight uncovers the content bit by bit. pull follows the finger and swaps the pull label
 * for the release label once full height is reached. refreshing pins the height at full and shows
 * the spinner, and reset returns to zero height. Each state change ends in updateLabel, and
 * changes of size also request a layout.
 */
package com.belvito.entity.view.PullToRefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvito.entity.utils.DisplayUtil;

/** The indicator at one end of a PullToRefreshBase: as tall as the pull, with a spinner and labels. */
class LoadingLayout extends FrameLayout {
    /**
     * Full height of the content; reaching it is the release threshold.
     */
    private final int contentHeight;
    private final ProgressBar progressBar;
    private final TextView label;
    private final TextView lastUpdated;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel = "正在加载……";
    /**
     * Height the view reports, from 0 upward; pull can set it above contentHeight.
     */
    private int visibleHeight;
    private boolean refreshing;

    LoadingLayout(Context context, boolean atStart, CharSequence pullLabel, CharSequence releaseLabel) {
        super(context);
        this.pullLabel = pullLabel;
        this.releaseLabel = releaseLabel;
        contentHeight = DisplayUtil.dp2px(context, 60);

        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        content.addView(progressBar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        label = new TextView(context);
        label.setTextSize(14);
        texts.addView(label);
        lastUpdated = new TextView(context);
        lastUpdated.setTextSize(12);
        lastUpdated.setVisibility(GONE);
        texts.addView(lastUpdated);
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = DisplayUtil.dp2px(context, 10);
        content.addView(texts, textsParams);

        // The header shows the bottom of its content first, the footer the top.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight,
                atStart ? Gravity.BOTTOM : Gravity.TOP));
        updateLabel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured at exactly contentHeight whatever the parent offers, then the
        // view's own height is overridden with visibleHeight, so the gravity-anchored content lies
        // partly outside the bounds until visibleHeight reaches contentHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), visibleHeight);
    }

    void pull(int distance) {
        visibleHeight = distance;
        updateLabel();
        requestLayout();
    }

    /**
     * Example with contentHeight 120: pull(80) keeps the pull label, while pull(120) or pull(150)
     * switches to the release label.
     */
    boolean isReleaseToRefresh() {
        return visibleHeight >= contentHeight;
    }

    void refreshing() {
        refreshing = true;
        visibleHeight = contentHeight;
        progressBar.setVisibility(VISIBLE);
        updateLabel();
        requestLayout();
    }

    void reset() {
        refreshing = false;
        visibleHeight = 0;
        progressBar.setVisibility(GONE);
        updateLabel();
        requestLayout();
    }

    void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        updateLabel();
    }

    void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        updateLabel();
    }

    void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        updateLabel();
    }

    void setLastUpdatedLabel(CharSequence text) {
        lastUpdated.setText(text);
        // Null or empty text hides the line, so the main label has the space alone.
        lastUpdated.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void updateLabel() {
        // Refreshing outranks the pull distance: while refreshing, the refreshing label shows even
        // though visibleHeight equals contentHeight.
        label.setText(refreshing ? refreshingLabel : isReleaseToRefresh() ? releaseLabel : pullLabel);
    }
}
