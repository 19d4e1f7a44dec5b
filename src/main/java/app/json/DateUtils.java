/*
 * Formats the current time, or a timestamp given in seconds, as text. Each call builds a new
 * SimpleDateFormat using the default locale and time zone.
 */
package app.json;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	public static String getNowTimestamp() {
		Date date = new Date();
		// Gives fourteen digits with a 24-hour clock, so strings from this method sort in time
		// order.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date);
	}

	/**
	 * 获得指定格式的当前时间
	 */
	public static String formatNow(String format) {
		Date date = new Date();

		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * 当前时间的毫秒数
	 */
	public static String getCurrentMillis() {
		Date date = new Date();
		long currentTimeMillis = date.getTime();
		return currentTimeMillis + "";
	}

	/**
	 * 将时间戳（秒）转换为字符串格式
	 */
	public static String formatTimestamp(long time, String format) {
		Calendar cal = Calendar.getInstance();
		// Seconds become milliseconds here: an input of 1 is set as 1000 ms. Passing a value that
		// is already in milliseconds would scale it a thousand times too far.
		cal.setTimeInMillis(time * 1000);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(cal.getTime());

	}

}
