/*
 * Drop-down popup listing the picker's folders. The constructor inflates the layout, sets up a
 * vertical list with MediaFolderAdapter and passes each tap's adapter position to the callback.
 * setData replaces the list and redraws it, and show anchors the popup below a view. The callback
 * may be set or replaced at any time, because the click handler reads the field when a tap
 * happens.
 */
package com.brivitro.framework.photo.ui.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.adapter.MediaFolderAdapter;
import com.brivitro.framework.photo.data.MediaFolder;

import java.util.List;

/**
 * Folder list shown under the folder name; a tap reports the folder's position.
 */
public class MediaFolderSelectPop extends PopupWindow {

    private MediaFolderAdapter adapter;
    private MediaFolderSelectCallBack mediaFolderSelectCallBack;

    public MediaFolderSelectPop(Activity activity) {
        // focusable true lets the popup take touches and the Back key, so Back dismisses it.
        super(LayoutInflater.from(activity).inflate(R.layout.photo_pop_media_folder_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A background drawable is set because on older platform versions a PopupWindow ignores
        // outside touches without one, and setOutsideTouchable would then have no effect.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        RecyclerView rvFolder = getContentView().findViewById(R.id.rvFolder);
        rvFolder.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MediaFolderAdapter(activity);
        adapter.setOnItemClickListener(new MediaFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no callback set, the tap is ignored.
                if (mediaFolderSelectCallBack != null) {
                    mediaFolderSelectCallBack.onSelect(position);
                }
            }
        });
        rvFolder.setAdapter(adapter);
    }

    public void setMediaFolderSelectCallBack(MediaFolderSelectCallBack mediaFolderSelectCallBack) {
        this.mediaFolderSelectCallBack = mediaFolderSelectCallBack;
    }

    public void setData(List<MediaFolder> folderList) {
        adapter.setData(folderList);
        // A full refresh rebinds every row, since the adapter is not told which items changed.
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface MediaFolderSelectCallBack {
        void onSelect(int position);
    }
}
