/*
 * Measures and deletes the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. getTotalCacheSize adds up both trees with getFolderSize and
 * turns the byte count into text with getFormatSize. clearAllCache deletes both trees with
 * deleteRecursive and reports the outcome as a string. One lazily created instance is handed out,
 * but the methods keep no state between calls.
 */
package app.json;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本地数据缓存清理
 */
public class DataCleanManager {

	private static DataCleanManager instance;
	private final String tag = "DataCleanManager";

	/**
	 * Double-checked creation: the outer null test skips the lock after the first call, and the
	 * inner test stops two threads that both saw null from each building an instance.
	 */
	public static DataCleanManager getInstance() {
		if (instance == null) {
			synchronized (DataCleanManager.class) {
				if (instance == null) {
					instance = new DataCleanManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 清除本应用内部缓存及外部缓存，成功返回"0KB"，否则返回"-1"
	 */
	public String clearAllCache(Context context) {
		boolean del = deleteRecursive(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With |= the result is "0KB" when either tree was deleted completely, and "-1" only
			// when the internal tree failed and the external one failed or was not tried.
			del |= deleteRecursive(context.getExternalCacheDir());
		}
		if (del) {
			return "0KB";
		} else {
			return "-1";
		}
	}

	// 文件夹递归删除
	private boolean deleteRecursive(File dir) {

		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				// Children are removed depth first, and the first child that cannot be deleted
				// stops the walk with false, leaving the remaining entries in place.
				boolean success = deleteRecursive(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory itself is deleted last, after it has been emptied, so the cache root is
		// removed along with its contents.
		return dir.delete();
	}

	// 获取文件夹大小
	public long getFolderSize(File folder) throws Exception {
		long size = 0;
		// Any exception here, such as a null folder or a listing that comes back null, is printed,
		// and the bytes counted so far are returned, which is 0 if it fails at the start.
		try {
			File[] fileList = folder.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	// 将文件大小转换位kb mb
	public String getFormatSize(long size) {
		String message = "size==" + size;
		// The division runs in long arithmetic before widening, so kiloByte holds whole kilobytes:
		// 2048 bytes gives 2.0 and then "2.0KB", and anything under 1024 bytes takes the first
		// branch and gives "0kB".
		double kiloByte = size / 1024;

		if (kiloByte < 1) {
			return (size / 1024) + "kB";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte)); // 一个保留一位小数的操作
			return result1.setScale(1, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		// Trace: 5242880 bytes gives 5120 KB, then 5.0 MB, and gigaByte is under 1, so the result
		// is "5.0MB"; the GB and TB branches keep two decimals instead of one.
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(1, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraByte = gigaByte / 1024;
		if (teraByte < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraByte);

		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	// 获取本地缓存大小
	public String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}
}
