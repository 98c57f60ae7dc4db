/*
 * Builds the recording file path under a fixed folder on external storage, creating the folder
 * when it is missing; when storage is not mounted the prefix is empty, leaving only the bare file
 * name.
 */
package com.brivezo.media;

import android.os.Environment;

import java.io.File;

public final class Util {
	
	private static final String DIRECTORY_NAME = "jbs/recorder";
	
	/**
	 * 返回录音保存的文件路径
	 */
	public static String getRecordUploadPath(String fileName) {
		return getSDDirectory() + fileName;
	}
	
	private static String getSDDirectory() {
		String path = "";
		// 有SD卡，并且可读写
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			path = path + DIRECTORY_NAME  + File.separator;
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return path;
	}
}
