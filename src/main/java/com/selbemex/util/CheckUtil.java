/*
 * Offers two static input checks, each answering false for null input.
 */
package com.selbemex.util;

/**
 * 输入校验
 */
public class CheckUtil {

	/**
	 * 字符串长度是否在 [minLength, maxLength] 之内（按字符数）
	 */
	public static boolean isStringValid(String str, int minLength, int maxLength) {
		if (str == null) {
			return false;
		}
		// length counts UTF-16 units, so a character outside the basic plane such as an emoji
		// counts as 2.
		int length = str.length();
		return length >= minLength && length <= maxLength;
	}

	/**
	 * 是否含有空白字符
	 */
	public static boolean containBlank(String str) {
		// matches needs the whole string to fit, hence the leading and trailing .* around \s; an
		// empty string gives false.
		return str != null && str.matches(".*\\s.*");
	}
}
