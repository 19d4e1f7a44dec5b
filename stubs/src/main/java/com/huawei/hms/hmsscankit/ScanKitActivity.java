package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Stands in for Huawei scan kit's ScanKitActivity (com.huawei.hms.hmsscankit), which no registry
 * serves. The camera is a device: this screen asks the system camera for a picture
 * (MediaStore.ACTION_IMAGE_CAPTURE; its "data" bitmap, or the picture at the returned Uri), reads
 * the code in it with zxing and answers with an HmsScan under ScanUtil.RESULT, or cancels when the
 * picture holds no code.
 */
public class ScanKitActivity extends Activity {
    static final String EXTRA_SCAN_TYPES = "scan_types";
    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = null;
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && data != null) {
            picture = data.getParcelableExtra("data");
            if (picture == null && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    picture = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    picture = null;
                }
            }
        }
        HmsScan scan = picture == null ? null : decode(picture, getIntent().getIntExtra(EXTRA_SCAN_TYPES, 0));
        if (scan != null) {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, scan));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static HmsScan decode(Bitmap picture, int scanTypes) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Only the QR flag in the mode is read, and other type flags are ignored, so zxing then
        // tries all its formats, whereas the library scans for just the requested types.
        if ((scanTypes & HmsScanBase.QRCODE_SCAN_TYPE) != 0) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            // A code other than QR gets scan type 0 here rather than the library's flag for its
            // type.
            return new HmsScan(result.getText(),
                    result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? HmsScanBase.QRCODE_SCAN_TYPE : 0);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
