/*
 * Turns handler messages into screens and back. Each start method stores the page's
 * CompletionHandler from msg.obj, then launches a camera, album or recording page with a request
 * code. onActivityResult uses that code to build a JSON result and completes the stored handler
 * exactly once. Only one request can be pending, since a new start overwrites the stored handler
 * and photo URI. Submission completes its own callback at once and never waits for a result.
 */
package com.norlera.model.impl;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Message;

import com.norlera.AntRecordVideoActivity;
import com.norlera.model.BaseAntJsInterface;
import com.norlera.service.AntzbLocationManager;
import com.norlera.utils.FileUtil;
import com.norlera.utils.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * AntHandler 的动作：打开相机、相册、录像页，启动提交服务；页面返回后把结果交给等待中的网页回调。
 * 成功结果 {"success":true,"url":本地文件路径[,"gpsCoord","gpsDirection","gpsTime"]}，
 * 失败 {"success":false,"message":原因}。
 */
public class HandlerEvent {

    /**
     * The photo codes differ only in which location onActivityResult attaches: GPS for
     * REQUEST_TAKE_PHOTO, mixed for REQUEST_TAKE_PHOTO_MIX.
     */
    public static final int REQUEST_TAKE_PHOTO = 10020;
    public static final int REQUEST_TAKE_PHOTO_MIX = 10021;
    public static final int REQUEST_ALBUM = 10022;
    /**
     * 录像页按这两个请求码等待GPS定位或混合定位
     */
    public static final int REQUEST_RECORD_VIDEO = 10030;
    public static final int REQUEST_RECORD_VIDEO_MIX = 10031;

    /**
     * Set by every start method except submitTask and cleared by complete, so a non-null value
     * means a page is still waiting.
     */
    private CompletionHandler<String> mCompletionHandler;
    /**
     * Read by success() only for files whose names end in .jpg.
     */
    private boolean mCompress;
    /**
     * Only its last path segment is used later, joined to the avatar directory to find the photo.
     */
    private Uri mPhotoUri;

    public void takePhoto(Activity activity, Message msg) {
        mCompletionHandler = (CompletionHandler<String>) msg.obj;
        mCompress = msg.getData().getBoolean("compress");
        // Any what other than TAKE_PHOTO maps to the mixed request code.
        int requestCode = msg.what == BaseAntJsInterface.TAKE_PHOTO ? REQUEST_TAKE_PHOTO : REQUEST_TAKE_PHOTO_MIX;
        mPhotoUri = IntentUtil.startTakePhoto(activity, requestCode);
        // With no target file, the page gets a failure immediately and the handler is cleared, so
        // a later result for this code is ignored.
        if (mPhotoUri == null) {
            complete(fail("创建图片文件失败"));
        }
    }

    public void openAlbum(Activity activity, Message msg) {
        mCompletionHandler = (CompletionHandler<String>) msg.obj;
        mCompress = msg.getData().getBoolean("compress");
        IntentUtil.startAlbumIntent(activity, REQUEST_ALBUM);
    }

    public void recordVideo(Activity activity, Message msg) {
        mCompletionHandler = (CompletionHandler<String>) msg.obj;
        int requestCode = msg.what == BaseAntJsInterface.RECORD_VIDEO ? REQUEST_RECORD_VIDEO : REQUEST_RECORD_VIDEO_MIX;
        // The recording page gets the int stored under "second" and also the whole message bundle.
        IntentUtil.startRecordView(activity, requestCode, msg.getData().getInt("second"), msg.getData());
    }

