/*
 * Compresses media files into the app's cache directory. Files BitmapFactory can read as images go
 * through Luban; all other files go through VideoCompress at medium settings. The single-file
 * launch chooses the target directory and the branch, then forwards each library's callbacks to a
 * MediaCompressListener. The list launch starts one single-file job per path and collects the
 * results in a shared map keyed by index. It reports to MediasCompressListener once that map holds
 * an entry for every path.
 */
package com.brivitro.framework.compress;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brivitro.framework.compress.video.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MediaCompress {

    /**
     * 压缩媒体文件
     */
    public static void launch(Context context, List<String> medias, MediasCompressListener compressListener) {
        // Results are keyed by input position so they can be rebuilt in order, whatever order the
        // jobs finish in. A failed job stores null, so it still counts toward the map size.
        Map<Integer, File> fileMap = new HashMap<>();
        // With an empty list no job starts, and neither method of compressListener is ever called.
        for (int i = 0; i < medias.size(); i++) {
            final int index = i;
            launch(context, medias.get(i), new MediaCompressListener() {
                @Override
                public void onSuccess(File file) {
                    fileMap.put(index, file);
                    callback();
                }

                @Override
                public void onFail() {
                    fileMap.put(index, null);
                    callback();
                }

                private void callback() {
                    // Proceeds only once every index has an entry. For example, with three paths
                    // where index 1 failed, the map is {0:f0, 1:null, 2:f2}. The loop collects f0
                    // and f2, and since 2 differs from 3, onFail receives those two files.
                    if (fileMap.size() == medias.size()) {
                        //获取压缩成功数量
                        List<File> successList = new ArrayList<>();
                        for (int i = 0; i < fileMap.size(); i++) {
                            File file = fileMap.get(i);
                            if (file != null) {
                                successList.add(file);
                            }
                        }
                        if (successList.size() == medias.size()) {
                            compressListener.onSuccess(successList);
                        } else {
                            compressListener.onFail(successList);
                        }
                    }
                }
            });
        }

    }

    /**
     * 压缩单个媒体文件
     */
    public static void launch(Context context, String media, MediaCompressListener compressListener) {
        String basePath;
        // Uses the external cache directory when external storage is mounted or is not removable.
        // Otherwise it falls back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            basePath = context.getExternalCacheDir().getPath();
        } else {
            basePath = context.getCacheDir().getPath();
        }

        if (isImageFile(media)) { //是图片
            Luban.with(context)
                    .load(new File(media))
                    .setTargetDir(basePath)
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            if (null != compressListener) {
                                compressListener.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(File file) {
                            if (null != compressListener) {
                                compressListener.onSuccess(file);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (null != compressListener) {
                                compressListener.onFail();
                            }
                        }
                    })
                    .launch();    //启动压缩
        } else { //是视频
            // Video output goes to a new .mp4 file in the chosen directory, named by the current
            // time in milliseconds.
            String targetPath = basePath + "/" + System.currentTimeMillis() + ".mp4";
            VideoCompress.compressVideoMedium(media, targetPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    if (null != compressListener) {
                        compressListener.onStart();
                    }
                }

                @Override
                public void onSuccess() {
                    // onSuccess is forwarded only when the output file exists at targetPath.
                    // Otherwise this callback reports nothing to the listener.
                    if (null != compressListener) {
                        File file = new File(targetPath);
                        if (file.exists()) {
                            compressListener.onSuccess(file);
                        }
                    }
                }

                @Override
                public void onFail() {
                    if (null != compressListener) {
                        compressListener.onFail();
                    }
                }

                @Override
                public void onProgress(float percent) {
                    if (null != compressListener) {
                        compressListener.onProgress(percent);
                    }
                }
            });
        }
    }

    /**
     * 判断文件是不是图片文件
     */
    private static boolean isImageFile(String filePath) {
        // With inJustDecodeBounds set, decodeFile reads only the image header. It leaves outWidth
        // at -1 when the file cannot be decoded as an image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 如果图片大小为-1，则表示文件损坏或不是图片
        return options.outWidth != -1;
    }

    /**
     * Per-file callbacks. onStart and onProgress default to doing nothing, and onProgress is only
     * called on the video path.
     */
    public static abstract class MediaCompressListener {
        public void onStart() {
        }

        public void onProgress(float percent) {
        }

        public abstract void onSuccess(File file);

        public abstract void onFail();
    }

    /**
     * Batch result. onFail receives only the files that succeeded, in input order.
     */
    public static abstract class MediasCompressListener {
        public abstract void onSuccess(List<File> fileList);

        public abstract void onFail(List<File> fileList);
    }
}
