package com.gallavik.hbvaccine.behavior;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Scroll aware FAB behavior.
 * This would hide FAB when user scrolls down
 * And show FAB when user scrolls up
 */
public class ScrollAwareFABBehaviorDefault extends FloatingActionButton.Behavior{

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private boolean hidden = false;

    public ScrollAwareFABBehaviorDefault(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    private void show(FloatingActionButton fab){
        fab.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
    }

    private void hide(FloatingActionButton fab){
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;
        // Pushes the FAB down by its own height plus its bottom margin so it sits fully below the
        // layout edge. For example, a 56px FAB with a 16px margin moves 72px.
        fab.animate().translationY(fab.getHeight() + bottomMargin).setInterpolator(new LinearInterpolator()).start();
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        // Only consumed vertical scroll counts. Positive dy hides the FAB and negative dy shows
        // it. Zero leaves it where it is.
        if(dyConsumed > 0){
            hide(child);
        }else if(dyConsumed < 0){
            show(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only a purely vertical nested scroll is accepted. A scroll that also has the horizontal
        // axis set returns false, so onNestedScroll is never called for it.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }
}
