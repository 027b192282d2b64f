/*
 * Measures and clears the cache. getCacheSize and cleanApplicationData walk the same directory
 * array from getCacheDirs; one sums file lengths recursively and the other deletes recursively.
 * getFormatSize turns the byte total into a two-decimal figure with a unit.
 */
package com.valtazo.me.util;

import android.content.Context;
import android.os.Environment;

import com.valtazo.utils.FileUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的统计和清除。The cache is the app's internal and external cache directories plus the
 * cache and image folders under FileUtil.rootPath (the image loader's disk cache).
 */
public class DataCleanManager {

	/**
	 * 缓存大小，如 "0Byte"、"12.5KB"、"3.21MB"
	 */
	public static String getCacheSize(Context context) throws Exception {
		long size = 0;
		// The external entry is null when storage is not mounted; getFolderSize counts it as 0.
		for (File dir : getCacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return getFormatSize(size);
	}

	/**
	 * 清除缓存
	 */
	public static void cleanApplicationData(Context context) {
		for (File dir : getCacheDirs(context)) {
			// false keeps each cache root in place and deletes only its contents.
			deleteFolderFile(dir, false);
		}
	}

	/**
	 * 删除自定义目录及其中的所有文件
	 */
	public static void cleanCustomCache(String filePath) {
		if (filePath != null) {
			deleteFolderFile(new File(filePath), true);
		}
	}

	private static File[] getCacheDirs(Context context) {
		File externalCache = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			externalCache = context.getExternalCacheDir();
		}
		// The array may contain a null entry; both recursive helpers accept null.
		return new File[] { context.getCacheDir(), externalCache, new File(FileUtil.cachePath),
				new File(FileUtil.imagPath) };
	}

	/**
	 * Missing files and null count as 0.
	 */
	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles returns null for a plain file, so its own length is its size.
			return file.length();
		}
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * Deletes the files below file; the folder itself only when deleteThisPath is set.
	 */
	private static void deleteFolderFile(File file, boolean deleteThisPath) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f, true);
			}
		}
		// A null listing means a plain file, which is deleted even when deleteThisPath is false.
		if (deleteThisPath || files == null) {
			file.delete();
		}
	}

	/**
	 * Examples: 500 gives "500Byte"; 5000 gives 4.8828 KB, shown as "4.88KB"; 3 × 1024 × 1024
	 * gives "3.00MB".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return (long) size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
