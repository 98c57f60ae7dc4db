/*
 * Replacement for the local Luban image-compression wrapper module, which no registry serves: writes bytes (a camera picture) into a file.
 */
package com.example.lubanlibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PathUtils {
	/** Writes data to dir/name (creating dir) and returns that file. */
	public static File getFile(byte[] data, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
