/*
 * Keeps one shared set of camera-capture settings for the whole process: a target file path and a
 * result callback, both set through chained setters. take() asks for camera and external-storage
 * write permissions and, once they are granted, opens TackPictureActivity. The Intent carries no
 * extras, so the path and callback exist only on this eagerly created instance and have to be set
 * before take() is called.
 */
package com.brivitro.framework.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.photo.ui.TackPictureActivity;

public class CameraManager {

    private static CameraManager instance = new CameraManager();
    /**
     * Computed once, when the single instance is built: the external storage root plus the current
     * time in milliseconds, for example "/storage/emulated/0/1700000000000.jpg". Every take()
     * without a setSavePath() call therefore reuses that same file name.
     */
    private String savePath = Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg";
    private ITakePictureCallBack iTakePictureCallBack;

    private CameraManager() {

    }

    public static CameraManager getInstance() {
        return instance;
    }

    public CameraManager setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public CameraManager setTakePictureCallBack(ITakePictureCallBack iTakePictureCallBack) {
        this.iTakePictureCallBack = iTakePictureCallBack;
        return this;
    }

    public void take(Activity activity) {
        PermissionManager.getInstance().request(activity, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionResult(boolean hasPermission) {
                if (hasPermission) {
                    activity.startActivity(new Intent(activity, TackPictureActivity.class));
                } else {
                    Log.e("PhotoError", "no Permission");
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public String getSavePath() {
        return savePath;
    }

    public ITakePictureCallBack getTakePictureCallBack() {
        return iTakePictureCallBack;
    }

    /**
     * Sets the reference to null, so getTakePictureCallBack() returns null until a new callback is
     * set.
     */
    public void removeTakePictureCallBack() {
        this.iTakePictureCallBack = null;
    }

    public interface ITakePictureCallBack {
        void onTake(String filePath);
    }
}
