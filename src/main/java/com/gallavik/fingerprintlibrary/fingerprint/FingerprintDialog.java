/*
 * Builds, in code, a rounded white column with a fixed title, a tip line that starts empty and a
 * cancel button. The dialog cannot be cancelled, so the user can close it only with that button,
 * which dismisses it and then runs the cancel listener if one is set. While it is shown, setTip
 * can replace the tip line any number of times.
 */
package com.gallavik.fingerprintlibrary.fingerprint;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown while FingerprintHelper waits for a finger: a tip line (what to do, or why the last touch
 * failed) and a cancel button, which closes the dialog and calls its listener.
 */
public class FingerprintDialog extends Dialog {

    private final TextView tipView;
    private View.OnClickListener cancelClickListener;

    public FingerprintDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not close it, so the cancel button is the user's
        // only way to close it.
        setCancelable(false);
        float dp = activity.getResources().getDisplayMetrics().density;
        // Padding is 16 dp. The title's bottom and the tip's top each get half of that, so there
        // is 16 dp between them; at density 3 that is 24 px + 24 px = 48 px.
        int pad = (int) (16 * dp);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (280 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);

        TextView title = new TextView(activity);
        title.setText("指纹验证");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title);

        // Has no text until setTip is first called.
        tipView = new TextView(activity);
        tipView.setTextSize(15);
        tipView.setTextColor(Color.DKGRAY);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(pad, pad / 2, pad, pad);
        root.addView(tipView);

        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        // Closes the dialog before the listener runs, as CommonDialog does.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelClickListener != null) cancelClickListener.onClick(v);
        });
        root.addView(cancel);

        setContentView(root);
        // Transparent, so the rounded background is what shows at the corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }
}
