/*
 * Builds short random strings from a 62-character alphabet of lowercase letters, uppercase letters
 * and digits, using one shared SecureRandom.
 */
package com.selbemex.util;

import java.security.SecureRandom;

/**
 * 随机串生成
 */
public class RandomUtil {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 4 位随机种子（字母和数字），随请求明文发送，并拼入加密密钥
	 */
	public static String getRawSeed4() {
		StringBuilder sb = new StringBuilder(4);
		for (int i = 0; i < 4; i++) {
			// nextInt(62) gives an index 0..61, so each of the 4 characters is drawn
			// independently.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
