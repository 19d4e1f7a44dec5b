/*
 * Keeps several horizontal scroll views in step through their host BaseActivity: the view last
 * touched becomes the activity's horizontalScrollView, and only its scroll changes are forwarded
 * to the activity, which moves the others.
 */
package com.gallavik.hbvaccine.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.gallavik.hbvaccine.activity.BaseActivity;

/**
 * 联动横向滚动：被触摸的一条记为宿主的horizontalScrollView，它滚动时通知宿主onScrollChanged，
 * 由宿主把标题行和其余各行滚到同一位置。
 */
public class CHScrollView extends HorizontalScrollView {

    private final BaseActivity activity;

    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unwraps ContextWrapper layers, such as a theme wrapper, until the BaseActivity is
        // reached; a view created outside a BaseActivity fails the cast below.
        while (!(context instanceof BaseActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        activity = (BaseActivity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        activity.horizontalScrollView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (activity.horizontalScrollView == this) {
            activity.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
