/*
 * Shows a drawable through three matrices: baseMatrix fits it centred in the view, suppMatrix
 * collects the user's zoom, pan and rotation, and drawMatrix is base followed by supp, pushed to
 * the image by apply(). A ScaleGestureDetector and a GestureDetector both read every touch. Pinch
 * and double tap change the scale, drags pan only while zoomed, and a confirmed single tap becomes
 * a click. A new drawable or a new frame size rebuilds the fit and clears the user transform.
 */
package com.gallavik.mylibrary3.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture and lets it be zoomed (pinch, double tap), dragged while
 * zoomed, and rotated. A single tap is a click.
 */
public class PhotoView extends AppCompatImageView {

    public interface OnViewDragListener {
        void onDrag(float dx, float dy);
    }

    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnViewDragListener onViewDragListener;
    private OnSingleFlingListener onSingleFlingListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is clamped to the range 1 to 3: at scale 2.5 a gesture factor of 1.4
                // asks for 3.5, which is cut to 3, so the applied factor is 3 / 2.5 = 1.2 about
                // the fingers' focus point.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The zoom toggles about the tapped point: below 2 it goes to 2, and at 2 or above
                // it returns to 1.
                float target = getScale() < 2f ? 2f : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                if (onViewDragListener != null) {
                    // GestureDetector reports distance as the previous position minus the current
                    // one, so the signs are flipped to give the finger's movement.
                    onViewDragListener.onDrag(-distanceX, -distanceY);
                }
                // While zoomed the drag moves the photo; at scale 1 the pager may take it.
                boolean zoomed = getScale() > MIN_SCALE;
                if (zoomed) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                getParent().requestDisallowInterceptTouchEvent(zoomed);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return onSingleFlingListener != null && onSingleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the whole touch stream coming to this view, so both detectors see
        // every event.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    /** Fits the picture in the middle of the view and forgets zoom, drag and rotation. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Before layout the width is 0 and no fit can be computed; setFrame calls this again once
        // the view has a size.
        if (d == null || getWidth() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 400 × 200 picture in a 200 × 200 view is scaled by 0.5
        // and moved down 50 px.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The length of the x-axis column stays correct under rotation: at scale 2 rotated 90
        // degrees, MSCALE_X is 0 and MSKEW_Y is 2, giving 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Zooms to scale (1 = fitted) about the view's centre, at once (without animation).
     */
    public void setScale(float scale, boolean animate) {
        // The factor is relative to the current scale, so asking for 2 at scale 1.5 multiplies by
        // about 1.33; this path applies no 1 to 3 clamp.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        apply();
    }

    /**
     * Turns the picture by the given degrees about the view's centre.
     */
    public void setRotationBy(float degrees) {
        // Rotations accumulate in suppMatrix, and getScale still reads the zoom correctly at any
        // angle.
        suppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        apply();
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        onViewDragListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        onSingleFlingListener = listener;
    }
}
