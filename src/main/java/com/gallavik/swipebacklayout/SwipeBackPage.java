/*
 * SwipeBackHelper.onCreate creates one page per activity and onPostCreate calls attach, which
 * wraps the activity's content in a SwipeLayout. The chained setters are read live by the touch
 * code, except sensitivity, which is read only when attach builds that layout. The layout decides
 * whether a touch is an edge swipe, then moveTo shifts this page and, with relate on, the page one
 * step earlier in SwipeBackHelper.pages, and reports progress to the listeners. Any drag that does
 * not close the page returns the content to 0.
 */
package com.gallavik.swipebacklayout;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity's swipe-back: its content moves with a rightward drag that starts near the left
 * edge, and the activity finishes when the drag is let go past the close percent.
 */
public class SwipeBackPage {

    final Activity activity;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean enable = true;
    private float sensitivity = 0.5f;
    private float edgePercent = 0.1f;
    private float closePercent = 0.5f;
    private boolean relateEnable;
    /**
     * Pixels the previous page sits to the left while this page is at 0; the gap shrinks in
     * proportion as this page moves right.
     */
    private int relateOffset = 500;
    private SwipeLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * 0..1: the higher, the shorter the drag that starts a swipe.
     */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    /**
     * 0..1 of the page width, from the left edge, where a swipe may start.
     */
    public SwipeBackPage setSwipeEdgePercent(float edgePercent) {
        this.edgePercent = edgePercent;
        return this;
    }

    /**
     * 0..1 of the page width that a swipe must pass to close the page.
     */
    public SwipeBackPage setClosePercent(float closePercent) {
        this.closePercent = closePercent;
        return this;
    }

    /**
     * Whether the page below moves along (from relateOffset px to the left) while swiping.
     */
    public SwipeBackPage setSwipeRelateEnable(boolean relateEnable) {
        this.relateEnable = relateEnable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int relateOffset) {
        this.relateOffset = relateOffset;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Puts the content views of the activity into the swipe layout.
     */
    void attach() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        layout = new SwipeLayout();
        // Children are taken one by one from index 0, so the layout keeps their order.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            layout.addView(child);
        }
        content.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private SwipeBackPage previousPage() {
        int index = SwipeBackHelper.pages.indexOf(this);
        return index > 0 ? SwipeBackHelper.pages.get(index - 1) : null;
    }

    /**
     * Example: width 1000 and x 250 give percent 0.25, and with relateOffset 500 the previous page
     * sits at -500 × 0.75 = -375; x 0 puts it back at 0 rather than -500.
     */
    private void moveTo(float x) {
        layout.setTranslationX(x);
        float percent = x / layout.getWidth();
        SwipeBackPage previous = previousPage();
        if (relateEnable && previous != null && previous.layout != null) {
            previous.layout.setTranslationX(x == 0 ? 0 : -relateOffset * (1 - percent));
        }
        for (SwipeListener listener : listeners) {
            listener.onScroll(percent, (int) x);
        }
    }

    private class SwipeLayout extends FrameLayout {
        private final int slop;
        private float downX;
        private float downY;
        private boolean fromEdge;
        private boolean dragging;

        SwipeLayout() {
            super(activity);
            // A larger slop needs a longer drag: with a scaled slop of 16 px, sensitivity 0.5
            // gives 32 px, and any sensitivity under 0.1 counts as 0.1, giving at most 160 px.
            slop = (int) (ViewConfiguration.get(activity).getScaledTouchSlop() / Math.max(sensitivity, 0.1f));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!enable) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    dragging = false;
                    // On a 1080 px page with edgePercent 0.1, only a down at x ≤ 108 can start a
                    // swipe.
                    fromEdge = downX <= getWidth() * edgePercent;
                    if (fromEdge) {
                        for (SwipeListener listener : listeners) {
                            listener.onEdgeTouch();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    // Only a rightward move counts, and it must be more horizontal than vertical,
                    // so vertical scrolling in children keeps its touches.
                    if (fromEdge && dx > slop && dx > Math.abs(event.getY() - downY)) {
                        dragging = true;
                    }
                    break;
            }
            // Once this returns true, the framework sends the rest of the gesture to onTouchEvent
            // and cancels it in the child.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!enable) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached when no child takes the touch: stay for the moves of an edge touch.
                    return fromEdge;
                // When this layout is itself the touch target, the framework no longer calls
                // onInterceptTouchEvent, so it is called here to start the drag.
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        onInterceptTouchEvent(event);
                    }
                    if (dragging) {
                        // Clamped at 0 so the content never moves left of its place.
                        moveTo(Math.max(0, event.getX() - downX));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A cancel always snaps back; only a release at or past closePercent × width
                    // closes the page.
                    if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP
                            && getTranslationX() >= getWidth() * closePercent) {
                        for (SwipeListener listener : listeners) {
                            listener.onScrollToClose();
                        }
                        activity.finish();
                        // The content has already slid away, so the exit animation is turned off.
                        activity.overridePendingTransition(0, 0);
                    } else if (dragging) {
                        moveTo(0);
                    }
                    dragging = false;
                    return true;
            }
            return true;
        }
    }
}
