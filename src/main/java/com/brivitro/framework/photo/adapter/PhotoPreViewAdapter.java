/*
 * ViewPager adapter with one page per MediaFile. Photos load into a zoomable PhotoView. Any other
 * type uses the video layout, which has a thumbnail and a play button. A tap on a photo, or on a
 * video page's background, goes to PhotoPreViewItemListener.onViewClick(). A tap on the play
 * button goes to OnItemChildClickListener with the button id and the page position. Each page
 * object is the inflated view itself, which instantiateItem adds, destroyItem removes and
 * isViewFromObject matches by identity.
 */
package com.brivitro.framework.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreViewAdapter extends PagerAdapter {

    private Context mContext;

    private List<MediaFile> mMediaFileList;

    private OnItemChildClickListener mOnItemChildClickListener;

    private PhotoPreViewItemListener photoPreViewItemListener;

    public PhotoPreViewAdapter(Context context) {
        mContext = context;
        mMediaFileList = new ArrayList<>();
    }

    /**
     * Appends to the list; a null or empty list is ignored. ViewPager reads getCount() only after
     * notifyDataSetChanged() or when the adapter is set, so the caller must call one of these
     * afterwards.
     */
    public void setMediaFileList(List<MediaFile> mediaFileList) {
        if (mediaFileList == null || mediaFileList.isEmpty()) {
            return;
        }
        mMediaFileList.addAll(mediaFileList);
    }

    public void setPhotoPreViewItemListener(PhotoPreViewItemListener photoPreViewItemListener) {
        this.photoPreViewItemListener = photoPreViewItemListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener;
    }

    public List<MediaFile> getData() {
        return mMediaFileList;
    }

    @Override
    public int getCount() {
        return mMediaFileList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MediaFile mediaFile = mMediaFileList.get(position);
        View contentView;
        // Only PHOTO gets the photo layout; every other type, such as VIDEO, gets the video layout
        // below.
        if (mediaFile.type == MediaType.PHOTO) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.photo_item_photo_preview, container, false);
            PhotoView ivPhoto = contentView.findViewById(R.id.ivPhoto);
            Glide.with(mContext).load(mediaFile.path).into(ivPhoto);
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoPreViewItemListener != null) {
                        photoPreViewItemListener.onViewClick();
                    }
                }
            });
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.photo_item_video_preview, container, false);
            // For videos the click handler sits on the page root, while for photos it sits on the
            // PhotoView, because the PhotoView fills its page.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoPreViewItemListener != null) {
                        photoPreViewItemListener.onViewClick();
                    }
                }
            });
            AppCompatImageView ivVideo = contentView.findViewById(R.id.ivVideo);
            Glide.with(mContext).load(mediaFile.path).into(ivVideo);
            AppCompatImageView ivPlayer = contentView.findViewById(R.id.ivPlayer);
            ivPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemChildClickListener != null) {
                        // Passing R.id.ivPlayer lets one listener tell which child was tapped. The
                        // position is the one this page was created with.
                        mOnItemChildClickListener.onItemChlidClick(R.id.ivPlayer, position);
                    }
                }
            });
        }
        // The page must be added to the container, and the same view returned, so that
        // isViewFromObject and destroyItem can find it again.
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager treat every page as stale on notifyDataSetChanged(), so it
        // destroys and rebuilds each one and list changes show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnItemChildClickListener {

        void onItemChlidClick(int viewId, int position);
    }

    public interface PhotoPreViewItemListener {

        void onViewClick();
    }
}
