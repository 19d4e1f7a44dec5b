/*
 * Stacks a header, the inner view in a wrapper, and a footer, and turns vertical drags at either
 * edge into a refresh. onInterceptTouchEvent watches the child's gesture and takes it over once
 * the finger passes the touch slop in an allowed direction while the inner view sits at that edge.
 * onTouchEvent then sizes the header or footer to the damped pull and, on release past
 * triggerDistance, calls startRefreshing. The refreshing flag then blocks all touch handling until
 * onRefreshComplete resets it.
 */
package com.gallavik.baselibrary.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view (list or scroll view) with a header above and a footer below. Pulled down at its top it
 * calls onPullDownToRefresh, pulled up at its end onPullUpToRefresh, once the pull passes the
 * trigger distance and is let go; it then shows "refreshing" until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pull down only. */
        PULL_FROM_START,
        /** Pull down and pull up. */
        BOTH,
        /** No pulling. */
        DISABLED
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Shown pull distance is the finger travel divided by this. At density 2, trigger is 120 px,
     * so the finger must move 240 px.
     */
    private static final float FRICTION = 2f;

    protected final T refreshableView;
    final FrameLayout refreshableViewWrapper;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    /**
     * 60 dp in pixels. It is both the pull needed to refresh and the height the header or footer
     * holds while refreshing.
     */
    private final int triggerDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * Chooses header (true) or footer (false) for the gesture under way; it is set only when a
     * drag starts.
     */
    private boolean pullingStart;
    /**
     * Set on ACTION_DOWN, in onInterceptTouchEvent or, when the child takes no touch, in
     * onTouchEvent. Both distances are measured from it.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The attributes (divider, padding...) belong to the inner view.
        super.setPadding(0, 0, 0, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        // Runs inside this constructor, before any subclass field initialiser or constructor body,
        // so an implementation may use only its arguments.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setVisibility(VISIBLE);
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Calls super.addView because a subclass may override addView to redirect children. Index
        // -1 appends, giving the order header, wrapper, footer. Header and footer start at height
        // 0, hidden, and the wrapper's weight 1 fills the rest.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the inner view shows its first row / its top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the inner view shows its last row / its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the header refreshing and calls onPullDownToRefresh, as a pull down does; nothing
     * while a refresh runs.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * @param doScroll whether the header is shown while this refresh runs
     */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            // Always opens the header and calls onPullDownToRefresh, whatever the mode.
            startRefreshing(true, doScroll);
        }
    }

    /**
     * Ends the refresh: the header and footer close.
     */
    public final void onRefreshComplete() {
        // Resets both layouts, so it is harmless to call when no refresh is running, or after only
        // one side refreshed.
        refreshing = false;
        header.pull();
        footer.pull();
        header.setHeight(0);
        footer.setHeight(0);
    }

    /**
     * Labels of the header (includeStart) and/or the footer (includeEnd).
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Each call on the proxy forwards to the current header and footer. With both flags false
        // it changes nothing.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) header.setPullLabel(pullLabel);
                if (includeEnd) footer.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) header.setRefreshingLabel(refreshingLabel);
                if (includeEnd) footer.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) header.setReleaseLabel(releaseLabel);
                if (includeEnd) footer.setReleaseLabel(releaseLabel);
            }
        };
    }

    private void startRefreshing(boolean start, boolean show) {
        refreshing = true;
        LoadingLayout layout = start ? header : footer;
        layout.refreshing();
        // With show false, the refresh still runs and touches stay blocked, but nothing is
        // visible.
        layout.setHeight(show ? triggerDistance : 0);
        // Called after the state is set, so the listener may call onRefreshComplete straight away.
        if (listener != null) {
            if (start) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean startAllowed() {
        // DISABLED and PULL_FROM_START rule out the footer; only BOTH allows pulling up.
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean endAllowed() {
        return mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every event goes through to the inner view, so it keeps scrolling.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // Decided once, at the first move past the slop that fits an allowed edge. An
                // upward move at the top in PULL_FROM_START sets nothing, so later moves are
                // checked again.
                if (!beingDragged && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && startAllowed() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullingStart = true;
                    } else if (dy < 0 && endAllowed() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullingStart = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // True takes the rest of the gesture from the child, which then receives ACTION_CANCEL.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the inner view takes no touch (an empty list, say): stay for the moves.
                initialY = event.getY();
                // Reaching this means no child took the down. Returning false would drop the
                // moves, so it accepts them only when a pull could start.
                return (startAllowed() && isReadyForPullStart()) || (endAllowed() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    // Runs the same slop and edge check as interception, for the case where the
                    // events come here directly.
                    onInterceptTouchEvent(event);
                }
                if (beingDragged) {
                    // For example, a finger 300 px below initialY gives 150 px. That is at least
                    // 120 at density 2, so the label switches to release.
                    int distance = (int) (Math.abs(event.getY() - initialY) / FRICTION);
                    LoadingLayout layout = pullingStart ? header : footer;
                    boolean towards = pullingStart ? event.getY() > initialY : event.getY() < initialY;
                    // Moving back past initialY closes the layout to 0 rather than pulling the
                    // other way.
                    layout.setHeight(towards ? distance : 0);
                    if (towards && distance >= triggerDistance) {
                        layout.releaseToRefresh();
                    } else {
                        layout.pull();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    LoadingLayout layout = pullingStart ? header : footer;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && layout.getLayoutParams().height >= triggerDistance) {
                        startRefreshing(pullingStart, true);
                    } else {
                        layout.pull();
                        layout.setHeight(0);
                    }
                    return true;
                }
                // Returns false for an up that ended no pull.
                return false;
        }
        return false;
    }
}
