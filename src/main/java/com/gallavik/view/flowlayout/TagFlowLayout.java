package com.gallavik.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of the adapter's tag views, with click and long-click on a tag. While limited
 * (the default) it shows at most two lines; isOverFlow tells whether tags were left out.
 */
public class TagFlowLayout extends FlowLayout {

    private static final int LIMIT_LINES = 2;

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private OnLongClickListener onLongClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLines = LIMIT_LINES;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::buildTags);
        buildTags();
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, this);
            });
            tag.setOnLongClickListener(v -> {
                if (onLongClickListener == null) return false;
                onLongClickListener.onLongClick(v, position);
                return true;
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    /**
     * true: show at most two lines; false: show every tag.
     */
    public void setLimit(boolean limit) {
        maxLines = limit ? LIMIT_LINES : Integer.MAX_VALUE;
        requestLayout();
    }

    public boolean isLimit() {
        return maxLines != Integer.MAX_VALUE;
    }

    /**
     * Whether the last measure left tags out because of the limit.
     */
    public boolean isOverFlow() {
        return overFlow;
    }
}
