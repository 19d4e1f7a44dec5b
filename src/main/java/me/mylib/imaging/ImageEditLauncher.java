/*
 * Starts IMGEditActivity for a Bitmap. launch checks its arguments, stores the callback and bitmap
 * on the EditorManager singleton, and then starts the activity with an Intent that carries only
 * the target class. Results come back through a Callback2, and SimpleCallback gives empty versions
 * of all three methods, so a caller can override only the ones it needs.
 */
package me.mylib.imaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class ImageEditLauncher {

    public static final int[] sampleSizes = new int[]{1, 2, 4, 16, 32, 64, 256};

    public static void launch(Context context, Bitmap bitmap, Callback2 callback){
        // With no callback there is nowhere to report a problem, so launch returns at once. Bitmap
        // is checked before context, so when both are null only the bitmap error reaches onError.
        if (callback==null){
            return;
        }

        if (bitmap==null){
            callback.onError(new RuntimeException("图片为空"));
            return;
        }
        if (context==null){
            callback.onError(new RuntimeException("context为空"));
            return;
        }
        // All three EditorManager calls finish before startActivity, since the Intent itself
        // carries neither the bitmap nor the callback.
        EditorManager.getInstance().reset();
        EditorManager.getInstance().setCallback(callback);
        EditorManager.getInstance().setBitmap(bitmap);


        context.startActivity(new Intent(context, IMGEditActivity.class));
    }

    /**
     * Private and written nowhere in this class, so getSizeLimit always returns 375.
     */
    private static int sizeLimit=375;

    public static int getSizeLimit() {
        return sizeLimit;
    }

    public interface Callback2{
        public void onSuccess(Bitmap outImage);
        public void onError(Throwable tr);
        public void onCancel();
    }


    static public class SimpleCallback implements Callback2{

        @Override
        public void onSuccess(Bitmap outImage) {
            //do nothing
        }

        @Override
        public void onError(Throwable tr) {
            //do nothing
        }

        @Override
        public void onCancel() {
            //do nothing
        }
    }
}
