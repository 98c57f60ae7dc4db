/*
 * Static wrappers around the jpinyin PinyinHelper that turn its checked exception into this
 * package's PinyinException and turn this package's PinyinFormat into the library's through
 * toLibrary.
 */
package com.norvidor.utils;

/**
 * 汉字转拼音，转给 jpinyin（com.github.stuxuhai:jpinyin）
 */
public class PinyinHelper {

	/**
	 * 转为拼音字符串，separator 为各字拼音之间的分隔符
	 */
	public static String convertToPinyinString(String str, String separator, PinyinFormat format)
			throws PinyinException {
		try {
			// format must not be null, because toLibrary is called on it before the library is
			// reached.
			return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator,
					format.toLibrary());
		} catch (com.github.stuxuhai.jpinyin.PinyinException e) {
			throw new PinyinException(e);
		}
	}

	/**
	 * 拼音首字母，如"中国" → "zg"
	 */
	public static String getShortPinyin(String str) throws PinyinException {
		try {
			// Failures surface as the wrapper exception, with the library exception kept as its
			// cause.
			return com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(str);
		} catch (com.github.stuxuhai.jpinyin.PinyinException e) {
			throw new PinyinException(e);
		}
	}
}
