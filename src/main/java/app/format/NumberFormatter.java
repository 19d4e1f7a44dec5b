package app.format;

import java.text.DecimalFormat;

/**
 * 数字格式化：整数按千位分组显示，如 12345 -> "12,345"
 */
public class NumberFormatter {

    private static NumberFormatter instance;

    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0");

    public static synchronized NumberFormatter getInstance() {
        if (instance == null) {
            instance = new NumberFormatter();
        }
        return instance;
    }

    public String format(int number) {
        return decimalFormat.format(number);
    }
}
