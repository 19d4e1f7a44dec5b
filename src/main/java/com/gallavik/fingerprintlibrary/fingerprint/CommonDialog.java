/*
 * Builds its whole layout in code as one white, rounded, vertical column: title, message, a single
 * button, and a two-button row that starts hidden, so a new dialog shows the single-button layout
 * until setSingleButton(false) is called. Each setter returns the dialog, so setup can be chained.
 * The listeners are read only when a button is clicked, so they can be set before or after show().
 * A click always dismisses the dialog first and then calls the listener, if one is set; with no
 * listener the button only closes the dialog.
 */
package com.gallavik.fingerprintlibrary.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog: a title, a message, and either one button or a cancel and a confirm button.
 * Any button closes the dialog and then calls its listener.
 */
public class CommonDialog extends Dialog {

    /**
     * Used only by the cancel and confirm buttons; each method receives the button view that was
     * clicked.
     */
    public interface OnButtonClickListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView singleButton;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final LinearLayout twoButtons;
    /**
     * Both listeners stay null until their setters run; a null listener just means the click
     * closes the dialog.
     */
    private View.OnClickListener singleClickListener;
    private OnButtonClickListener buttonClickListener;

    public CommonDialog(Context context) {
        super(context);
        // A window feature has to be requested before setContentView, which comes at the end of
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts dp sizes into pixels; at density 2.0 the 280 dp minimum width is 560 px and the
        // 8 dp corner radius is 16 px.
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);
        root.setMinimumWidth((int) (280 * dp));

        titleView = text(context, "提示", 18, Color.BLACK, dp);
        messageView = text(context, "", 15, Color.DKGRAY, dp);
        root.addView(titleView);
        root.addView(messageView);

        singleButton = text(context, "确定", 16, Color.rgb(0x1E, 0x88, 0xE5), dp);
        // dismiss() runs before the listener, so the dialog is already closed when the listener
        // runs, even if the listener throws.
        singleButton.setOnClickListener(v -> {
            dismiss();
            if (singleClickListener != null) singleClickListener.onClick(v);
        });
        root.addView(singleButton);

        twoButtons = new LinearLayout(context);
        cancelButton = text(context, "取消", 16, Color.GRAY, dp);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) buttonClickListener.onCancel(v);
        });
        confirmButton = text(context, "确定", 16, Color.rgb(0x1E, 0x88, 0xE5), dp);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) buttonClickListener.onConfirm(v);
        });
        // A width of 0 with weight 1 on both buttons splits the row evenly, so each button takes
        // half the width whatever its text length.
        twoButtons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        twoButtons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(twoButtons);
        // Hidden at first, so the single button is the default layout.
        twoButtons.setVisibility(View.GONE);

        setContentView(root);
        // A transparent window background lets the rounded white GradientDrawable show its corners
        // instead of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Makes every label and button the same way: centred text with 16 dp padding on all sides.
     * setTextSize with a plain number takes it as sp.
     */
    private static TextView text(Context context, String text, int sp, int color, float dp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public CommonDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * true: one button (setOnSingleClickListener); false: cancel and confirm
     * (setOnButtonClickListener).
     */
    public CommonDialog setSingleButton(boolean single) {
        // Both views are switched together, so exactly one of the two button layouts is visible at
        // a time.
        singleButton.setVisibility(single ? View.VISIBLE : View.GONE);
        twoButtons.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setSingleButtonText(String text) {
        singleButton.setText(text);
        return this;
    }

    public CommonDialog setOnSingleClickListener(View.OnClickListener listener) {
        singleClickListener = listener;
        return this;
    }

    public CommonDialog setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
        return this;
    }

    public CommonDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public CommonDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public CommonDialog setButtonTexts(String cancelText, String confirmText) {
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        return this;
    }

    /**
     * setCancelable(false) stops both the back key and outside touches from closing the dialog;
     * the buttons still close it, because they call dismiss().
     */
    public CommonDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }
}
