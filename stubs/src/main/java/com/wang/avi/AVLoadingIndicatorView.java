package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Stands in for AVLoadingIndicatorView (com.wang.avi), which no registry serves: a loading
 * indicator view drawing the library's default indicator, three dots pulsing in turn, centred and
 * at most 48dp wide.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] scales = {1f, 1f, 1f};
    private final ValueAnimator[] animators = new ValueAnimator[3];

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs goes only to View, so layout attributes naming the indicator or its color are ignored
     * and the white three-dot pulse is always drawn, unlike the library, which reads them.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            animators[i] = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            animators[i].setDuration(750);
            animators[i].setRepeatCount(ValueAnimator.INFINITE);
            animators[i].setStartDelay(120L * (i + 1));
            animators[i].addUpdateListener(animation -> {
                scales[index] = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(Math.min(getWidth(), getHeight()), 48 * getResources().getDisplayMetrics().density);
        float spacing = size / 12;
        float radius = (size - spacing * 2) / 6;
        float left = (getWidth() - size) / 2 + radius;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(left + i * (radius * 2 + spacing), getHeight() / 2f, radius * scales[i], paint);
        }
    }
}
