/*
 * Grid adapter for browsing and picking media. It uses three view types, for photos, videos and a
 * take-picture cell, chosen by each MediaFile's type. mSelectList2 keeps the picked files in the
 * order they were picked, and each picked cell shows its 1-based place in that order. A tap on a
 * cell's select area runs itemSelect(). It first asks OnItemSelectCheckListener whether the file
 * may be toggled, then asks OnItemSelectListener whether an add is allowed for the current count,
 * and reports the list after each change. Selection state is refreshed through the
 * SELECT_STATUS_CHANGE payload. Selection controls are set up only when the shared PhotoPicker
 * config's photo type is SELECT.
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.PhotoType;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PhotoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes. getItemViewType maps any type other than PHOTO or VIDEO to TAKE.
     */
    private final int TAKE = 0x01;
    private final int PHOTO = 0x02;
    private final int VIDEO = 0x03;

    /**
     * Payload token. When onBindViewHolder receives it, the badge of an already bound cell is
     * redrawn.
     */
    private final String SELECT_STATUS_CHANGE = "SELECT_STATUS_CHANGE";

    private Context mContext;

    private List<MediaFile> mMediaFileList;
    /**
     * The files picked so far, in the order they were picked. A file's index plus one is the
     * number on its badge.
     */
    private List<MediaFile> mSelectList2;

    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectListener mOnItemSelectListener;
    private OnItemSelectCheckListener mOnItemSelectCheckListener;

    /**
     * When true, the badge and the select area are hidden, so only the item click remains.
     */
    private boolean isSingleSelect;

    public PhotoSelectAdapter(Context context) {
        mContext = context;
        mMediaFileList = new ArrayList<>();
        mSelectList2 = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public void setOnItemSelectCheckListener(OnItemSelectCheckListener onItemSelectCheckListener) {
        mOnItemSelectCheckListener = onItemSelectCheckListener;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    public List<MediaFile> getData() {
        return mMediaFileList;
    }

    @Override
    public int getItemCount() {
        return mMediaFileList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MediaFile mediaFile = mMediaFileList.get(position);
        if (mediaFile.type == MediaType.PHOTO) {
            return PHOTO;
        } else if (mediaFile.type == MediaType.VIDEO) {
            return VIDEO;
        } else {
            return TAKE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == PHOTO) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item_photo_layout, parent, false));
        } else if (viewType == VIDEO) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item_video_layout, parent, false));
        } else {
            return new TakeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item_take_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MediaFile mediaFile = mMediaFileList.get(position);
        // A tap on the whole cell always reports its position, in every mode. Toggling selection
        // happens only through selectView.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        if (viewHolder instanceof MediaViewHolder) {
            MediaViewHolder holder = (MediaViewHolder) viewHolder;
            Glide.with(mContext).load(mediaFile.path).into(holder.ivMedia);
            // Outside SELECT mode these views are not touched here, so they keep their inflated or
            // last-bound state.
            if (PhotoPicker.getInstance().getPhotoConfig().getPhotoType() == PhotoType.SELECT) {
                holder.tvSelectPosition.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
                holder.selectView.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
                final boolean contain = contains(mediaFile);
                holder.tvSelectPosition.setBackground(ContextCompat.getDrawable(mContext, contain ? R.drawable.bg_photo_checked : R.drawable.bg_photo_uncheck));
                // For example, the third file picked shows "3", and a file that is not picked
                // shows an empty badge.
                holder.tvSelectPosition.setText(contain ? "" + (mSelectList2.indexOf(mediaFile) + 1) : "");
                holder.maskView.setVisibility(contain ? View.VISIBLE : View.GONE);
                holder.selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemSelect(mediaFile);
                    }
                });
            }
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).tvDuration.setText(getDuration(mediaFile.duration));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload means a full bind. Otherwise each SELECT_STATUS_CHANGE token redraws
        // the badge background and number from the current selection.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object obj : payloads) {
                if (obj instanceof String) {
                    String packLoad = (String) obj;
                    if (TextUtils.equals(packLoad, SELECT_STATUS_CHANGE)) {
                        if (holder instanceof MediaViewHolder) {
                            MediaViewHolder mediaViewHolder = ((MediaViewHolder) holder);
                            MediaFile mediaFile = mMediaFileList.get(position);
                            final boolean contain = contains(mediaFile);
                            mediaViewHolder.tvSelectPosition.setBackground(ContextCompat.getDrawable(mContext, contain ? R.drawable.bg_photo_checked : R.drawable.bg_photo_uncheck));
                            mediaViewHolder.tvSelectPosition.setText(contain ? "" + (mSelectList2.indexOf(mediaFile) + 1) : "");
                        }
                    }
                }
            }
        }
    }

    public boolean isSelected(MediaFile mediaFile) {
        return mSelectList2.contains(mediaFile);
    }

    public void itemSelect(MediaFile mediaFile) {
        // Precondition: setOnItemSelectCheckListener() must have been called, because the listener
        // is used here without a null check. Its answer gates both adding and removing.
        if (!mOnItemSelectCheckListener.onSelectCheck(mediaFile)) {
            return;
        }
        if (mSelectList2.contains(mediaFile)) {
            //应该先通知select_layout,然后再刷新该item
            mSelectList2.remove(mediaFile);
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onSelectChange(mSelectList2);
            }
            // Removing a file shifts every later badge number down, so the whole range is
            // refreshed. For example, removing #1 of three turns #2 and #3 into #1 and #2.
            notifyItemRangeChanged(0, mMediaFileList.size(), SELECT_STATUS_CHANGE);
        } else {
            // An add needs a select listener that approves the count before the add, for example 3
            // when a fourth file is tapped. Without a listener, nothing can be added.
            if (mOnItemSelectListener != null && mOnItemSelectListener.isItemSelect(mSelectList2.size())) {
                mSelectList2.add(mediaFile);
                mOnItemSelectListener.onSelectChange(mSelectList2);
                // Adding at the end leaves the earlier numbers unchanged, so only the new file's
                // cell is refreshed.
                notifyItemChanged(mMediaFileList.indexOf(mediaFile), SELECT_STATUS_CHANGE);
            }
        }
    }

    /**
     * Compares by path with TextUtils.equals, so two MediaFile objects with the same path count as
     * the same file.
     */
    public boolean contains(MediaFile mediaFile) {
        for (MediaFile media : mSelectList2) {
            if (TextUtils.equals(media.path, mediaFile.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The duration is in milliseconds. Under one hour the format is "mm:ss", so 95000 gives
     * "01:35". From one hour up it is "HH:mm:ss", so 3725000 gives "01:02:05".
     */
    private String getDuration(long duration) {
        SimpleDateFormat sdf = new SimpleDateFormat(duration < 60 * 60 * 1000 ? "mm:ss" : "HH:mm:ss");
        // the duration is a length of time, not a local clock time
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(duration));
    }

    /**
     * The take-picture cell has no views of its own and responds only to the item click.
     */
    class TakeViewHolder extends RecyclerView.ViewHolder {

        public TakeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared base class so that binding can treat photos and videos the same way. Its view fields
     * are filled in by each subclass from that subclass's own layout ids.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView ivMedia;
        public View maskView;
        public AppCompatTextView tvSelectPosition;
        public View selectView;

        public MediaViewHolder(View itemView) {
            super(itemView);

        }
    }

    class PhotoViewHolder extends MediaViewHolder {

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivPhoto);
            maskView = itemView.findViewById(R.id.maskView);
            tvSelectPosition = itemView.findViewById(R.id.tvSelectPosition);
            selectView = itemView.findViewById(R.id.selectView);
        }
    }

    class VideoViewHolder extends MediaViewHolder {

        public TextView tvDuration;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivVideo);
            maskView = itemView.findViewById(R.id.maskView);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvSelectPosition = itemView.findViewById(R.id.tvSelectPosition);
            selectView = itemView.findViewById(R.id.selectView);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public interface OnItemSelectListener {

        /**
         * Receives the number of files already picked, before the new one is added. Returning
         * false rejects the add.
         */
        boolean isItemSelect(int count);

        void onSelectChange(List<MediaFile> selectList);
    }

    public interface OnItemSelectCheckListener {

        /**
         * Called before any add or remove. Returning false leaves the selection unchanged.
         */
        boolean onSelectCheck(MediaFile mediaFile);
    }
}
