/*
 * Checked exception that wraps the pinyin library's failure, so callers depend only on this
 * package's type.
 */
package com.norvidor.utils;

/**
 * 汉字转拼音失败，包装 jpinyin 的 com.github.stuxuhai.jpinyin.PinyinException
 */
public class PinyinException extends Exception {

	private static final long serialVersionUID = 1L;

	public PinyinException(Throwable cause) {
		// The cause's message becomes this exception's message, so getMessage reads the same as on
		// the wrapped exception.
		super(cause.getMessage(), cause);
	}
}
