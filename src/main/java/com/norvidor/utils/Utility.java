/*
 * File helpers: the external storage root path, path joining that keeps one separator, the file
 * name taken from a URL, and a file copy. The copy prints IOException instead of throwing it and
 * closes both streams through close, so callers get no exception when a copy fails.
 */
package com.norvidor.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件路径与文件操作工具类
 */
public class Utility {

	/**
	 * SD 卡根目录，以分隔符结尾
	 */
	public static String getSDCardPath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Adding the trailing separator lets callers append a relative name directly.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		return path;
	}

	/**
	 * 拼接两段路径，中间只保留一个分隔符
	 */
	public static String joinFilePath(String parent, String child) {
		if (parent == null || parent.length() == 0) {
			// An empty side returns the other unchanged, so joining "" with "" gives "".
			return child;
		}
		if (child == null || child.length() == 0) {
			return parent;
		}
		boolean parentEnds = parent.endsWith(File.separator);
		boolean childStarts = child.startsWith(File.separator);
		// With "/" as the separator: "a/" + "/b" gives "a/b"; "a/" + "b" and "a" + "/b" are just
		// joined; "a" + "b" becomes "a/b". Only one leading separator is removed, so "a/" + "//b"
		// gives "a//b".
		if (parentEnds && childStarts) {
			return parent + child.substring(1);
		}
		if (parentEnds || childStarts) {
			return parent + child;
		}
		return parent + File.separator + child;
	}

	/**
	 * 取 URL 最后一段作为文件名（去掉 ? 与 # 之后的部分）
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		// The query is cut before the fragment, so "a/b/x.jpg?v=1#t" becomes "a/b/x.jpg" and then
		// "x.jpg".
		int index = name.indexOf('?');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		index = name.indexOf('#');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		// lastIndexOf returns -1 when there is no slash, so adding 1 keeps the whole string; a
		// trailing slash gives "".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * 复制文件，目标存在时覆盖
	 */
	public static void copyFile(String sourcePath, String targetPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourcePath);
			// false truncates an existing target instead of appending to it.
			out = new FileOutputStream(targetPath, false);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 only at end of stream; len may be less than the buffer size, so only
			// that many bytes are written.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both close calls run even when opening a stream failed, because close skips null.
			close(in);
			close(out);
		}
	}

	/**
	 * 关闭流，忽略异常
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
