/*
 * Feeds a RecyclerView with the entries of an Image list, followed by an add slot while there are
 * fewer than six entries. Each entry's view type comes from probing its file with BitmapFactory:
 * files that decode as bitmaps get a photo tile and the rest get a video tile. Both tiles load the
 * path with Glide and report taps to the callback as preview or remove requests carrying the bound
 * position, while the add slot reports taps as onTake. While a tile is attached to the window, its
 * image view is registered under the entry id in the "page_main" TransitionViewsRef, using the id
 * that onBindViewHolder stored as the item view's tag.
 */
package com.brivitro.framework.zmas.feedback;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.imageviewer.ref.TransitionViewsRef;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Image> data;
    private final Context context;
    /**
     * May be null; every click handler checks it before calling, so taps are then ignored.
     */
    private final ScreenShotImagePreViewCallBack screenShotImagePreViewCallBack;

    /**
     * View-type codes matched in onCreateViewHolder; the add slot returns the literal 1, equal to
     * TAKE.
     */
    private final int TAKE = 1;
    private final int PHOTO = 2;
    private final int VIDEO = 3;

    public ImageAdapter(Context context, List<Image> data, ScreenShotImagePreViewCallBack screenShotImagePreViewCallBack) {
        this.context = context;
        this.data = data;
        this.screenShotImagePreViewCallBack = screenShotImagePreViewCallBack;
    }

    @Override
    public int getItemViewType(int position) {
        // the slot after the last item is the "add" button
        if (position == data.size()) return 1;
        // For example, with 3 entries, positions 0 to 2 are probed here and position 3 returns the
        // add type.
        return isImageFile(data.get(position).path) ? PHOTO : VIDEO;
    }

    /**
     * Reads only the header, so no pixel memory is allocated; BitmapFactory leaves outWidth at -1
     * when the file is missing or not a decodable image, such as a video.
     */
    public static boolean isImageFile(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只获取图片尺寸，不加载图片
        BitmapFactory.decodeFile(imagePath, options);
        return options.outWidth != -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than PHOTO or VIDEO, including the 1 for the last slot, yields the add
        // button.
        if (viewType == PHOTO) return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_opinion_image_layout, parent, false));
        else if (viewType == VIDEO) return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_opinion_video_layout, parent, false));
        else return new AddPhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_opinion_image_add_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddPhotoViewHolder) {
            ((AddPhotoViewHolder) holder).addPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screenShotImagePreViewCallBack != null) screenShotImagePreViewCallBack.onTake();
                }
            });
        } else {
            Image image = data.get(position);
            // The boxed Long tag is what onViewAttachedToWindow and onViewDetachedFromWindow unbox
            // as the key, so the tag must be set here before the view is attached.
            holder.itemView.setTag(Long.valueOf(image.id));
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                Glide.with(context).load(image.path).into(imageViewHolder.ivPhoto);
                imageViewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured at bind time, not one looked up at click
                        // time.
                        if (screenShotImagePreViewCallBack != null) screenShotImagePreViewCallBack.onPreView(position);
                    }
                });
                imageViewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (screenShotImagePreViewCallBack != null) screenShotImagePreViewCallBack.onRemove(position);
                    }
                });
            } else if (holder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // The path is handed to Glide as-is, the same as for photos.
                Glide.with(context).load(image.path).into(videoViewHolder.ivVideo);
                videoViewHolder.ivVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (screenShotImagePreViewCallBack != null) screenShotImagePreViewCallBack.onPreView(position);
                    }
                });
                videoViewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (screenShotImagePreViewCallBack != null) screenShotImagePreViewCallBack.onRemove(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // items plus the "add" button, at most 6 slots in total
        return data.size() < 6 ? data.size() + 1 : 6;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ImageAdapter.ImageViewHolder) {
            // Casting the Object tag to long unboxes the Long set in onBindViewHolder.
            long id = (long) holder.itemView.getTag();
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Registers the photo view under the entry id so the "page_main" registry can find it
            // for a transition while it is on screen.
            TransitionViewsRef.provideTransitionViewsRef("page_main").put(id, imageViewHolder.ivPhoto);
        }
        if (holder instanceof ImageAdapter.VideoViewHolder) {
            long id = (long) holder.itemView.getTag();
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            TransitionViewsRef.provideTransitionViewsRef("page_main").put(id, videoViewHolder.ivVideo);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ImageAdapter.ImageViewHolder) {
            long id = (long) holder.itemView.getTag();
            // Removing on detach keeps the registry to views that are currently attached.
            TransitionViewsRef.provideTransitionViewsRef("page_main").remove(id);
        }
        if (holder instanceof ImageAdapter.VideoViewHolder) {
            long id = (long) holder.itemView.getTag();
            TransitionViewsRef.provideTransitionViewsRef("page_main").remove(id);
        }
    }

    public static class AddPhotoViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout addPhoto;

        public AddPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            addPhoto = itemView.findViewById(R.id.addPhoto);
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivPhoto;
        private final ImageView ivRemove;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivVideo;
        private final ImageView ivRemove;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivVideo = itemView.findViewById(R.id.ivVideo);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }
    }

    /**
     * Implemented by the host; onTake comes from the add slot, onPreView and onRemove from photo
     * or video tiles with their adapter position.
     */
    public interface ScreenShotImagePreViewCallBack {
        void onTake();

        void onPreView(int position);

        void onRemove(int position);
    }

}
