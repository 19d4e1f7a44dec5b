package com.gallavik.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The activities' toasts: a message at the bottom of the screen, or a short toast in its middle.
 */
public class TipToast {

    private final Context context;

    public TipToast(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
