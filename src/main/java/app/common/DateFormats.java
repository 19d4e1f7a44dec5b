/*
 * Shared English-locale date patterns; the first separates its parts with non-breaking spaces and
 * uses a 0–11 hour, unpadded minutes and seconds, and an AM/PM marker.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    public static SimpleDateFormat englishDateTimeFormat = new SimpleDateFormat("MMM\u00a0d, yyyy\u00a0K:m:s\u00a0a", Locale.ENGLISH);
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
}
