/*
 * Front end for picking media, built as a lazily created singleton that wraps one PhotoConfig.
 * Each setter writes a single option into that config and returns this, so calls can be chained
 * before launch(). launch() asks for read-storage permission and, once granted, opens
 * PhotoSelectActivity with a custom transition. The config is not put on the Intent; other code
 * reads it back through getInstance().getPhotoConfig(), as PhotoSelectAdapter does for the photo
 * type. clear() drops the singleton, so the next getInstance() starts again from a default config.
 */
package com.brivitro.framework.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.photo.config.PhotoConfig;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.loader.PhotoLoader;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;

public class PhotoPicker {

    private PhotoConfig photoConfig;
    private static PhotoPicker mPhotoPicker;

    private PhotoPicker() {
        photoConfig = new PhotoConfig();
    }

    public static PhotoPicker getInstance() {
        // The instance is built on first access, or again after clear(). A new PhotoPicker always
        // starts with a fresh default PhotoConfig, so any earlier settings are gone.
        if (mPhotoPicker == null) {
            mPhotoPicker = new PhotoPicker();
        }
        return mPhotoPicker;
    }

    /**
     * 释放资源
     */
    public void clear() {
        // Only the static reference is dropped. A caller that still holds the old object keeps its
        // config, but getInstance() builds a new one, so options set before clear() no longer
        // reach the picker screen.
        mPhotoPicker = null;
    }

    public PhotoPicker setMaxCount(int count) {
        photoConfig.setMaxCount(count);
        return this;
    }

    public PhotoPicker setRowCount(int row) {
        photoConfig.setRowCount(row);
        return this;
    }

    public PhotoPicker setCanPreView(boolean canPreView) {
        photoConfig.setCanPreView(canPreView);
        return this;
    }

    public PhotoPicker setReverseSelect(boolean reverseSelect) {
        photoConfig.setReverseSelect(reverseSelect);
        return this;
    }

    public PhotoPicker setShowOriginalDrawing(boolean showOriginalDrawing) {
        photoConfig.setShowOriginalDrawing(showOriginalDrawing);
        return this;
    }

    public PhotoPicker setSwitchType(ImageSwitchType switchType) {
        photoConfig.setSwitchType(switchType);
        return this;
    }

    public PhotoPicker setMediaSelectType(MediaSelectType selectType) {
        photoConfig.setMediaSelectType(selectType);
        return this;
    }

    public PhotoPicker setSelectResultCallBack(SelectResultCallBack selectResultCallBack) {
        photoConfig.setSelectResultCallBack(selectResultCallBack);
        return this;
    }

    public PhotoPicker setSelectErrorCallBack(SelectErrorListener selectErrorListener) {
        photoConfig.setSelectErrorListener(selectErrorListener);
        return this;
    }

    public PhotoPicker setPhotoLoader(PhotoLoader photoLoader) {
        photoConfig.setPhotoLoader(photoLoader);
        return this;
    }

    public PhotoPicker setSavePath(String savePath) {
        photoConfig.setSavePath(savePath);
        return this;
    }

    public PhotoPicker setPositionType(PositionType positionType) {
        photoConfig.setPositionType(positionType);
        return this;
    }

    public PhotoPicker setPhotoType(PhotoType photoType) {
        photoConfig.setPhotoType(photoType);
        return this;
    }

    public PhotoPicker setFileMaxSize(int fileMaxSize) {
        photoConfig.setFileMaxSize(fileMaxSize);
        return this;
    }

    /**
     * Setters have to be called before this method, because the selection screen reads its options
     * from the shared config.
     */
    public void launch(Activity activity) {
        PermissionManager.getInstance().request(activity, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionResult(boolean hasPermission) {
                if (hasPermission) {
                    activity.startActivity(new Intent(activity, PhotoSelectActivity.class));
                    // Has to run right after startActivity. Its arguments are the enter animation
                    // for the new screen (tran_out) and the exit animation for this one
                    // (fake_anim).
                    activity.overridePendingTransition(R.anim.tran_out, R.anim.fake_anim);
                } else {
                    // On denial the code only logs; the listener set with setSelectErrorCallBack
                    // is not called here.
                    Log.e("PhotoError", "no Permission");
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public PhotoConfig getPhotoConfig() {
        return photoConfig;
    }
}
