package lib.core.common.utils;

import android.text.TextUtils;

/**
 * 手机号校验：1开头的11位大陆手机号
 */
public class PhoneUtils {

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
