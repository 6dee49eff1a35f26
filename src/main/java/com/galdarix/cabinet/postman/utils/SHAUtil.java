/*
 * Hashes text with SHA-1 over its UTF-8 bytes and returns 40 lowercase hex digits; a failing
 * digest or charset lookup is thrown to the caller.
 */
package com.galdarix.cabinet.postman.utils;

import java.security.MessageDigest;

public class SHAUtil {

    public static String shaEncode(String inStr) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(inStr.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
