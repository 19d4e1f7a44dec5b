package me.mylib.imaging;

import android.graphics.Bitmap;

/**
 * Hands IMGEditActivity the picture to edit and the callback that gets the result
 * (ImageEditLauncher fills it before starting the editor).
 */
public class EditorManager {

    private static final EditorManager instance = new EditorManager();

    private Bitmap bitmap;
    private ImageEditLauncher.Callback2 callback;

    public static EditorManager getInstance() {
        return instance;
    }

    public void reset() {
        bitmap = null;
        callback = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(ImageEditLauncher.Callback2 callback) {
        this.callback = callback;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    ImageEditLauncher.Callback2 getCallback() {
        return callback;
    }
}
