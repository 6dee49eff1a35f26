/*
 * Text helpers for a Base64 round trip over UTF-8 bytes and for a lowercase hex MD5 digest;
 * md5Encrypt returns exactly what getMD5 returns.
 */
package com.galdarix.cabinet.postman.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * Null or empty input comes back unchanged. Otherwise the UTF-8 bytes are Base64-encoded, and
     * NO_WRAP keeps the result on one line.
     */
    public static String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String getMD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, so the result is always 32
            // characters. The & 0xff widens a byte to an int from 0 to 255, so -1 prints as ff.
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String md5Encrypt(String data) {
        return getMD5(data);
    }
}
