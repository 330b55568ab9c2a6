/*
 * Builds paths under a "Dianxin" folder at the root of external storage and caches each one in a
 * static field on the first call. getAppRootDir and getTempDir create their folders when missing,
 * while getLogFileName only builds a path.
 */
package com.galtedex.dianxin.helper;

import android.os.Environment;

import java.io.File;

/**
 * 
 * 此类用于管理SDcard存储，根据需要获取特定的目录
 * 
 */
public class SDcardHelper {
	private static final String ROOT_DIR_NAME = "Dianxin";
	private static final String TEMP = "temp";
	// 应用在SDcard上的根目录
	private static String ROOT_DIR;
	
	private static final String LOG_NAME = "lot.txt";
	private static String LOG_FILENAME;
	
	private static String TEMP_DIR;
	
	/**
	 * 获取外部存储目录
	 * 
	 * @return 外部存储目录
	 */
	private static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static String getAppRootDir() {
		// Folders are checked and created only on the first call; later calls return the cached
		// path even if the folder was removed since.
		if (ROOT_DIR == null) {
			ROOT_DIR = getExternalStorageDir() + File.separator + ROOT_DIR_NAME;
			File file = new File(ROOT_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return ROOT_DIR;
	}
	
	public static String getLogFileName() {
		if (LOG_FILENAME == null) {
			// Only the path is built here; no file is created.
			LOG_FILENAME = getAppRootDir() + File.separator + LOG_NAME;
		}
		return LOG_FILENAME;
	}
	
	public static String getTempDir() {
		if (TEMP_DIR == null) {
			TEMP_DIR = getAppRootDir() + File.separator + TEMP;
			File file = new File(TEMP_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return TEMP_DIR;
	}
}
