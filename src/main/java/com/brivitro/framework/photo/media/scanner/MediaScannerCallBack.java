/*
 * Receives the folder list built from a finished media scan.
 */
package com.brivitro.framework.photo.media.scanner;

import com.brivitro.framework.photo.data.MediaFolder;

import java.util.List;

public interface MediaScannerCallBack {

    void onSuccess(List<MediaFolder> data);
}
