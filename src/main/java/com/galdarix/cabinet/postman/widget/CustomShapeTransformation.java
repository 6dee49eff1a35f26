/*
 * Glide transformation that masks an image with a drawable. It first paints the drawable onto a
 * pooled ARGB_8888 bitmap of the output size. It then draws the source onto the same canvas with
 * SRC_IN, so only pixels where the shape has coverage survive. equals, hashCode and the disk cache
 * key depend only on the shape resource id, so Glide treats instances with the same shape as one
 * transformation when caching.
 */
package com.galdarix.cabinet.postman.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that cuts the image to the shape of a drawable: only the pixels where the
 * drawable is opaque are kept.
 */
public class CustomShapeTransformation extends BitmapTransformation {

    private static final String ID = "com.galdarix.cabinet.postman.widget.CustomShapeTransformation";

    private Context mContext;
    private int mShapeRes;

    public CustomShapeTransformation(Context context, int shapeRes) {
        // The application context is kept instead of the caller's, so a transformation held in
        // Glide's caches does not pin an Activity.
        mContext = context.getApplicationContext();
        mShapeRes = shapeRes;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Drawable shape = ContextCompat.getDrawable(mContext, mShapeRes);
        shape.setBounds(0, 0, outWidth, outHeight);
        shape.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect with an outWidth by outHeight destination stretches the whole source
        // to fill the output. For example, a 200x100 source drawn into 100x100 is squeezed
        // horizontally.
        canvas.drawBitmap(toTransform, null, new Rect(0, 0, outWidth, outHeight), paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomShapeTransformation && ((CustomShapeTransformation) o).mShapeRes == mShapeRes;
    }

    @Override
    public int hashCode() {
        // The hash uses the same resource id as equals, so equal shapes always give equal hashes.
        return ID.hashCode() + mShapeRes;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the ID string followed by the resource id as decimal text, so a different
        // shape gives a different disk cache entry.
        messageDigest.update((ID + mShapeRes).getBytes(Charset.forName("UTF-8")));
    }
}
