/*
 * Gives the rotation stored in an image file's EXIF data in degrees, decodes an image file scaled
 * down by powers of two to fit a pixel budget, and turns a bitmap by a given angle; the angle
 * getImageAngle returns is in the form rotateBitmap takes.
 */
package com.norlera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 图片压缩用的解码与旋转
 */
public class BitmapUtils {

    /**
     * 读取图片EXIF中的旋转角度，读不到时为0
     */
    public static int getImageAngle(File file) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, and any value other than the three plain
            // rotations, flips included, falls to the default and gives 0.
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block gives 0, so the image is left unturned.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按2的倍数缩小采样，使像素数不超过maxNumPixels
     */
    public static Bitmap parseBitmap(File file, int maxNumPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // The long cast keeps the product from overflowing int; for 4000x3000 with a budget of 3
        // 000 000, 12 000 000 is over, so sampleSize becomes 2, and 2000*1500 is not over, so the
        // loop stops at 2.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Copies the whole bitmap through the matrix with filtering on; at 90 or 270 degrees width
        // and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
