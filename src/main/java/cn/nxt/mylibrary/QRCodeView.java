package cn.nxt.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the camera scanner view. The camera is a device this host lacks: the camera's
 * picture is the Bitmap last handed to ZBarView.setCameraFrame (by a run or a test). While the
 * camera is started the view shows that picture under its scan box, tells the delegate whether it
 * is dark, and while spotting decodes it and hands the delegate the text it reads (then stops
 * spotting until startSpot).
 */
public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** The stand-in camera's current picture, and the views whose camera is started. */
    static Bitmap cameraFrame;
    static final List<QRCodeView> openCameras = new ArrayList<>();

    private final ImageView preview;
    private final ScanBoxView scanBoxView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean spotting;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @return the text of the code in the picture, or null if none is found
     */
    protected abstract String decode(Bitmap picture);

    /**
     * A new picture for the stand-in camera; null: it sees nothing.
     */
    static void deliverFrame(Bitmap frame) {
        cameraFrame = frame;
        for (QRCodeView view : new ArrayList<>(openCameras)) {
            if (frame == null) {
                view.preview.setImageDrawable(null);
            } else {
                view.deliverTo(frame);
            }
        }
    }

    private void onPreviewFrame(Bitmap frame) {
        if (!openCameras.contains(this) || frame != cameraFrame) {
            return;
        }
        preview.setImageBitmap(frame);
        boolean isDark = averageLuminance(frame) < 60;
        if (delegate != null && (dark == null || dark != isDark)) {
            dark = isDark;
            delegate.onCameraAmbientBrightnessChanged(isDark);
        }
        if (spotting) {
            String result = decode(frame);
            if (result != null) {
                spotting = false;
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        }
    }

    private static int averageLuminance(Bitmap frame) {
        int step = Math.max(1, Math.min(frame.getWidth(), frame.getHeight()) / 32);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y += step) {
            for (int x = 0; x < frame.getWidth(); x += step) {
                int c = frame.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        if (!openCameras.contains(this)) {
            openCameras.add(this);
            if (cameraFrame != null) {
                deliverTo(cameraFrame);
            }
        }
    }

    public void stopCamera() {
        stopSpot();
        openCameras.remove(this);
        preview.setImageDrawable(null);
        dark = null;
    }

    /**
     * Starts the camera if needed, and decodes the pictures it takes until one holds a code.
     */
    public void startSpot() {
        spotting = true;
        if (!openCameras.contains(this)) {
            startCamera();
        } else if (cameraFrame != null) {
            deliverTo(cameraFrame);
        }
    }

    public void stopSpot() {
        spotting = false;
    }

    private void deliverTo(Bitmap frame) {
        handler.post(() -> onPreviewFrame(frame));
    }

    /** The stand-in camera has no light. */
    public void openFlashlight() {
    }

    /** The stand-in camera has no light. */
    public void closeFlashlight() {
    }

    public void destroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Decodes a picture (one chosen from the gallery, say) and hands the delegate its text, or
     * null when it holds no code.
     */
    public void decodeQRCode(Bitmap picture) {
        String result = decode(picture);
        handler.post(() -> {
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(result);
            }
        });
    }
}
