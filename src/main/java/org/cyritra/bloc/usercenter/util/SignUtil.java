package org.cyritra.bloc.usercenter.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具: 摘要转十六进制串
 */
public class SignUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Digests the UTF-8 bytes of text with the named algorithm ("MD5", "SHA-1", ...) and returns
	 * lower-case hex, e.g. encrypt("MD5", "") gives "d41d8cd98f00b204e9800998ecf8427e". Returns
	 * null for null text or an unknown algorithm.
	 */
	public static String encrypt(String algorithm, String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			JARLog.e("SignUtil", "no algorithm " + algorithm);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