    /**
     * 启动提交服务，进度由服务经广播交给网页的errorhandler
     */
    public void submitTask(Activity activity, Message msg) {
        // The page callback is completed with success right away, however the submission later
        // goes. mCompletionHandler is not touched, so a pending photo or video request stays
        // pending.
        IntentUtil.startSubmitTaskService(activity, msg.getData());
        try {
            JSONObject object = new JSONObject();
            object.put("success", true);
            object.put("message", "任务开始提交");
            ((CompletionHandler) msg.obj).complete(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results that arrive with no waiting callback, for example after complete has already
        // run, are ignored.
        if (mCompletionHandler == null) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                case REQUEST_TAKE_PHOTO_MIX:
                    // 相机把照片写进startTakePhoto给出的文件
                    File photo = new File(FileUtil.getAvatarPath(), mPhotoUri.getLastPathSegment());
                    // The result Intent is not used for photos; the file is found by name. An
                    // empty file counts as cancelled even with RESULT_OK, and the file is deleted,
                    // so no zero-length photo is left.
                    if (resultCode == Activity.RESULT_OK && photo.length() > 0) {
                        complete(success(photo, requestCode == REQUEST_TAKE_PHOTO
                                ? AntzbLocationManager.getInstance().getGpsLocation()
                                : AntzbLocationManager.getInstance().getMixLocation()));
                    } else {
                        FileUtil.deleteFile(photo.getPath());
                        complete(fail("取消拍照"));
                    }
                    break;
                case REQUEST_ALBUM:
                    // A content URI is required. The picked image is copied into a new app file,
                    // so the page receives a local path rather than the URI.
                    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                        File image = FileUtil.createImageFile(activity);
                        InputStream in = activity.getContentResolver().openInputStream(data.getData());
                        OutputStream out = new FileOutputStream(image);
                        // The copy uses an 8 KB buffer until read returns -1. Any I/O exception
                        // falls through to the catch below.
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                        out.close();
                        // Album results never carry location fields.
                        complete(success(image, null));
                    } else {
                        complete(fail("取消选择图片"));
                    }
                    break;
                case REQUEST_RECORD_VIDEO:
                case REQUEST_RECORD_VIDEO_MIX:
                    // The recording page signals success with result code 1004, and the path comes
                    // from its VIDEOPATH extra. RESULT_OK (-1) therefore lands in the cancel
                    // branch.
                    if (resultCode == 1004 && data != null) {
                        complete(success(new File(data.getStringExtra(AntRecordVideoActivity.VIDEOPATH)),
                                requestCode == REQUEST_RECORD_VIDEO
                                        ? AntzbLocationManager.getInstance().getGpsLocation()
                                        : AntzbLocationManager.getInstance().getMixLocation()));
                    } else {
                        complete(fail("取消录制"));
                    }
                    break;
                // Other request codes leave the callback pending.
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            complete(fail("处理结果出错"));
        }
    }

    /**
     * 成功结果：文件路径，及拍摄时的定位(有则带上，字段同getGPS)；照片按需压缩
     */
    private String success(File file, Location location) throws Exception {
        // The compression check is case-sensitive: "a.jpg" is resized but "a.JPG" is not. Resizing
        // runs before the path is reported.
        if (mCompress && file.getName().endsWith(".jpg")) {
            FileUtil.resizeImageSize(file.getPath());
        }
        JSONObject object = new JSONObject();
        object.put("success", true);
        object.put("url", file.getPath());
        if (location != null) {
            // Longitude comes first, so longitude 120.5 and latitude 30.2 give "120.5,30.2". The
            // bearing is in degrees, and the time is in milliseconds since the epoch.
            object.put("gpsCoord", location.getLongitude() + "," + location.getLatitude());
            object.put("gpsDirection", location.getBearing());
            object.put("gpsTime", location.getTime());
        }
        return object.toString();
    }

    /**
     * put declares a checked JSONException, hence the catch. The result is
     * {"success":false,"message":...}.
     */
    private String fail(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("success", false);
            object.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Clearing the handler after use means a second result or a late failure does nothing.
     */
    private void complete(String result) {
        if (mCompletionHandler != null) {
            mCompletionHandler.complete(result);
            mCompletionHandler = null;
        }
    }
}
