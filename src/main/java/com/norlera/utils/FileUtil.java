/*
 * Builds paths for folders under the external storage root, creates empty image and video files
 * there, appends text and stack traces to a log file per day, and rewrites photos after rotating
 * or downscaling them. Log writes can go through a single-thread executor, so queued entries are
 * appended one at a time in the order they were queued. Both photo helpers decode a file, change
 * the bitmap in memory and write it back over the same path as JPEG at quality 100.
 */
package com.norlera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers for files under the "norlera" folder on external storage. Each directory getter
 * except getRootPath creates its folder when it is missing.
 */
public class FileUtil {

    /**
     * Relative to the external storage root; getAvatarPath resolves it, and both createImageFile
     * and createVideoFile put their files there.
     */
    static final String avatarDirPath = "norlera/image";
    //头像文件目录

    static final String cacheDirPath = "norlera/cache";
    //缓存文件目录

    static final String logDirPath = "norlera/log";
    //日志存放

    static final String ossRecord = "norlera/oss_record/";
    //oss断点续传的上传记录存放

    static final int maxNumPixels = 1498176;
    //限制最大像素数量，单位：个像素

    public static final String rootPath = "norlera"; //根目录


    /**
     * sdcard root dir
     */
    public static String getRootPath() {
        // The result ends with a slash; with a storage root of /storage/emulated/0 it gives
        // /storage/emulated/0/ followed by rootPath and a slash.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + rootPath + "/";
    }


    /**
     * The result has no trailing slash, so callers join it to a file name with new File(dir, name)
     * or add the separator themselves.
     */
    public static String getAntRootCachePath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + cacheDirPath;
        File file = new File(path);
        // The path is returned whether or not mkdirs succeeds, so it may still not exist when this
        // returns.
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    public static String getAntLogPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + logDirPath;
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    public static String getAvatarPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + avatarDirPath;
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }



    /**
     * 根据设备UUID创建文件图片
     */
    public static File createImageFile(Context context) {
        // AntzbUtil.getDeviceUUID gives a new UUID on every call, so each photo gets a file of its own.
        File imgFile = new File(getAvatarPath(), AntzbUtil.getDeviceUUID(context) + ".jpg");
        // When a file with that name already exists, or createNewFile reports that nothing was
        // created, the method returns null rather than reusing the file; IntentUtil.startTakePhoto
        // treats null as failure.
        if (!imgFile.exists()) {
            try {
                // getAvatarPath has already tried to create this folder; this check tries once
                // more just before the file is created.
                if (!imgFile.getParentFile().exists()) {
                    imgFile.getParentFile().mkdirs();
                }

                if (imgFile.createNewFile())
                    return imgFile;
            } catch (IOException e) {
                // An IOException is printed and the method falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据设备UUID创建视频
     */
    public static File createVideoFile(Context context) {
        // Videos share the image folder and the UUID naming, with the .mp4 extension.
        File videoFile = new File(getAvatarPath(), AntzbUtil.getDeviceUUID(context) + ".mp4");
        // Follows the same rules as createImageFile: null when the name is taken or creation
        // fails.
        if (!videoFile.exists()) {
            try {
                if (!videoFile.getParentFile().exists()) {
                    videoFile.getParentFile().mkdirs();
                }

                if (videoFile.createNewFile())
                    return videoFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 创建文件
     */
    public static void createFile(String path) throws IOException {
        // Does nothing when the path already exists, even if it is a directory; an IOException
        // from createNewFile goes to the caller.
        File file = new File(path);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        // A missing file is ignored, and the result of delete is discarded, so a failed delete
        // raises nothing.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * OSS断点续传记录文件目录
     */
    public static String getOSSRecordFile() {
        // ossRecord ends with a slash, so this path ends with one too, unlike the cache, log and
        // avatar getters.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ossRecord;
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }


    /**
     * One worker thread, so entries queued by the asynWriteLog overloads are written one after
     * another in the order they were queued and do not interleave with each other.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Returns at once; the task holds the exception and logs it later on the worker thread.
     */
    public static void asynWriteLog(final Exception e) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                writeLog(e);
            }
        });
    }


    public static void asynWriteLog(final String string) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                writeLog(string);
            }
        });
    }

    /**
     * Writes only the stack frames, one line per frame; the exception's message is not written,
     * and a null exception or null trace writes nothing.
     */
    public static void writeLog(Exception e) {
        if (e == null) {
            return;
        }

        StackTraceElement[] es = e.getStackTrace();

        if (es == null)
            return;

        // Each frame is a separate writeLog call, so the day's file is opened and closed once per
        // frame.
        for (StackTraceElement s : es) {
            writeLog(s.toString() + "\n");
        }
    }

    /**
     * No timestamp or newline is added to the text; the caller supplies any separator.
     */
    public static void writeLog(String string) {

        long currTime = Calendar.getInstance().getTimeInMillis();
        // The pattern yyyy-MM-dd in the default time zone gives one file per calendar day, so
        // entries move to a new file when the day changes.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(currTime);

        File f = new File(FileUtil.getAntLogPath(), time + ".txt");

        FileWriter writer = null;
        try {
            // Append mode keeps earlier entries of the same day and creates the file when it is
            // absent.
            writer = new FileWriter(f, true);
            writer.write(string);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even after a failed write.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * 照片旋转
     *
     * @param filePath 文件路径
     * @param angle    旋转角度
     */

    public static void rotatePhoto(String filePath, int angle) {
        // Decodes the image at full size, rotates it in memory and writes it back over the source
        // path as JPEG, so a source in another format also ends up JPEG-encoded under its old
        // name.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        Matrix matrix = new Matrix();
        matrix.reset();
        // A positive angle turns the image clockwise; createBitmap sizes the result to the rotated
        // bounds, so a 90-degree turn of a 400x300 image gives 300x400.
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the source object itself when the matrix changes nothing, as
        // with an angle of 0, so the source is recycled only when a new bitmap was made.
        if (rotatedBitmap != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
        bitmap = rotatedBitmap;

        if (bitmap != null) {
            OutputStream stream = null;
            try {
                stream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 图片需要压缩
     *
     * @param filePath 文件路径
     */

    public static void resizeImageSize(String filePath) {
        // The angle is read before the file is overwritten, because the rewrite replaces the bytes
        // it was read from.
        File imageFile = new File(filePath);

        //以下给的压缩分辨率的宽度 * 高度 = 限制的像素
        int angle = BitmapUtils.getImageAngle(imageFile);
        // Decoding with maxNumPixels as the limit is the only step that uses the size limit; the
        // rest of the method rotates and writes.
        Bitmap originalBitmap = BitmapUtils.parseBitmap(imageFile, FileUtil.maxNumPixels);
        // A zero angle skips rotation and writes the decoded bitmap back as it is.
        if (angle != 0) {
            Bitmap tmpBitmap = BitmapUtils.rotateBitmap(angle, originalBitmap);

            if (originalBitmap.isRecycled() == false)
                originalBitmap.recycle();
            originalBitmap = tmpBitmap;
        }

        // When no bitmap was produced nothing is written and the file keeps its original contents.
        if (originalBitmap != null) {
            OutputStream stream = null;
            try {
                stream = new FileOutputStream(imageFile);
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



}
