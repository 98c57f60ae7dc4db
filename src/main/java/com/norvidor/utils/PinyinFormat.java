/*
 * Package-local mirror of the pinyin library's format enum, converted to it by constant name.
 */
package com.norvidor.utils;

/**
 * 拼音格式，对应 jpinyin 的 com.github.stuxuhai.jpinyin.PinyinFormat
 */
public enum PinyinFormat {
	WITH_TONE_MARK, WITH_TONE_NUMBER, WITHOUT_TONE;

	/**
	 * valueOf(name()) needs every constant here to exist under the identical name in the library
	 * enum; a rename on either side makes valueOf throw IllegalArgumentException.
	 */
	com.github.stuxuhai.jpinyin.PinyinFormat toLibrary() {
		return com.github.stuxuhai.jpinyin.PinyinFormat.valueOf(name());
	}
}
