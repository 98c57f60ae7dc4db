/*
 * Replacement for the local Luban image-compression wrapper module, which no registry serves: a synchronous compression and a recursive delete.
 */
package com.example.lubanlibrary;

import java.io.File;

public class LubanUtils {
	/** Compresses the image into a JPEG beside it (1280 px long side, quality 60); the original file if that fails. */
	public static File compress(File file) {
		try {
			return Luban.compress(file, null, 0, 0, 60, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return file;
		}
	}

	/** Deletes the file, or the directory with everything in it. */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
