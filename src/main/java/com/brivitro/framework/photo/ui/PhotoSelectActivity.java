/*
 * Hosts the picker. It installs the grid fragment on first creation, shares a PhotoSelectVM with
 * its fragments, and reacts whenever a grid position is posted to the view model. In single-select
 * mode the tapped file's path goes straight to the configured callback and the activity closes.
 * Otherwise a preview fragment is pushed onto the back stack. Every finish() clears the
 * PhotoPicker state and plays the exit animation.
 */
package com.brivitro.framework.photo.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.util.SystemBarUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends AppCompatActivity {

    private PhotoSelectVM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_activity_photo_select);

        SystemBarUtils.setSystemBar(this);

        // Scoped to this activity, so any fragment that requests PhotoSelectVM from it sees the
        // same LiveData instances.
        viewModel = ViewModelProviders.of(this).get(PhotoSelectVM.class);

        // The original-image flag starts out false. Later toggles unbox it, so it must be set
        // before they run. postValue delivers asynchronously, so a getValue() right here could
        // still return the old value.
        viewModel.artworkLiveData.postValue(false);

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, new PhotoSelectFragment()).commit();
        }

        initObservable();
    }

    private void initObservable() {
        viewModel.selectPositionLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                List<MediaFile> mediaFileList = viewModel.mediaListLiveData.getValue();
                // Ignores a position posted before the list arrived or after it shrank. For
                // example, position 5 with 5 items returns here.
                if (mediaFileList == null || mediaFileList.size() <= integer) {
                    return;
                }

                MediaFile file = viewModel.mediaListLiveData.getValue().get(integer);

                if (PhotoPicker.getInstance().getPhotoConfig().getSwitchType() == ImageSwitchType.SINGLE) {
                    SelectResultCallBack selectResultCallBack = PhotoPicker.getInstance().getPhotoConfig().getSelectResultCallBack();
                    if (selectResultCallBack != null) {
                        List<String> selectPhotos = new ArrayList<>();
                        selectPhotos.add(file.path);

                        // An unset flag is passed as false, so this branch always hands the
                        // callback a real boolean.
                        Boolean artworkFile = viewModel.artworkLiveData.getValue();
                        selectResultCallBack.onResult(selectPhotos, artworkFile != null ? artworkFile : false);
                    }
                    // Closes even when no callback is configured. The overridden finish() below
                    // also clears the picker state.
                    PhotoSelectActivity.this.finish();
                } else {
                    addFragment(PreViewFragment.newInstance(integer, true));
                }
            }
        });
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, fragment);
        // The back stack entry lets the back key pop the preview and return to the grid.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so every path that closes the picker resets the shared
        // PhotoPicker state. Passing 0 as the enter animation means the returning screen appears
        // without a transition.
        PhotoPicker.getInstance().clear();
        overridePendingTransition(0, R.anim.tran_in);
    }
}
