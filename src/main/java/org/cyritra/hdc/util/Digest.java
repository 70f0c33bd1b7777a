package org.cyritra.hdc.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要：按算法名（如 MD5）对 UTF-8 文本求摘要，返回小写十六进制。
 */
public class Digest {

    public static String hash(String algorithm, String in) {
        try {
            // An unknown algorithm name makes getInstance throw, rethrown as
            // IllegalArgumentException. A null input throws NullPointerException.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(in.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The & 0xf is needed because >> sign-extends negative bytes. For example, byte
                // 0xA5 gives 'a', '5', and a 16-byte digest gives 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is treated as impossible.
            throw new IllegalStateException(e);
        }
    }
}
