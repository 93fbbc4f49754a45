/*
 * Makes lowercase hex MD5 digests. getKey uses them to sign requests by hashing the timestamp
 * followed by APP_SECRET.
 */
package com.pelsalio.tq.doctor.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具：密码摘要与请求头的 key
 */
public class SecUtil {

    /**
     * 与服务器约定的应用密钥，只用于算请求头的 key(见 getKey)。
     */
    public static final String APP_SECRET = "tqdoctor-android-5e81c3b7";

    /**
     * md5 摘要，32 位小写十六进制，如 md5("123456") 得 "e10adc3949ba59abbe56e057f20f883e"；
     * 文字按 UTF-8 取字节
     */
    public static String md5(String text) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
        // Fixing UTF-8 makes a Chinese password hash to the same bytes on every device. A null
        // text throws NullPointerException.
        byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The mask drops sign extension. The byte 0xE1 is -31, and -31 >> 4 is -2; & 0xF gives
            // 14, so 'e', then the low nibble gives '1', making "e1".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /**
     * 请求头的 key：md5(时间戳 + APP_SECRET)。时间戳与请求头 t 的值相同(秒)。
     */
    public static String getKey(String timestamp) {
        // The timestamp comes first and must be the same string sent in header t, or the key will
        // not match.
        return md5(timestamp + APP_SECRET);
    }
}
