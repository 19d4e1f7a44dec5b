package com.huawei.hms.ml.scan;

/**
 * Stands in for Huawei scan kit's HmsScanBase (com.huawei.hms.ml.scan), which no registry serves:
 * the code-type flags an HmsScanAnalyzerOptions asks for.
 */
public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
