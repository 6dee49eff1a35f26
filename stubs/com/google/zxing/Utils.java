// Stand-in for the scanner module's com.google.zxing.Utils, which is in no zxing artifact (working
// replacement on zxing core). getQRCodeContent splits a scanned text into its key=value pairs
// ("terminalNo=T01&name=x", or the query part of a URL); Create2DCode draws a QR code bitmap with
// zxing's QRCodeWriter.
package com.google.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    private static final int QR_SIZE = 300;

    public static Map<String, String> getQRCodeContent(String text) {
        Map<String, String> contents = new HashMap<>();
        int query = text.indexOf('?');
        String pairs = query >= 0 ? text.substring(query + 1) : text;
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                contents.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return contents;
    }

    public static Bitmap Create2DCode(String text) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
