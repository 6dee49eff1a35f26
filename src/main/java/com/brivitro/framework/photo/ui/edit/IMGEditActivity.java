/*
 * Lets the user rotate one image and save it. onCreate decodes the whole image from the content
 * URI into memory and finishes at once if it cannot. Rotate only turns the ImageView, while
 * degrees records the total. save applies that rotation to the bitmap with a Matrix, writes a
 * full-quality JPEG and returns its path to the caller.
 */
package com.brivitro.framework.photo.ui.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image editor: shows the image of IMAGE_URI, turns it by quarter turns, and on done writes it as
 * a JPEG to IMAGE_SAVE_PATH (a new file in the cache folder when none is given). The result is
 * RESULT_OK with the written path under IMAGE_SAVE_PATH.
 */
public class IMGEditActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private Bitmap bitmap;
    private int degrees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_img_edit);

        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        // An IOException is logged and leaves bitmap null, which the next check turns into
        // finish(); the stream is closed either way.
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e("PhotoError", "open image", e);
        }
        if (bitmap == null) {
            // The caller then gets the default RESULT_CANCELED with no data.
            finish();
            return;
        }

        final ImageView ivImage = findViewById(R.id.ivImage);
        ivImage.setImageBitmap(bitmap);

        findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btRotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps degrees at 0, 90, 180 or 270; four taps return to 0, and save then skips
                // the rotated copy.
                degrees = (degrees + 90) % 360;
                ivImage.setRotation(degrees);
            }
        });

        findViewById(R.id.btDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        if (TextUtils.isEmpty(savePath)) {
            // Named by the current time in milliseconds, inside the app's cache folder.
            savePath = new File(getCacheDir(), System.currentTimeMillis() + ".jpg").getPath();
        }

        Bitmap result = bitmap;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // filter true smooths the rotated pixels; at 90 or 270 the width and height swap, so
            // 400x300 becomes 300x400.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        try (FileOutputStream outputStream = new FileOutputStream(savePath)) {
            // Quality 100 gives the largest JPEG, and the source format is not kept, so a PNG
            // input is also saved as JPEG.
            result.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            Log.e("PhotoError", "save image", e);
            // A failed write closes the screen with no result, so the caller sees a cancel.
            finish();
            return;
        }

        Intent data = new Intent();
        // The same key as the input extra now holds the path actually written, which is the
        // generated cache path when none was given.
        data.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
