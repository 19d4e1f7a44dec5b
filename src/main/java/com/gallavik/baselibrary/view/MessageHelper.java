package com.gallavik.baselibrary.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the start screen: a notice, or an error that stays longer.
 */
public class MessageHelper {

    private final Context context;

    public MessageHelper(Context context) {
        this.context = context;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
