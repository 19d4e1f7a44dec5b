/*
 * onMeasure and onLayout walk the visible children in the same order with the same wrap rule: a
 * child wraps when it would pass the available width and is not the first on its line, so a child
 * wider than the line still gets a line of its own. onMeasure sets overFlow when a child would
 * need a line past maxLines, and onLayout gives that child and every later one a zero-size frame
 * at 0,0. Every child must carry MarginLayoutParams, as both passes cast to it.
 */
package com.gallavik.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line where the next one does not fit. With
 * a line limit, the children past that many lines are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Read by both passes; the default leaves lines unlimited.
     */
    int maxLines = Integer.MAX_VALUE;
    /**
     * Set by each onMeasure: true when some visible children did not fit within maxLines.
     */
    boolean overFlow;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        int lines = 1;
        overFlow = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // With an UNSPECIFIED width nothing wraps. Example: available 300 and children 120,
            // 120, 120 wide give 240 on the first line; the third makes 360 > 300 and starts line
            // two.
            if (lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED && lineWidth + w > available) {
                // At the limit the loop stops, so later children are not measured and height
                // counts only the lines kept.
                if (lines == maxLines) {
                    overFlow = true;
                    break;
                }
                lines++;
                height += lineHeight;
                widest = Math.max(widest, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line is added here because the loop adds a line's height only when the next
        // line starts.
        height += lineHeight;
        widest = Math.max(widest, lineWidth);
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight(),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A right-edge coordinate, not a width: x starts at the left padding, so with width 400
        // and 16 px padding on both sides, children fit while x + w ≤ 384.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!hidden && x > getPaddingLeft() && x + w > available) {
                if (lines == maxLines) {
                    // Once set, hidden stays true, so every later child is hidden too.
                    hidden = true;
                } else {
                    lines++;
                    x = getPaddingLeft();
                    y += lineHeight;
                    lineHeight = 0;
                }
            }
            if (hidden) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Keeps the margins of MarginLayoutParams; other params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes ViewGroup convert the params with generateLayoutParams(p) when a
        // child is added.
        return p instanceof MarginLayoutParams;
    }
}
