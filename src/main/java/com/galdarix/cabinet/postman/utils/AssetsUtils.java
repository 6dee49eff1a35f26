/*
 * Copies an asset file, or a whole asset folder tree, into a folder on storage, mirroring the
 * asset-relative paths under strSdcardPath. deepFile recurses through folders and hands each leaf
 * to copyBigDataToSD.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {
    public  static void deepFile(Context ctxDealFile , String strAssetsPath, String strSdcardPath) {
        try {
            String strFile[] = ctxDealFile.getAssets().list(strAssetsPath);
            // An entry whose listing has no children is treated as a file and copied.
            if (strFile.length > 0) {//如果是目录
                File fileSdcard = new File(strSdcardPath + "/" + strAssetsPath);
                if (!fileSdcard.exists())
                    fileSdcard.mkdirs();
                for (String file : strFile) {
                    // The path is extended with the child name for the recursive call and cut back
                    // at its last slash afterwards, so "fonts" becomes "fonts/a.ttf" and returns
                    // to "fonts" before the next sibling.
                    strAssetsPath = strAssetsPath + "/" + file;
                    Logger.gLog().e(file);
                    deepFile(ctxDealFile, strAssetsPath,strSdcardPath);
                    strAssetsPath = strAssetsPath.substring(0, strAssetsPath.lastIndexOf('/'));
                }
            } else {//如果是文件
                copyBigDataToSD(ctxDealFile,strAssetsPath,strSdcardPath + "/" + strAssetsPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private static void copyBigDataToSD(Context ctx,String strAssetsPath,String strOutFileName) throws IOException {
            InputStream myInput;
            OutputStream myOutput = new FileOutputStream(strOutFileName);
            myInput = ctx.getAssets().open(strAssetsPath);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
    }

}
