/*
 * Holds the options for one media picking session as plain fields with defaults, read back through
 * getters by other parts of the picker. The setters store any value they are given and check
 * nothing, so limits such as a negative count are never rejected here. References such as the
 * loader, the two callbacks and the save path stay null until they are set.
 */
package com.brivitro.framework.photo.config;

import com.brivitro.framework.photo.PhotoType;
import com.brivitro.framework.photo.PositionType;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.loader.PhotoLoader;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;

public class PhotoConfig {
    /**
     * Not initialized, so it starts false and the camera entry is off by default.
     */
    private boolean                showCamera;
    /**
     * Defaults to 9 selected items.
     */
    private int                    maxCount = 9;
    /**
     * Defaults to 4 per row.
     */
    private int                    rowCount = 4;
    /**
     * Preview is enabled by default.
     */
    private boolean                canPreView = true;
    /**
     * Enabled by default.
     */
    private boolean                showOriginalDrawing = true;
    /**
     * Disabled by default.
     */
    private boolean                reverseSelect = false;
    /**
     * Null until setPhotoLoader is called.
     */
    private PhotoLoader            photoLoader;
    /**
     * Defaults to picking photos only.
     */
    private MediaSelectType        mediaSelectType = MediaSelectType.PHOTO;
    /**
     * Defaults to ImageSwitchType.SINGLE.
     */
    private ImageSwitchType        switchType = ImageSwitchType.SINGLE;
    /**
     * Null unless set, so anything that reports a result must allow for a missing callback.
     */
    private SelectResultCallBack   selectResultCallBack;
    /**
     * Null unless set, like the result callback.
     */
    private SelectErrorListener    selectErrorListener;
    /**
     * Null until set; no default path is provided.
     */
    private String                 savePath;
    /**
     * Defaults to PhotoType.SELECT.
     */
    private PhotoType              photoType = PhotoType.SELECT;
    /**
     * Defaults to PositionType.TOP.
     */
    private PositionType           positionType = PositionType.TOP;
    /**
     * Starts at Integer.MAX_VALUE, so no int size can be above it until a smaller value is set.
     */
    private int                    fileMaxSize = Integer.MAX_VALUE;

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Stores the value as given, so zero or a negative count is kept unchanged.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setCanPreView(boolean canPreView) {
        this.canPreView = canPreView;
    }

    public boolean isCanPreView() {
        return canPreView;
    }

    public boolean isShowOriginalDrawing() {
        return showOriginalDrawing;
    }

    public void setShowOriginalDrawing(boolean showOriginalDrawing) {
        this.showOriginalDrawing = showOriginalDrawing;
    }

    public boolean isReverseSelect() {
        return reverseSelect;
    }

    public void setReverseSelect(boolean reverseSelect) {
        this.reverseSelect = reverseSelect;
    }

    public PhotoLoader getPhotoLoader() {
        return photoLoader;
    }

    public void setPhotoLoader(PhotoLoader photoLoader) {
        this.photoLoader = photoLoader;
    }

    public MediaSelectType getMediaSelectType() {
        return mediaSelectType;
    }

    public void setMediaSelectType(MediaSelectType mediaSelectType) {
        this.mediaSelectType = mediaSelectType;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public ImageSwitchType getSwitchType() {
        return switchType;
    }

    public void setSwitchType(ImageSwitchType switchType) {
        this.switchType = switchType;
    }

    public SelectResultCallBack getSelectResultCallBack() {
        return selectResultCallBack;
    }

    public void setSelectResultCallBack(SelectResultCallBack selectResultCallBack) {
        this.selectResultCallBack = selectResultCallBack;
    }

    public SelectErrorListener getSelectErrorListener() {
        return selectErrorListener;
    }

    public void setSelectErrorListener(SelectErrorListener selectErrorListener) {
        this.selectErrorListener = selectErrorListener;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setPositionType(PositionType positionType) {
        this.positionType = positionType;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public void setPhotoType(PhotoType photoType) {
        this.photoType = photoType;
    }

    public PhotoType getPhotoType() {
        return photoType;
    }

    public int getFileMaxSize() {
        return fileMaxSize;
    }

    /**
     * Like the other setters, the value is stored without checking its range.
     */
    public void setFileMaxSize(int fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }
}
