/*
 * Wraps the app's Intent launches: opening the web page activity with user and company parameters,
 * capturing a photo into a file from FileUtil, recording and playing video, picking a gallery
 * image and starting the background submit service. On Android N and later, files go to other apps
 * as content URIs from the FileProvider whose authority is the package name plus .sdkprovider,
 * with permission grants; older versions use file URIs. Results come back to the calling
 * Activity's onActivityResult under the request code passed in.
 */
package com.norlera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.norlera.AntRecordVideoActivity;
import com.norlera.AntzbActivity;
import com.norlera.service.AsynSubmitMissionIntentService;

import java.io.File;
import java.util.List;

public class IntentUtil {


    /**
     * Each of the three arguments must be non-blank, or an Exception is thrown before anything
     * starts.
     */
    public static void startAntzbPage(Context context, String url, String uid, String companyId)
            throws Exception {
        if (url == null || url.trim().length() == 0)
            throw new Exception("请输入跳转界面url");

        if (uid == null || uid.trim().length() == 0)
            throw new Exception("请输入uid");

        if (companyId == null || companyId.trim().length() == 0)
            throw new Exception("请输入companyId");

        Intent intent = new Intent(context, AntzbActivity.class);
        // Values are appended without URL encoding: url base, uid 7 and companyId 9 give
        // base?outUid=7&companyId=9.
        intent.putExtra("antzburl", url + "?outUid=" + uid + "&companyId=" + companyId);
        context.startActivity(intent);
    }


    /**
     * Returns the Uri the camera writes to, or null when the file could not be created; callers
     * keep it to find the photo when the request code comes back.
     */
    public static Uri startTakePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;

        File temp = FileUtil.createImageFile(activity);

        if (temp == null)
            return null;

        // From N on, a file URI handed to another app raises FileUriExposedException for apps
        // targeting N or later, so a FileProvider content URI is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            uri = Uri.fromFile(temp);
        else
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".sdkprovider", temp);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The null check follows putExtra, but a null uri still ends the method before any
        // activity starts.
        if (uri == null)
            return null;

        // The flags reach only the activity that finally handles the intent; granting to every
        // matching camera app lets whichever one runs write to the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> resInfoList =
                    activity.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        activity.startActivityForResult(intent, requestCode);
        return uri;

    }

    /**
     * 录像
     */
    public static void startRecordView(Activity activity, int requestCode, int durationLimit, Bundle extras) {
        // Starts the app's own recording activity, so the MediaStore extras only matter as far as
        // AntRecordVideoActivity reads them; the request code also travels as the requestcode
        // extra.
        Intent intent = new Intent(activity, AntRecordVideoActivity.class);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);//视频最大时长
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);

        //这个方法是视频录制时长到了之后会主动退出的监听！
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        intent.putExtra("requestcode", requestCode);
        // Caller extras are added last, so any key they share with the extras above replaces those
        // values.
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 录像
     */
    public static void startRecordView(Activity activity, int requestCode, int durationLimit) {
        // Same as the overload above, without caller extras.
        Intent intent = new Intent(activity, AntRecordVideoActivity.class);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);//视频最大时长
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);

        //这个方法是视频录制时长到了之后会主动退出的监听！
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        intent.putExtra("requestcode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 播放
     */
    public static void playVideo(Context activity, String localCachePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri playUri;
        // A null context falls back to a file URI, and then nothing is launched because there is
        // no context to start from.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || activity == null) {
            playUri = Uri.fromFile(new File(localCachePath));
        } else {
            playUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".sdkprovider",
                    new File(localCachePath));
            // Only read access is granted, since the viewing app only needs to read the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(playUri, "video/*");
        if (activity != null)
            activity.startActivity(intent);
    }

    /**
     * 开启异步提交任务线程服务
     */
    public static void startSubmitTaskService(Context context, Bundle bundle) {
        Intent triggerMissionIntent = new Intent(context, AsynSubmitMissionIntentService.class);
        // The bundle's entries become the service's extras, which is how the task data reaches it.
        triggerMissionIntent.putExtras(bundle);
        context.startService(triggerMissionIntent);
    }

    /**
     * 选择相册
     */
    public static void startAlbumIntent(Activity activity, int requestCode) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the choice to items that can be opened as a stream through
        // ContentResolver.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

}
