package cn.nxt.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * The scan frame drawn over the camera picture: a dimmed surround, a square box with corner
 * marks, and the tip text under the box.
 */
public class ScanBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private String tipText = "将二维码/条码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
        dp = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * dp);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float size = Math.min(w, h) * 0.65f;
        float left = (w - size) / 2;
        float top = (h - size) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top, left, top + size, paint);
        canvas.drawRect(left + size, top, w, top + size, paint);
        canvas.drawRect(0, top + size, w, h, paint);

        paint.setColor(Color.GREEN);
        float corner = 20 * dp;
        float thick = 3 * dp;
        canvas.drawRect(left, top, left + corner, top + thick, paint);
        canvas.drawRect(left, top, left + thick, top + corner, paint);
        canvas.drawRect(left + size - corner, top, left + size, top + thick, paint);
        canvas.drawRect(left + size - thick, top, left + size, top + corner, paint);
        canvas.drawRect(left, top + size - thick, left + corner, top + size, paint);
        canvas.drawRect(left, top + size - corner, left + thick, top + size, paint);
        canvas.drawRect(left + size - corner, top + size - thick, left + size, top + size, paint);
        canvas.drawRect(left + size - thick, top + size - corner, left + size, top + size, paint);

        StaticLayout tip = StaticLayout.Builder.obtain(tipText, 0, tipText.length(), textPaint, w)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        canvas.save();
        canvas.translate(0, top + size + 16 * dp);
        tip.draw(canvas);
        canvas.restore();
    }
}
