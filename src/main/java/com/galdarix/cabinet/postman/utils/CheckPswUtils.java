/*
 * Two helpers: decoding Base64 text into a Bitmap, and rejecting passwords that contain easy digit
 * patterns.
 */
package com.galdarix.cabinet.postman.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class CheckPswUtils {
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns false when s contains five consecutive ascending or descending digits or four equal
     * digits, checking only 1 through 9; e.g. "a54321" fails, "135790" passes.
     */
    public static boolean checkPas(String s) {
        //连续五位数字或四位相同数字
        if (s.contains("12345") || s.contains("23456") || s.contains("34567") || s.contains("45678")
                || s.contains("56789") || s.contains("98765") || s.contains("87654") || s.contains("76543")
                || s.contains("65432") || s.contains("54321") || s.contains("1111") || s.contains("2222")
                || s.contains("3333") || s.contains("4444") || s.contains("5555") || s.contains("6666")
                || s.contains("7777") || s.contains("8888") || s.contains("9999")) {
            return false;
        } else {
            return true;
        }
    }

}
