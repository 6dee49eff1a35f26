/*
 * Measures the total byte size of a file or a whole directory tree and converts it to a chosen
 * unit; also deletes a list of files.
 */
package com.brivitro.framework.zmas.base.util;

import java.io.File;
import java.util.List;

public class FileUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 文件或文件夹的大小
     *
     * @param sizeType 单位：1 B，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long size = getSize(new File(path));
        // Units are powers of 1024, so 1572864 bytes with SIZETYPE_MB gives 1.5. Any sizeType
        // other than 2, 3 or 4, including 1, returns plain bytes.
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024d;
            case SIZETYPE_MB:
                return size / 1048576d;
            case SIZETYPE_GB:
                return size / 1073741824d;
            default:
                return size;
        }
    }

    /**
     * Sums file lengths recursively. A null listFiles result counts as zero, and a path that does
     * not exist contributes file.length(), which is 0.
     */
    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * A null list is ignored. Null entries and files that do not exist are skipped, and the result
     * of delete is not checked.
     */
    public static void delete(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
