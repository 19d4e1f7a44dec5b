/*
 * Logs each message at info level, prefixed with "Zlog" and no separator.
 */
package app.common;

import com.orhanobut.logger.Logger;

/**
 * 日志工具
 */
public class LogUtil {

    public static void log(String message) {
        Logger.i("Zlog" + message);
    }

}
