/*
 * Builds a signature string: each entry of the sorted map is written as key=value&, key=<key> is
 * appended, and the lowercase MD5 hex of that text is returned. For example, {a=1, b=2} with key k
 * hashes "a=1&b=2&key=k".
 */
package com.galdarix.cabinet.postman.utils;

import java.util.Map;
import java.util.SortedMap;

public class CreateSign {

    public static String createSign(String key, SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(key);
        return DigestUtils.getMD5(sb.toString());
    }
}
