/*
 * Counts down from 100 to 0 in 30 ms steps (3000 / 100). Each step redraws a white ring, whose
 * sweep shrinks with the count, over a translucent dark disc, and reports the step to an optional
 * listener tagged with the caller's what value. start() resets the count and begins the countdown,
 * and the posted task reschedules itself until the count reaches 0.
 */
package com.gallavik.hbvaccine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 圆形倒计时（启动页"跳过"）：start()后进度在3秒内从100减到0，外圈随之缩短，每一步都回调监听器，
 * 最后一次回调的进度为0。
 */
public class CircleProgressbar extends TextView {

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    private static final long TIME_MILLIS = 3000;

    private int progress = 100;
    private int listenerWhat;
    private OnCountdownProgressListener countdownProgressListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float ringWidth;

    private final Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // The listener sees 99, 98 and so on down to 0, one value per tick, so the 100 ticks
            // take about 3 seconds.
            progress--;
            invalidate();
            if (countdownProgressListener != null) {
                countdownProgressListener.onProgress(listenerWhat, progress);
            }
            if (progress > 0) {
                postDelayed(this, TIME_MILLIS / 100);
            }
        }
    };

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.countdownProgressListener = listener;
    }

    public void start() {
        // Cancelling the pending tick first means a second start() restarts the count instead of
        // running two chains at double speed.
        removeCallbacks(progressChangeTask);
        progress = 100;
        invalidate();
        postDelayed(progressChangeTask, TIME_MILLIS / 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, size / 2f - ringWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.WHITE);
        // A stroke is centred on its path, so insetting by half the ring width keeps the ring
        // inside the view; the disc is inset by the full width so it sits inside the ring.
        float radius = size / 2f - ringWidth / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep starts at 12 o'clock and runs clockwise: progress 25 gives 90 degrees.
        canvas.drawArc(arcBounds, -90, 360 * progress / 100f, false, paint);
        // The text is drawn last so it stays above the disc and ring.
        super.onDraw(canvas);
    }
}
