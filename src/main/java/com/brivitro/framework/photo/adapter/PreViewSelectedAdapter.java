/*
 * Shows the currently selected media files as a RecyclerView list, using one row layout for photos
 * and another for videos, and loads each thumbnail from its file path with Glide. A caller fills
 * the list with setMediaFileList, marks one file with setPreMediaFile so that only its row shows
 * the mask overlay, and gets the tapped row's position back through OnItemClickListener. None of
 * the setters refresh the view, so the caller has to notify the adapter after changing the list or
 * the marked file.
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

import java.util.ArrayList;
import java.util.List;

public class PreViewSelectedAdapter extends RecyclerView.Adapter<PreViewSelectedAdapter.MediaViewHolder> {
    private Context               mContext;
    /**
     * Owned by the adapter and never replaced; setMediaFileList copies into it, so later changes
     * to the caller's list do not reach the rows.
     */
    private List<MediaFile>       mMediaFileList;
    private OnItemClickListener   mOnItemClickListener;
    /**
     * The file whose row gets the mask; it is matched by equals through indexOf, not by reference.
     */
    private MediaFile             preMediaFile;
    private final int             PHOTO = 1;
    private final int             VIDEO = 2;

    public PreViewSelectedAdapter(Context context) {
        mContext = context;
        mMediaFileList = new ArrayList<>();
    }

    /**
     * Clears and refills the internal list without notifying the RecyclerView, so notify the
     * adapter after calling this.
     */
    public void setMediaFileList(List<MediaFile> mediaFileList) {
        mMediaFileList.clear();
        mMediaFileList.addAll(mediaFileList);
    }

    /**
     * Returns the live internal list, so edits made through it change what the adapter binds.
     */
    public List<MediaFile> getData() {
        return mMediaFileList;
    }

    public void setPreMediaFile(MediaFile mediaFile) {
        preMediaFile = mediaFile;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        MediaFile file = mMediaFileList.get(position);
        if (file.type == MediaType.PHOTO) {
            return PHOTO;
        }
        return VIDEO;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout params, and
        // RecyclerView attaches the view itself.
        if (viewType == PHOTO) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_item_photo_preview_selected, parent, false));
        }
        return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_item_video_preview_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MediaFile file = mMediaFileList.get(position);
        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // When preMediaFile is null or not in the list, indexOf gives -1, which matches no row, so
        // every mask stays hidden; with duplicates only the first match is masked.
        holder.maskView
                .setVisibility(mMediaFileList.indexOf(preMediaFile) == position ? View.VISIBLE :View.GONE);

        Glide.with(mContext)
                .load(file.path)
                .into(holder.ivMedia);
    }

    @Override
    public int getItemCount() {
        return mMediaFileList.size();
    }

    /**
     * Both subclasses fill ivMedia and maskView in their constructors, so onBindViewHolder can
     * treat photo and video rows alike.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivMedia;
        public View                 maskView;

        public MediaViewHolder(View itemView) {
            super(itemView);
        }
    }

    class PhotoViewHolder extends MediaViewHolder {
        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivPhoto);
            maskView = itemView.findViewById(R.id.maskView);
        }
    }

    class VideoViewHolder extends MediaViewHolder {
        public VideoViewHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivVideo);
            maskView = itemView.findViewById(R.id.maskView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
