/*
 * Wraps a ScrollView built from the layout's attributes in the pull-to-refresh frame. Layout
 * children are redirected into it, and the edge checks compare its scroll position with its one
 * child's height.
 */
package com.gallavik.baselibrary.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView with pull down / pull up. The child written inside it in a layout goes into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // Clears the id read from attrs, so only the outer view carries the layout id.
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView forms reach this one, so children inflated inside this view go to the
        // ScrollView, which takes at most one. The base class uses super.addView for its own
        // parts.
        refreshableView.addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = refreshableView.getChildAt(0);
        // With a 2000 px child in an 800 px view, the bottom is reached at scrollY 1200. With no
        // child, it counts as ready.
        return child == null || refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
