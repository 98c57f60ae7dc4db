package com.norvidor.utils;

/**
 * 读应用目录下的小文本文件，转给 {@link IOUtils}
 */
public class FileUtil {

	/**
	 * @param path 以 '/' 开头、相对应用目录的文件名，如 "/topid.txt"
	 * @return 文件内容，没有时返回 ""
	 */
	public static String readFile(String path) {
		return IOUtils.readTopid(path);
	}
}
