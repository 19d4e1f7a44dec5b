package com.huawei.hms.ml.scan;

/**
 * Stands in for Huawei scan kit's HmsScanAnalyzerOptions (com.huawei.hms.ml.scan), which no
 * registry serves: which code types a scan looks for (the HmsScanBase flags, 0 for all).
 */
public class HmsScanAnalyzerOptions {
    public final int mode;

    private HmsScanAnalyzerOptions(int mode) {
        this.mode = mode;
    }

    public static class Creator {
        private int mode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mode = type;
            for (int t : moreTypes) {
                mode |= t;
            }
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode);
        }
    }
}
