package app.util;

import android.text.TextUtils;

/**
 * 数量累加：把若干个整数文本相加，空文本按0计
 */
public class CountUtils {

    public static String add(String count, String... counts) {
        int sum = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
        for (String c : counts) {
            if (!TextUtils.isEmpty(c)) {
                sum += Integer.parseInt(c);
            }
        }
        return String.valueOf(sum);
    }
}
