package com.selbemex.util;

import android.util.Base64;

import com.selbemex.ConstantValue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（登录、注册的帐号密码）。服务端用同一方案解密：
 * AES/CBC/PKCS5Padding，密钥为 keyStr（UTF-8）的 16 字节 MD5 摘要，
 * 向量为 ConstantValue.IV 的 UTF-8 字节，密文为不换行的 Base64。
 */
public class AESUtils4 {
	private static final String CIPHER = "AES/CBC/PKCS5Padding";

	/**
	 * 加密
	 * @param text 明文
	 * @param keyStr 密钥串
	 * @return Base64 密文，失败时为 null
	 */
	public static String encrypt(String text, String keyStr) {
		try {
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, keyStr);
			// A null text or key throws here or in getCipher. The catch below turns that into a
			// null result.
			byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP keeps the ciphertext on one line, so it can be sent as a single form value.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密
	 * @param base64 encrypt 得到的密文
	 * @param keyStr 密钥串
	 * @return 明文，失败时为 null
	 */
	public static String desEncrypt(String base64, String keyStr) {
		try {
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE, keyStr);
			// The input must be NO_WRAP Base64 from encrypt. A wrong key usually fails padding
			// checks and returns null, rather than yielding garbage.
			byte[] data = cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher getCipher(int mode, String keyStr) throws Exception {
		// MD5 always yields 16 bytes, so the key is AES-128 whatever the length of keyStr.
		byte[] key = MessageDigest.getInstance("MD5").digest(
				keyStr.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance(CIPHER);
		// CBC needs a 16-byte IV. If the UTF-8 bytes of ConstantValue.IV have any other length,
		// init throws and the caller receives null.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(
				ConstantValue.IV.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}
}
