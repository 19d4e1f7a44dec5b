/*
 * Wraps a ListView built from the layout's attributes in the pull-to-refresh frame. Its ready
 * checks compare the first or last visible row with the list's padded edges, and treat a list with
 * no adapter, no data or no laid-out rows as ready both ways. An optional empty view is added over
 * the list inside the wrapper, and the ListView shows one or the other.
 */
package com.gallavik.baselibrary.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull down / pull up. The list holds one header row of its own (not selectable),
 * so item click positions count from 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * The view currently placed in the wrapper. It is kept so a later call can remove it first.
     */
    private View emptyView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // Replaces the id the ListView read from attrs, so it doesn't share the layout id with the
        // outer view, which read the same attrs.
        listView.setId(android.R.id.list);
        // Empty and not selectable, it takes position 0. It is also counted in getCount, so the
        // last item is at getCount() - 1.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = refreshableView.getAdapter();
        // Treats an empty or not yet laid-out list as at both edges, so pulling works on it.
        if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the extra header row. Its top at or below the top padding means the list
        // is scrolled fully up.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
            return true;
        }
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        // For example, with the header row plus 20 items, getCount() is 21. The last visible
        // position must be 20, and its bottom must sit inside the bottom padding.
        return refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1
                && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    /**
     * Shows the view in place of the list while the adapter is empty; the view leaves its former
     * parent. Pulling still works over it.
     */
    public void setEmptyView(View newEmptyView) {
        if (emptyView != null) {
            refreshableViewWrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            // A view can have only one parent, and adding it to a second one throws, so it is
            // detached first.
            if (newEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
            }
            // Added after the list, so it sits over the list in the frame and fills it.
            refreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Lets the ListView switch between itself and the empty view as the adapter empties or
        // fills. A null argument drops the empty view.
        refreshableView.setEmptyView(newEmptyView);
        emptyView = newEmptyView;
    }

    public boolean isEmptyViewSet() {
        return emptyView != null;
    }
}
