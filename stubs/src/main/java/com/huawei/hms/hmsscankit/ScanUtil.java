package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

/**
 * Stands in for Huawei scan kit's ScanUtil (com.huawei.hms.hmsscankit), which no registry serves.
 * startScan opens ScanKitActivity, which answers the request code with an HmsScan under RESULT.
 */
public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static final int SUCCESS = 0;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class)
                .putExtra(ScanKitActivity.EXTRA_SCAN_TYPES, options.mode), requestCode);
        return SUCCESS;
    }
}
