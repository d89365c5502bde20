package com.ralritix.medicine.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and empties the app's caches.
 */
public class DataCleanManager {

	/** Total size in bytes of the file, or of everything under the folder. */
	public static long getFolderSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}

	/** e.g. "0.0Byte", "12.3KB", "1.2MB", "2.0GB". */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return oneDecimal(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return oneDecimal(megaByte) + "MB";
		}
		double teraByte = gigaByte / 1024;
		if (teraByte < 1) {
			return oneDecimal(gigaByte) + "GB";
		}
		return oneDecimal(teraByte) + "TB";
	}

	private static String oneDecimal(double value) {
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Empties the internal and external cache dirs, and each given path that exists. */
	public static void cleanApplicationData(Context context, String... filepaths) {
		deleteFolderFile(context.getCacheDir().getPath(), false);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null) {
			deleteFolderFile(context.getExternalCacheDir().getPath(), false);
		}
		for (String filePath : filepaths) {
			if (new File(filePath).exists()) {
				deleteFolderFile(filePath, false);
			}
		}
	}

	/** Deletes everything under the path, and the path itself when deleteThisPath is set. */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolderFile(child.getPath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
