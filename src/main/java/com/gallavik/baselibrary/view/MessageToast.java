package com.gallavik.baselibrary.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the fragments and the reply parser: a notice, or a warning that stays longer.
 */
public class MessageToast {

    private final Context context;

    public MessageToast(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showWarning(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
