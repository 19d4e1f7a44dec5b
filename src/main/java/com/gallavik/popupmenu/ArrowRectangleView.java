/*
 * Draws one path, a rounded rectangle plus a small triangle on its top edge, in the background
 * colour with an optional shadow, beneath its vertically stacked children.
 */
package com.gallavik.popupmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The menu's background: a rounded rectangle with an arrow on its top edge near the right end,
 * pointing at the anchor. Its children are stacked vertically below the arrow.
 */
public class ArrowRectangleView extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowHeight;
    private final float radius;
    private int backgroundColor = Color.WHITE;
    private int shadowColor = Color.TRANSPARENT;

    public ArrowRectangleView(Context context) {
        this(context, null);
    }

    public ArrowRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        float dp = getResources().getDisplayMetrics().density;
        arrowHeight = 8 * dp;
        radius = 4 * dp;
        // The extra top padding equals the arrow height, so children start below the arrow instead
        // of over it.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrowHeight, getPaddingRight(), getPaddingBottom());
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setmBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // With a shadow, the rectangle is inset by the corner radius at the sides and bottom to
        // leave room for the blur; with a transparent shadow it fills the view.
        float shadow = shadowColor == Color.TRANSPARENT ? 0 : radius;
        paint.setColor(backgroundColor);
        paint.setShadowLayer(shadow, 0, 0, shadowColor);
        Path path = new Path();
        path.addRoundRect(new RectF(shadow, arrowHeight, w - shadow, h - shadow), radius, radius, Path.Direction.CW);
        // The tip sits four arrow heights from the right edge: at density 2 the arrow is 16 px
        // tall, so in a 200 px wide view the tip is at x 136 and the base runs from 120 to 152
        // along the rectangle's top.
        float tip = w - 4 * arrowHeight;
        path.moveTo(tip - arrowHeight, arrowHeight);
        path.lineTo(tip, 0);
        path.lineTo(tip + arrowHeight, arrowHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}
