/*
 * Shows images and videos in a full-screen dialog with one ViewPager page per Item. Callers chain
 * activity, data and initKey, then call show. show builds an adapter that makes a VideoView for
 * video items and a Glide-loaded ImageView for all others. The adapter uses the thumbnail
 * registered in TransitionViewsRef under TRANSITION_KEY as each image's placeholder. Paging starts
 * at the first item whose id equals initKey.
 */
package com.brivitro.framework.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brivitro.framework.imageviewer.adapter.Item;
import com.brivitro.framework.imageviewer.ref.TransitionViewsRef;

import java.util.ArrayList;

/**
 * 全屏查看图片和视频：左右滑动切换，打开时定位到initKey对应的一项；点击图片关闭
 */
public class ImageViewerManager {
    /**
     * 缩略图登记所用的key
     */
    public static final String TRANSITION_KEY = "page_main";

    private static ImageViewerManager instance;

    private Activity activity;
    /**
     * Starts empty, so show without data builds a pager with no pages.
     */
    private ArrayList<Item> data = new ArrayList<>();
    private long initKey;

    public static ImageViewerManager getInstance() {
        if (instance == null) {
            instance = new ImageViewerManager();
        }
        return instance;
    }

    public ImageViewerManager activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImageViewerManager data(ArrayList<Item> data) {
        this.data = data;
        return this;
    }

    public ImageViewerManager initKey(long initKey) {
        this.initKey = initKey;
        return this;
    }

    public Dialog show() {
        final Activity activity = this.activity;
        // Clears the activity so the singleton stops referencing it; each show needs a fresh
        // activity call, while data and initKey carry over.
        this.activity = null;
        // The adapter keeps this list, so replacing data afterwards does not change an open
        // dialog.
        final ArrayList<Item> items = this.data;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the view returned by instantiateItem itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Item item = items.get(position);
                View view;
                // Any type other than TYPE_VIDEO is shown as an image.
                if (item.type == Item.TYPE_VIDEO) {
                    VideoView videoView = new VideoView(activity);
                    videoView.setMediaController(new MediaController(activity));
                    videoView.setVideoPath(item.url);
                    view = videoView;
                } else {
                    ImageView imageView = new ImageView(activity);
                    // Returns null when no thumbnail was registered or it has been collected, and
                    // the image then loads without a placeholder.
                    View thumb = TransitionViewsRef.provideTransitionViewsRef(TRANSITION_KEY).get(item.id);
                    Drawable placeholder = thumb instanceof ImageView ? ((ImageView) thumb).getDrawable() : null;
                    Glide.with(activity).load(item.url).placeholder(placeholder).into(imageView);
                    // Only image pages close on tap; video pages keep the touch for their
                    // MediaController.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    view = imageView;
                }
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the page's view when the pager drops it, so only pages near the current
                // one stay attached.
                container.removeView((View) object);
            }
        });
        // With no matching id the pager stays on the first page; false jumps there without a
        // scroll animation.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == initKey) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
        dialog.setContentView(viewPager);
        dialog.show();
        return dialog;
    }
}
