/*
 * Holds picker state in LiveData, so it survives configuration changes and is observed by the
 * activity and fragments. Some fields hold state: the current list, the selection and the
 * original-image flag. Others carry one-off requests, such as a tapped position or a file to
 * toggle. The fields are final, so observers registered once stay attached to the same objects.
 */
package com.brivitro.framework.photo.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.data.MediaFolder;

import java.util.List;

/**
 * State shared by PhotoSelectActivity and its fragments. Every LiveData starts without a value.
 */
public class PhotoSelectVM extends ViewModel {
    /**
     * 是否原图
     */
    public final MutableLiveData<Boolean>         artworkLiveData                = new MutableLiveData<>();
    /**
     * Grid position tapped, handled by the activity.
     */
    public final MutableLiveData<Integer>         selectPositionLiveData         = new MutableLiveData<>();
    /**
     * Files of the folder being shown.
     */
    public final MutableLiveData<List<MediaFile>> mediaListLiveData              = new MutableLiveData<>();
    /**
     * Selection in tap order.
     */
    public final MutableLiveData<List<MediaFile>> selectListLiveData             = new MutableLiveData<>();
    public final MutableLiveData<MediaFolder>     mediaFolderLiveData            = new MutableLiveData<>();
    /**
     * A file whose selection is to be toggled.
     */
    public final MutableLiveData<MediaFile>       mediaFileStatusChangeLiveData  = new MutableLiveData<>();
    /**
     * A file to be selected if it is not already (after an edit).
     */
    public final MutableLiveData<MediaFile>       mediaFileSelectLiveData        = new MutableLiveData<>();
}
