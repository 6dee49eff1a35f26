/*
 * Appends log lines as JSON to one file per day and uploads those files. write keeps one open
 * appending writer and reopens it when the day changes. sync copies every file's bytes under the
 * class lock, uploads the copies through ZNet and, on success, trims exactly the uploaded prefix
 * from each file. The static writer and its day are guarded by the Logan.class lock, which write,
 * f, release and both locked blocks in sync share, so lines written during an upload are kept.
 * LoganManager supplies the enable flag, the Application, the user fields and the upload URL.
 */
package com.brivitro.framework.zmas.log;

import android.app.Application;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.builder.FileBuilder;
import com.brivitro.framework.network.callback.Callback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件日志：每天一个文件（filesDir/zmas/log/yyyy-MM-dd），每条日志一行JSON。
 * LoganManager.init之前或日志模块关闭时不写入。
 */
public class Logan {

    private static final String DIR = "zmas/log";

    /**
     * The open writer and the day its file belongs to; both are null when no file is open.
     */
    private static Writer sWriter;
    private static String sWriterDay;

    public interface LogUpLoadCallback {
        void onFail(String msg);

        void onSuccess();
    }

    public static synchronized void write(String msg, String type, String extra, int level) {
        if (!LoganManager.getInstance().isEnable()) {
            return;
        }
        File dir = getLogDir();
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // The day comes from the device clock, so a line at 23:59:59 and the next at 00:00:01 go
        // to different files.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
        try {
            // Reopens when there is no writer or the day has changed, closing the previous file
            // first. Append mode keeps earlier lines from the same day.
            if (sWriter == null || !day.equals(sWriterDay)) {
                release();
                sWriter = new FileWriter(new File(dir, day), true);
                sWriterDay = day;
            }
            JSONObject line = new JSONObject();
            line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(now));
            line.put("level", level);
            line.put("type", type);
            line.put("extra", extra);
            line.put("msg", msg);
            line.put("userId", LoganManager.getInstance().getUserId());
            Map<String, Object> extraParams = LoganManager.getInstance().getExtraParams();
            if (extraParams != null) {
                // Params are embedded in every line as a nested object; without params the key is
                // absent.
                line.put("params", new JSONObject(extraParams));
            }
            sWriter.write(line.toString());
            sWriter.write('\n');
            // Flushed after every line so the file on disk holds every written line.
            sWriter.flush();
        } catch (Exception e) {
            // Any failure, including opening the file, is printed and the line is lost. A failed
            // open leaves sWriter null, so the next write tries again.
            e.printStackTrace();
        }
    }

    /**
     * 刷新写入
     */
    public static synchronized boolean f() {
        // Returns false when no file is open or flushing fails.
        if (sWriter == null) {
            return false;
        }
        try {
            sWriter.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭当前日志文件
     */
    static synchronized void release() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sWriter = null;
            // The day is cleared too, so the next write always opens a file.
            sWriterDay = null;
        }
    }

    /**
     * @return 日期 -> 文件大小（字节）
     */
    public static Map<String, Long> getAllFilesInfo() {
        // Keys are file names, which write sets to the day; a 2048-byte file maps its day to 2048.
        Map<String, Long> info = new HashMap<>();
        File dir = getLogDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                info.put(file.getName(), file.length());
            }
        }
        return info;
    }

    public static void sync() {
        sync(null);
    }

    /**
     * 上传全部日志文件到日志服务（上传的是加锁时读出的内容），全部成功后删除已上传的内容（上传期间写入的行留待下次）
     */
    public static void sync(final LogUpLoadCallback callback) {
        final File[] files;
        final byte[][] data;
        synchronized (Logan.class) {
            // Flushing first makes the file lengths include everything written so far.
            f();
            File dir = getLogDir();
            files = dir == null ? null : dir.listFiles();
            data = new byte[files == null ? 0 : files.length][];
            for (int i = 0; i < data.length; i++) {
                // The buffer is sized from the current length. Writers are blocked by the lock, so
                // the read covers exactly these bytes.
                data[i] = new byte[(int) files[i].length()];
                try {
                    RandomAccessFile raf = new RandomAccessFile(files[i], "r");
                    raf.readFully(data[i]);
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no directory or no files, the callback gets a failure and no request is made.
        if (files == null || files.length == 0) {
            if (callback != null) {
                callback.onFail("没有日志文件");
            }
            return;
        }
        FileBuilder builder = ZNet.upLoad()
                .url(LoganManager.getInstance().getUploadUrl())
                .addParams("appKey", LoganManager.getInstance().getAppKey())
                .addParams("userId", LoganManager.getInstance().getUserId());
        for (int i = 0; i < files.length; i++) {
            // Each file goes under the field name file with its day as the file name, using the
            // copied bytes rather than the live file.
            builder.addFile("file", files[i].getName(), data[i]);
        }
        builder.execute(new Callback<String>() {
            @Override
            public void onError(Exception e) {
                // On failure nothing is removed, so the same lines are sent again next time.
                ZLog.d("日志上传失败：" + e.getMessage());
                if (callback != null) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                synchronized (Logan.class) {
                    // release closes the writer before the files are rewritten; the next write
                    // reopens today's file in append mode.
                    release();
                    for (int i = 0; i < files.length; i++) {
                        // Only the copied length is trimmed from each file. A file uploaded at
                        // 1000 bytes that has grown to 1300 keeps its last 300 bytes.
                        removeSent(files[i], data[i].length);
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 删除文件开头已上传的sent字节，其后写入的行保留；没有剩余时删除文件
     */
    private static void removeSent(File file, long sent) {
        try {
            // rest is the part written after the copy was taken; if it is empty, the whole file
            // was sent and the file is deleted.
            byte[] rest = new byte[(int) (file.length() - sent)];
            if (rest.length == 0) {
                file.delete();
                return;
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Reads the tail, truncates the file and writes the tail back at offset 0, so the kept
            // lines start the file.
            raf.seek(sent);
            raf.readFully(rest);
            raf.setLength(0);
            raf.write(rest);
            raf.close();
        } catch (Exception e) {
            // Errors are printed and not reported to the sync callback.
            e.printStackTrace();
        }
    }

    private static File getLogDir() {
        Application application = LoganManager.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        // Created on demand under the app's private files directory; null is returned only before
        // LoganManager has an Application.
        File dir = new File(application.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
