/*
 * RecyclerView adapter that shows one row for each media folder. Each row has a Glide thumbnail of
 * the folder's first file, the folder name, and a file-count label. A tap reports the row position
 * to an OnItemClickListener, which maps it back to the folder list it passed to setData().
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFolder;

import java.util.ArrayList;
import java.util.List;

public class MediaFolderAdapter extends RecyclerView.Adapter<MediaFolderAdapter.MediaFolderHolder> {

    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<MediaFolder> mediaFolderList;

    public MediaFolderAdapter(Context context) {
        mContext = context;
        mediaFolderList = new ArrayList<>();
    }

    /**
     * Appends to the list instead of replacing it, so calling this twice shows each folder twice.
     * A null or empty list is ignored. The method never calls notify, so it should run before the
     * adapter is attached, or the caller must refresh the view afterwards.
     */
    public void setData(List<MediaFolder> folderList) {
        if (folderList == null || folderList.isEmpty()) {
            return;
        }
        mediaFolderList.addAll(folderList);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MediaFolderHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MediaFolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item_media_folder_select_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MediaFolderHolder mediaFolderHolder, final int position) {
        mediaFolderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is captured when the row is bound, and it indexes the list in
                    // the order setData() filled it.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        MediaFolder mediaFolder = mediaFolderList.get(position);
        // Precondition: every folder holds at least one file. With an empty mediaFileList, get(0)
        // throws IndexOutOfBoundsException.
        Glide.with(mContext).load(mediaFolder.mediaFileList.get(0).path).into(mediaFolderHolder.ivMedia);
        mediaFolderHolder.tvName.setText(mediaFolder.folderName);
        // For example, a folder with 12 files shows "共12张".
        mediaFolderHolder.tvCount.setText("共" + mediaFolder.mediaFileList.size() + "张");
    }

    @Override
    public int getItemCount() {
        return mediaFolderList.size();
    }

    class MediaFolderHolder extends RecyclerView.ViewHolder {

        public ImageView ivMedia;
        public TextView tvName;
        public TextView tvCount;

        public MediaFolderHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivMedia);
            tvName = itemView.findViewById(R.id.tvName);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
