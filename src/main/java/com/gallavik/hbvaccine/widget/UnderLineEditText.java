/*
 * Edit text that draws a gray line, one pixel per density unit thick, under each text line before
 * the normal drawing.
 */
package com.gallavik.hbvaccine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带下划线的输入框：每一行文字下面画一条横线。
 */
public class UnderLineEditText extends AppCompatEditText {

    private final Paint linePaint = new Paint();
    private final Rect lineBounds = new Rect();

    public UnderLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At least one line is drawn, so an empty field still shows its underline.
        int lines = Math.max(getLineCount(), 1);
        for (int i = 0; i < lines; i++) {
            int baseline = getLineBounds(i, lineBounds);
            // getLineBounds returns the line's baseline; the underline sits 4 px below it, and the
            // text drawn afterwards by super lies over it.
            canvas.drawLine(lineBounds.left, baseline + 4, lineBounds.right, baseline + 4, linePaint);
        }
        super.onDraw(canvas);
    }
}
