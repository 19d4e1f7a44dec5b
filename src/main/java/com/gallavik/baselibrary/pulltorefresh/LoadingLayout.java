/*
 * Draws one pull header or footer: a small spinner next to a label, centred. Its state is shown by
 * which text the label holds and whether the spinner is visible. pull, releaseToRefresh and
 * refreshing switch between the three states, and setHeight sets how much of it shows. The label
 * setters store the new text and apply it at once only when the matching state is showing.
 */
package com.gallavik.baselibrary.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header or footer shown while pulling: a label, and a spinner while refreshing. Its height is
 * the pulled distance.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar progress;
    private final TextView label;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    LoadingLayout(Context context, boolean header) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress);
        label = new TextView(context);
        // An 8 dp gap between spinner and label: at density 2 that is 16 px.
        label.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(label);
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "释放立即刷新" : "释放加载更多";
        refreshingLabel = "正在加载...";
        // Starts in the pull state, with the spinner hidden.
        pull();
    }

    void pull() {
        progress.setVisibility(GONE);
        label.setText(pullLabel);
    }

    void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    void refreshing() {
        progress.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    void setHeight(int height) {
        // Needs layout params, so it works only once the view has been added to a parent.
        // PullToRefreshBase adds it with height 0 in its constructor.
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        // The spinner's visibility stands in for the state: GONE in the pull and release states,
        // VISIBLE only after refreshing().
        if (progress.getVisibility() == GONE) {
            label.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        if (progress.getVisibility() == VISIBLE) {
            label.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        // Shown on the next releaseToRefresh call, not now.
        this.releaseLabel = releaseLabel;
    }
}
