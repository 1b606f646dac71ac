/*
 * Works out, formats and clears the size of cache folders. Both the size count and the delete walk
 * folders recursively, and both stop quietly on missing or unlistable folders. getFormatSize turns
 * a byte count into text using 1024 steps.
 */
package com.calmeria.appname.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小的计算、显示与清除
 */
public class CacheUtil {

	/**
	 * 清除外部缓存目录 /mnt/sdcard/android/data/包名/cache 下的内容
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can return null, and deleteFilesByDirectory returns at once for
			// null.
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，保留目录本身
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// The subfolder is emptied first because File.delete cannot remove a folder that
				// still has entries. Failed deletes are ignored and leave those files behind.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}

	/**
	 * 目录（含子目录）中所有文件的字节数
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			// A plain file passed in directly counts as its own length.
			return file.length();
		}
		File[] fileList = file.listFiles();
		// listFiles gives null when the folder cannot be read, and such a folder counts as 0
		// bytes.
		if (fileList == null) {
			return 0;
		}
		for (File item : fileList) {
			if (item.isDirectory()) {
				size = size + getFolderSize(item);
			} else {
				size = size + item.length();
			}
		}
		return size;
	}

	/**
	 * 字节数格式化成显示文本，不足1KB显示"0KB"，如 1536 -> "1.50KB"
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0KB";
		}
		double megaByte = kiloByte / 1024;
		// Example: 5,242,880 bytes is 5120 KB, which is at least 1024, so it moves on to 5 MB and
		// returns "5.00MB".
		if (megaByte < 1) {
			return scaled(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return scaled(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return scaled(gigaByte) + "GB";
		}
		return scaled(teraBytes) + "TB";
	}

	private static String scaled(double value) {
		// toPlainString keeps the two decimals, such as "5.00", and never uses exponent notation.
		return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
