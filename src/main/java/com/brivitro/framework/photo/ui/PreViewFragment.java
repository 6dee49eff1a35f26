/*
 * Shows a swipeable full-screen preview of either the whole media list or only the selected items,
 * both read from the shared view model, with a strip of selected thumbnails below the pager. The
 * field prePosition, the index of the page on screen, ties the handlers together: paging updates
 * it, and send, edit, select and the edit result all act on the item at that index. Selection and
 * the original-image flag are changed only by posting to view model LiveData, and the observers in
 * initObservable then redraw the checkmarks and the strip. initView depends on the arguments read
 * in initParams, and must create both adapters before onPageSelectStatusChanged is first called.
 */
package com.brivitro.framework.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.adapter.PhotoPreViewAdapter;
import com.brivitro.framework.photo.adapter.PreViewSelectedAdapter;
import com.brivitro.framework.photo.adapter.manager.CenterLayoutManager;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.MediaType;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.photo.ui.video.VideoPlayActivity;
import com.brivitro.framework.photo.util.SystemBarUtils;
import com.brivitro.statusbar.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreViewFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance stores the start page and list choice for initParams to
     * read back.
     */
    private final static String PREVIEW_POSITION = "PREVIEW_POSITION";
    private final static String PREVIEW_ALL = "PREVIEW_ALL";

    private PhotoPreViewAdapter adapter;

    private TextView tvPosition;

    private ViewPager viewPager;

    /**
     * Index into adapter.getData() of the page on screen; starts at the argument value and follows
     * every page change.
     */
    private int prePosition;
    /**
     * True pages through mediaListLiveData, false pages through selectListLiveData only.
     */
    private boolean preAll;

    private LinearLayout llTop;
    private LinearLayout llArtwork;
    private LinearLayout llBottom;
    private AppCompatButton btEdit;
    private ImageView ivArtwork;
    private RecyclerView rvSelected;
    private ImageView ivSelect;

    private CenterLayoutManager centerLayoutManager;
    private PreViewSelectedAdapter preViewSelectedAdapter;

    public static PreViewFragment newInstance(int position, boolean preAll) {
        Bundle args = new Bundle();
        args.putInt(PREVIEW_POSITION, position);
        args.putBoolean(PREVIEW_ALL, preAll);
        PreViewFragment fragment = new PreViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initContentView() {
        return R.layout.photo_fragment_preview_layout;
    }

    @Override
    protected void initParams() {
        super.initParams();
        Bundle bundle = getArguments();
        // Without arguments the defaults stay: page 0 and only the selected list.
        if (bundle != null) {
            prePosition = bundle.getInt(PREVIEW_POSITION);
            preAll = bundle.getBoolean(PREVIEW_ALL);
        }
    }

    @Override
    protected void initView() {
        SystemBarUtils.setSystemBarHeight(mRoot.findViewById(R.id.toolbar));

        AppCompatImageButton appCompatImageButton = mRoot.findViewById(R.id.ivClose);
        appCompatImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        tvPosition = mRoot.findViewById(R.id.tvPosition);

        AppCompatButton appCompatButton = mRoot.findViewById(R.id.btSend);
        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list is too short for prePosition the callback is skipped, but the
                // picker is still cleared and the activity finished.
                List<MediaFile> list = adapter.getData();
                if (null != list && list.size() > prePosition) {
                    SelectResultCallBack callBack = PhotoPicker.getInstance().getPhotoConfig().getSelectResultCallBack();
                    if (null != callBack) {
                        List<String> retList = new ArrayList<>();
                        List<MediaFile> selectList = viewModel.selectListLiveData.getValue();
                        // A non-empty selection wins: every selected path is returned, whichever
                        // page is on screen.
                        if (null != selectList && !selectList.isEmpty()) {
                            for (MediaFile mediaFile : selectList) {
                                retList.add(mediaFile.path);
                            }
                        } else {
                            // Nothing selected: send the file currently shown
                            File file = new File(list.get(prePosition).path);
                            // The size limit is checked only for this single-file fallback;
                            // java.io.File.length() gives 0 for a missing file, so that passes.
                            // With a 10 MB limit, a 12 MB file takes this branch.
                            if (file.length() > PhotoPicker.getInstance().getPhotoConfig().getFileMaxSize()) {
                                SelectErrorListener selectErrorListener = PhotoPicker.getInstance().getPhotoConfig().getSelectErrorListener();
                                // The activity closes only if the listener returns true; either
                                // way the return skips the callback, clear and finish below.
                                if (null != selectErrorListener && selectErrorListener.onError(ErrorType.FILE_MAX_SIZE)) {
                                    activity.finish();
                                }
                                return;
                            }
                            retList.add(list.get(prePosition).path);
                        }
                        // The original-image flag is passed along with the paths.
                        callBack.onResult(retList, viewModel.artworkLiveData.getValue());
                    }
                }
                PhotoPicker.getInstance().clear();
                activity.finish();
            }
        });

        rvSelected = mRoot.findViewById(R.id.rvSelected);

        btEdit = mRoot.findViewById(R.id.btEdit);
        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IMGEditActivity.class);
                // Edits the page on screen; request code 1001 is matched in onActivityResult,
                // which reads the result under the same IMAGE_SAVE_PATH key.
                MediaFile mediaFile = adapter.getData().get(prePosition);
                intent.putExtra("IMAGE_URI", Uri.fromFile(new File(mediaFile.path)));
                intent.putExtra("IMAGE_SAVE_PATH", PhotoPicker.getInstance().getPhotoConfig().getSavePath());
                startActivityForResult(intent, 1001);
            }
        });

        llArtwork = mRoot.findViewById(R.id.llArtwork);
        llArtwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the LiveData value; the icon is redrawn by the artworkLiveData
                // observer.
                viewModel.artworkLiveData.postValue(!viewModel.artworkLiveData.getValue());
            }
        });

        ivArtwork = mRoot.findViewById(R.id.ivArtwork);
        ivArtwork.setBackgroundResource(viewModel.artworkLiveData.getValue() ? R.mipmap.artwork_check : R.mipmap.artwork_no_check);

        LinearLayout llSelect = mRoot.findViewById(R.id.llSelect);
        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current item rather than changing the selection here; ivSelect is
                // redrawn only once selectListLiveData changes.
                viewModel.mediaFileStatusChangeLiveData.postValue(adapter.getData().get(prePosition));
            }
        });

        ivSelect = mRoot.findViewById(R.id.ivSelect);

        viewPager = mRoot.findViewById(R.id.viewPager);

        llTop = mRoot.findViewById(R.id.llTop);

        llBottom = mRoot.findViewById(R.id.llBottom);

        adapter = new PhotoPreViewAdapter(activity);
        // The pager list is chosen once here, so with preAll false it is the selection as it was
        // when the view was built.
        List<MediaFile> list = preAll ? viewModel.mediaListLiveData.getValue() : viewModel.selectListLiveData.getValue();
        adapter.setMediaFileList(list);
        adapter.setOnItemChildClickListener(new PhotoPreViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChlidClick(int childResId, int position) {
                if (childResId == R.id.ivPlayer) {
                    // Uses the clicked position from the callback, not prePosition.
                    MediaFile mediaFile = adapter.getData().get(position);
                    // An empty path reports VIDEO_PLAY to the error listener instead of opening
                    // the player, and closes only if the listener returns true.
                    if (!TextUtils.isEmpty(mediaFile.path)) {
                        Intent intent = new Intent(activity, VideoPlayActivity.class);
                        intent.putExtra("VIDEO_PATH", mediaFile.path);
                        startActivity(intent);
                    } else {
                        SelectErrorListener selectErrorListener = PhotoPicker.getInstance().getPhotoConfig().getSelectErrorListener();
                        if (null != selectErrorListener && selectErrorListener.onError(ErrorType.VIDEO_PLAY)) {
                            activity.finish();
                        }
                    }
                }
            }
        });
        adapter.setPhotoPreViewItemListener(new PhotoPreViewAdapter.PhotoPreViewItemListener() {
            @Override
            public void onViewClick() {
                // Tapping the image toggles the bars and fullscreen mode
                if (llTop.getVisibility() == View.VISIBLE && llBottom.getVisibility() == View.VISIBLE) {
                    llTop.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    llTop.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        viewPager.setAdapter(adapter);
        // The jump happens before the listener is added, so it fires no onPageSelected; the
        // closing call in initView does the first refresh instead.
        viewPager.setCurrentItem(prePosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored before the refresh so it reads the new page.
                prePosition = position;
                onPageSelectStatusChanged();
            }
        });

        preViewSelectedAdapter = new PreViewSelectedAdapter(activity);
        // The strip starts from its own copy of the selection; the selectListLiveData observer
        // later hands it the LiveData list.
        List<MediaFile> selectedList = new ArrayList<>();
        if (null != viewModel.selectListLiveData.getValue()) {
            selectedList.addAll(viewModel.selectListLiveData.getValue());
        }
        preViewSelectedAdapter.setMediaFileList(selectedList);
        preViewSelectedAdapter.setOnItemClickListener(new PreViewSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MediaFile selectedFile = preViewSelectedAdapter.getData().get(position);
                // Matches by MediaFile equality; a selected file that is not in the paged list
                // gives -1 and the pager stays put.
                int index = adapter.getData().indexOf(selectedFile);
                if (index >= 0) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
        centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);

        rvSelected.setLayoutManager(centerLayoutManager);
        rvSelected.setAdapter(preViewSelectedAdapter);

        List<MediaFile> videoMedia = viewModel.selectListLiveData.getValue();
        if (null != videoMedia && !videoMedia.isEmpty()) {
            // With 3 selected and a maximum of 9, the label is formatted with 3 and 9. It is set
            // only here, not when the selection changes later.
            appCompatButton.setText(getString(R.string.photo_select_send, videoMedia.size(), PhotoPicker.getInstance().getPhotoConfig().getMaxCount()));
        } else {
            appCompatButton.setText(getString(R.string.photo_send));
        }

        // Needed because the page listener was not called for the start page.
        onPageSelectStatusChanged();
    }

    @Override
    protected void initObservable() {
        super.initObservable();
        viewModel.artworkLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean select) {
                ivArtwork.setBackgroundResource(select ? R.mipmap.artwork_check : R.mipmap.artwork_no_check);
            }
        });

        viewModel.selectListLiveData.observe(this, new Observer<List<MediaFile>>() {
            @Override
            public void onChanged(List<MediaFile> mediaFiles) {
                // The checkmark reflects whether the page on screen is in the new selection; the
                // strip scrolls to it only if it is there.
                MediaFile media = adapter.getData().get(prePosition);
                ivSelect.setBackgroundResource(mediaFiles.contains(media) ? R.mipmap.artwork_check : R.mipmap.artwork_no_check);
                preViewSelectedAdapter.setMediaFileList(mediaFiles);
                preViewSelectedAdapter.notifyDataSetChanged();
                if (preViewSelectedAdapter.getData().contains(media)) {
                    centerLayoutManager.smoothScrollToPosition(rvSelected, new RecyclerView.State(), preViewSelectedAdapter.getData().indexOf(media));
                }
            }
        });
    }

    private void onPageSelectStatusChanged() {
        // Counter is one-based: prePosition 2 of 5 pages shows "3/5".
        tvPosition.setText((prePosition + 1) + "/" + adapter.getCount());
        MediaFile mediaFile = adapter.getData().get(prePosition);
        boolean isPhotoType = mediaFile.type == MediaType.PHOTO;
        // INVISIBLE rather than GONE keeps the bottom bar's layout fixed across photo and video
        // pages.
        btEdit.setVisibility(isPhotoType ? View.VISIBLE : View.INVISIBLE);

        // The original-image toggle shows only when the config enables it and the item is a photo.
        if (PhotoPicker.getInstance().getPhotoConfig().isShowOriginalDrawing()) {
            if (isPhotoType) {
                llArtwork.setVisibility(View.VISIBLE);
            } else {
                llArtwork.setVisibility(View.INVISIBLE);
            }
        } else {
            llArtwork.setVisibility(View.INVISIBLE);
        }
        // A null selection list counts as nothing selected.
        if (null != viewModel.selectListLiveData.getValue()) {
            if (viewModel.selectListLiveData.getValue().contains(mediaFile)) {
                ivSelect.setBackgroundResource(R.mipmap.artwork_check);
            } else {
                ivSelect.setBackgroundResource(R.mipmap.artwork_no_check);
            }
        } else {
            ivSelect.setBackgroundResource(R.mipmap.artwork_no_check);
        }

        // Marks the current item in the strip before it redraws.
        preViewSelectedAdapter.setPreMediaFile(mediaFile);
        preViewSelectedAdapter.notifyDataSetChanged();
        // Scrolls 100 ms after notifyDataSetChanged and tests membership when it runs, so an item
        // that is not in the strip causes no scroll.
        rvSelected.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preViewSelectedAdapter.getData().contains(mediaFile)) {
                    centerLayoutManager.smoothScrollToPosition(rvSelected, new RecyclerView.State(), preViewSelectedAdapter.getData().indexOf(mediaFile));
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dark status bar while this screen is resumed; onDestroyView sets light mode again.
        StatusBarUtil.setStatusBarDarkMode(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the edit screen started with code 1001 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            MediaFile mediaFile = adapter.getData().get(prePosition);
            // Points the current MediaFile object at the edited file in place, then redraws both
            // adapters so they show the edited image.
            mediaFile.path = data.getStringExtra("IMAGE_SAVE_PATH");
            adapter.notifyDataSetChanged();
            preViewSelectedAdapter.notifyDataSetChanged();
            viewModel.mediaFileSelectLiveData.postValue(mediaFile);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears any fullscreen flag set by tapping the image, so the host activity is not left
        // fullscreen after this view is gone.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setStatusBarLightMode(activity);
    }
}
