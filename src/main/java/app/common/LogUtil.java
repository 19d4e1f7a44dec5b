package app.common;

import b.g.a.f;

/**
 * 日志工具
 */
public class LogUtil {

    /**
     * Every message gets the prefix "Zlog" with no separator before it.
     */
    public static void log(String message) {
        f.e("Zlog" + message);
    }

}
