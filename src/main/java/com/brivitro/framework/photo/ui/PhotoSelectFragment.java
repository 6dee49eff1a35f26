/*
 * The picker's grid screen. initDta starts a background scan for the configured media type, and
 * MediaLoader drops missing or empty files before publishing the first folder. LiveData observers
 * then chain folder to file list to adapter. Taps either select directly, post a position for the
 * activity to handle, or, outside SELECT mode, open the image editor. Adapter selection changes
 * feed selectListLiveData, which drives the send and preview buttons. Send returns the chosen
 * paths and the original-image flag to the configured callback.
 */
package com.brivitro.framework.photo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.PhotoType;
import com.brivitro.framework.photo.PositionType;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.adapter.PhotoSelectAdapter;
import com.brivitro.framework.photo.adapter.manager.RtlGridLayoutManager;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.data.MediaFolder;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.media.executors.CommonExecutor;
import com.brivitro.framework.photo.media.scanner.MediaScannerCallBack;
import com.brivitro.framework.photo.media.task.MediaLoadTask;
import com.brivitro.framework.photo.media.task.PhotoLoadTask;
import com.brivitro.framework.photo.media.task.VideoLoadTask;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.photo.ui.pop.MediaFolderSelectPop;
import com.brivitro.framework.photo.util.SystemBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends BaseFragment {

    private TextView tvFolder;
    private RecyclerView recyclerView;
    private ImageView ivArtwork;
    private AppCompatButton btPreView;
    private AppCompatButton btSend;

    private PhotoSelectAdapter adapter;

    /**
     * Holds the scanned folders in delivery order. Index 0 is shown first, and the folder pop-up
     * indexes into this same list.
     */
    private final List<MediaFolder> mediaFolderList = new ArrayList<>();

    @Override
    protected int initContentView() {
        return R.layout.photo_fragment_select_layout;
    }

    @Override
    protected void initView() {
        //设置标题状态栏高度
        View toolbar = mRoot.findViewById(R.id.toolbar);
        SystemBarUtils.setSystemBarHeight(toolbar);

        mRoot.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.getInstance().clear();
                activity.finish();
            }
        });

        btPreView = mRoot.findViewById(R.id.btPreView);
        btPreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the preview at index 0 with false, whereas the activity's tap-driven
                // preview passes the tapped position with true.
                addFragment(R.id.frameLayout, PreViewFragment.newInstance(0, false));
            }
        });

        //允许多选并且允许预览显示预览按钮
        if (PhotoPicker.getInstance().getPhotoConfig().getSwitchType() == ImageSwitchType.MULTI && PhotoPicker.getInstance().getPhotoConfig().isCanPreView()) {
            btPreView.setVisibility(View.VISIBLE);
        }

        btSend = mRoot.findViewById(R.id.btSend);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectResultCallBack selectResultCallBack = PhotoPicker.getInstance().getPhotoConfig().getSelectResultCallBack();
                if (selectResultCallBack != null) {
                    // Converts the selected MediaFile objects into the plain paths the callback
                    // receives. The original-image flag is passed as read from the view model.
                    List<MediaFile> selectPhotos = viewModel.selectListLiveData.getValue();

                    List<String> selectPhotosPath = new ArrayList<>();
                    for (MediaFile file : selectPhotos) {
                        selectPhotosPath.add(file.path);
                    }

                    selectResultCallBack.onResult(selectPhotosPath, viewModel.artworkLiveData.getValue());
                }
                PhotoPicker.getInstance().clear();
                activity.finish();
            }
        });

        //多选
        if (PhotoPicker.getInstance().getPhotoConfig().getSwitchType() == ImageSwitchType.MULTI) {
            btSend.setVisibility(View.VISIBLE);
        }

        //原图
        LinearLayout llArtwork = mRoot.findViewById(R.id.llArtwork);
        ivArtwork = mRoot.findViewById(R.id.ivArtwork);
        if (PhotoPicker.getInstance().getPhotoConfig().getSwitchType() == ImageSwitchType.MULTI && PhotoPicker.getInstance().getPhotoConfig().isShowOriginalDrawing()) {
            llArtwork.setVisibility(View.VISIBLE);
            llArtwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the flag. This relies on the activity having set it to false first,
                    // since unboxing a null Boolean would throw.
                    viewModel.artworkLiveData.postValue(!viewModel.artworkLiveData.getValue());
                }
            });
        }

        recyclerView = mRoot.findViewById(R.id.recyclerView);
        // getRowCount() is used as the span count of a vertical grid, so it sets the number of
        // columns.
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(activity, PhotoPicker.getInstance().getPhotoConfig().getRowCount(),
                GridLayoutManager.VERTICAL, PhotoPicker.getInstance().getPhotoConfig().isReverseSelect());
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new PhotoSelectAdapter(activity);
        adapter.setOnItemClickListener(new PhotoSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Outside SELECT mode a tap opens the editor for that file and closes the picker
                // instead of selecting it.
                if (PhotoPicker.getInstance().getPhotoConfig().getPhotoType() == PhotoType.SELECT) {
                    //只允许选择不允许预览，直接选中
                    if (PhotoPicker.getInstance().getPhotoConfig().getSwitchType() == ImageSwitchType.MULTI &&
                            !PhotoPicker.getInstance().getPhotoConfig().isCanPreView()) {
                        List<MediaFile> mediaFileList = viewModel.mediaListLiveData.getValue();
                        // Drops a tap whose position lies past the current list, for example while
                        // the list is being replaced.
                        if (mediaFileList == null || mediaFileList.size() <= position) {
                            return;
                        }
                        adapter.itemSelect(mediaFileList.get(position));
                    } else {
                        // Hands the tap to the activity's observer. In single mode it returns the
                        // file at once; otherwise it opens the preview.
                        viewModel.selectPositionLiveData.postValue(position);
                    }
                } else {
                    Intent intent = new Intent(activity, IMGEditActivity.class);
                    MediaFile file = adapter.getData().get(position);
                    // The editor gets a file Uri and the configured save path as extras. The
                    // picker finishes right after starting it.
                    intent.putExtra("IMAGE_URI", Uri.fromFile(new File(file.path)));
                    intent.putExtra("IMAGE_SAVE_PATH", PhotoPicker.getInstance().getPhotoConfig().getSavePath());
                    startActivity(intent);
                    activity.finish();
                }
            }
        });

        adapter.setOnItemSelectCheckListener(new PhotoSelectAdapter.OnItemSelectCheckListener() {
            @Override
            public boolean onSelectCheck(MediaFile mediaFile) {
                //检测大小是否合适
                File file = new File(mediaFile.path);
                // Both sides are in bytes, since File.length() returns bytes. A file that does not
                // exist reports 0 and so passes this check.
                if (file.length() > PhotoPicker.getInstance().getPhotoConfig().getFileMaxSize()) {
                    SelectErrorListener selectErrorListener = PhotoPicker.getInstance().getPhotoConfig().getSelectErrorListener();
                    if (selectErrorListener != null) {
                        //尝试交给用户自己操作，如果不处理那么久默认关闭找个selector
                        boolean result = selectErrorListener.onError(ErrorType.FILE_MAX_SIZE);
                        if (result) {
                            activity.finish();
                        }
                    }
                    // The pick is refused whether or not a listener exists. A true return from the
                    // listener additionally closes the picker.
                    return false;
                }
                return true;
            }
        });

        adapter.setOnItemSelectListener(new PhotoSelectAdapter.OnItemSelectListener() {
            @Override
            public boolean isItemSelect(int position) {
                //多选判断是否能选择
                boolean select = position < PhotoPicker.getInstance().getPhotoConfig().getMaxCount();
                if (!select) {
                    SelectErrorListener selectErrorListener = PhotoPicker.getInstance().getPhotoConfig().getSelectErrorListener();
                    if (selectErrorListener != null) {
                        //尝试交给用户自己操作，如果不处理那么久默认关闭找个selector
                        boolean result = selectErrorListener.onError(ErrorType.MAX_COUNT);
                        if (result) {
                            activity.finish();
                        }
                    }
                }

                return select;
            }

            @Override
            public void onSelectChange(List<MediaFile> result) {
                //监听选择列表的变化
                viewModel.selectListLiveData.postValue(result);
            }
        });
        // The single-select mode is set before the adapter is attached, so the first bind already
        // sees it.
        adapter.setSingleSelect(PhotoPicker.getInstance().getPhotoConfig().getSwitchType() == ImageSwitchType.SINGLE);
        recyclerView.setAdapter(adapter);

        tvFolder = mRoot.findViewById(R.id.tvFolder);
        LinearLayout llFolder = mRoot.findViewById(R.id.llFolder);
        llFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new pop-up is built on each click and filled from mediaFolderList. Picking a
                // folder posts it, and the folder observer then updates the title and the grid.
                final MediaFolderSelectPop folderSelectPop = new MediaFolderSelectPop(activity);
                folderSelectPop.setMediaFolderSelectCallBack(new MediaFolderSelectPop.MediaFolderSelectCallBack() {
                    @Override
                    public void onSelect(int position) {
                        folderSelectPop.dismiss();
                        viewModel.mediaFolderLiveData.postValue(mediaFolderList.get(position));
                    }
                });
                folderSelectPop.setData(mediaFolderList);
                folderSelectPop.show(tvFolder);
            }
        });

        //首页模式
        if (PhotoPicker.getInstance().getPhotoConfig().getPhotoType() == PhotoType.HEAD) {
            // HEAD mode hides every selection control and overrides the visibility set above, so
            // this block must stay after those.
            btPreView.setVisibility(View.GONE);
            llArtwork.setVisibility(View.GONE);
            btSend.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initObservable() {
        super.initObservable();
        viewModel.mediaFolderLiveData.observe(this, new Observer<MediaFolder>() {
            @Override
            public void onChanged(MediaFolder mediaFolder) {
                // The title and the file list change together. Posting the list triggers the list
                // observer below, which refills the adapter.
                tvFolder.setText(mediaFolder.folderName);
                viewModel.mediaListLiveData.postValue(mediaFolder.mediaFileList);
            }
        });

        viewModel.mediaListLiveData.observe(this, new Observer<List<MediaFile>>() {
            @Override
            public void onChanged(List<MediaFile> mediaFileList) {
                // Refills the adapter's own list in place, then redraws every item.
                adapter.getData().clear();
                adapter.getData().addAll(mediaFileList);
                adapter.notifyDataSetChanged();

                if (PhotoPicker.getInstance().getPhotoConfig().getPositionType() == PositionType.BOTTOM) {
                    // Bottom positioning jumps to the last item. For example, 120 files scroll to
                    // index 119.
                    recyclerView.scrollToPosition(adapter.getData().size() - 1);
                }
            }
        });

        viewModel.selectListLiveData.observe(this, new Observer<List<MediaFile>>() {
            @Override
            public void onChanged(List<MediaFile> selectPhotos) {
                //是否可以发送
                boolean enable = selectPhotos.size() > 0;

                if (enable) {
                    // Send shows the selected count and the maximum, for example 3 and 9, while
                    // preview shows only the count. Both fall back to plain labels when nothing is
                    // selected.
                    btSend.setText(getString(R.string.photo_select_send, selectPhotos.size(), PhotoPicker.getInstance().getPhotoConfig().getMaxCount()));
                    btPreView.setText(getString(R.string.photo_select_preview, selectPhotos.size()));
                } else {
                    btSend.setText(getString(R.string.photo_send));
                    btPreView.setText(getString(R.string.photo_preview));
                }

                // Both buttons stay disabled while the selection is empty.
                btSend.setEnabled(enable);
                btPreView.setEnabled(enable);

            }
        });

        viewModel.mediaFileStatusChangeLiveData.observe(this, new Observer<MediaFile>() {
            @Override
            public void onChanged(MediaFile mediaFile) {
                // A status change posted elsewhere is applied through the adapter's own selection
                // toggle.
                adapter.itemSelect(mediaFile);
            }
        });

        viewModel.mediaFileSelectLiveData.observe(this, new Observer<MediaFile>() {
            @Override
            public void onChanged(MediaFile mediaFile) {
                // Select requests only add. A file that is already selected is left alone, so a
                // repeated request does not deselect it.
                if (!adapter.isSelected(mediaFile)) {
                    adapter.itemSelect(mediaFile);
                }
            }
        });

        viewModel.artworkLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                // Shows the checked or unchecked image for the flag. This also unboxes, so the
                // flag must not be null.
                ivArtwork.setBackgroundResource(selected ? R.mipmap.artwork_check : R.mipmap.artwork_no_check);
            }
        });
    }

    @Override
    protected void initDta() {
        super.initDta();
        //开始扫描
        scannerTask();
    }

    public void scannerTask() {
        // Only SELECT mode honours the configured media type; every other mode scans photos. For
        // example, HEAD mode with VIDEO configured still scans photos.
        MediaSelectType mediaSelectType = PhotoPicker.getInstance().getPhotoConfig().getPhotoType() == PhotoType.SELECT ? PhotoPicker.getInstance().getPhotoConfig().getMediaSelectType() : MediaSelectType.PHOTO;

        Runnable runnable = null;
        if (mediaSelectType == MediaSelectType.PHOTO) {
            // Each task gets its own MediaLoader, which the task invokes on the UI thread.
            runnable = new PhotoLoadTask(activity, new MediaLoader());
        } else if (mediaSelectType == MediaSelectType.VIDEO) {
            runnable = new VideoLoadTask(activity, new MediaLoader());
        } else {
            runnable = new MediaLoadTask(activity, new MediaLoader());
        }

        // Each task scans on the executor and posts its callback to the UI thread itself.
        CommonExecutor.getInstance().execute(runnable);
    }

    class MediaLoader implements MediaScannerCallBack {

        @Override
        public void onSuccess(List<MediaFolder> data) {
            // A null or empty result leaves the folder list and the screen as they were.
            if (data == null || data.isEmpty()) {
                return;
            }

            for (MediaFolder mediaFolder : data) {
                List<MediaFile> mediaFiles = new ArrayList<>();
                for (MediaFile mediaFile : mediaFolder.mediaFileList) {
                    File file = new File(mediaFile.path);
                    // Keeps only regular files that exist and are non-empty. A zero-byte or
                    // deleted entry is dropped.
                    if (file.isFile() && file.exists() && file.length() != 0) {
                        mediaFiles.add(mediaFile);
                    }
                }

                // The folder's list is rewritten in place, and only when something was dropped.
                if (mediaFiles.size() < mediaFolder.mediaFileList.size()) {
                    mediaFolder.mediaFileList.clear();
                    mediaFolder.mediaFileList.addAll(mediaFiles);
                }
            }

            // Appended rather than replaced. A second scan would add its folders after the earlier
            // ones, and index 0 would stay the first scan's folder.
            mediaFolderList.addAll(data);

            // The first folder becomes the initial view. A folder whose files were all filtered
            // out still stays in the list and may be the one shown.
            MediaFolder mediaFolder = mediaFolderList.get(0);
            viewModel.mediaFolderLiveData.postValue(mediaFolder);
        }
    }
}
