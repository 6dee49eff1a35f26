/*
 * Supplies a ViewPager with one zoomable PhotoView page per image address in the list. Each page
 * is loaded through Glide, showing a loading placeholder and a fallback image on error. Pages are
 * inflated on demand, added to the pager's container and removed again in destroyItem.
 */
package com.norlera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.norlera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class PreviewImageViewPagerAdapter extends PagerAdapter {
  private List<String> mViews;// 图片地址集合


  public PreviewImageViewPagerAdapter(List<String> views) {
    // The list is held by reference, so changes to it appear after notifyDataSetChanged.
    mViews = views;
  }

  //销毁position位置的界面
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }


  /**
   * @param container 当前的容器，即viewpager自身
   * @param position  要显示的position位置的条目
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    String url = mViews.get(position);
    // Inflated without a parent; the page is attached explicitly by the addView below.
    View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.image_layout, null);
    PhotoView previewIv = itemView.findViewById(R.id.pre_image_item_iv);
    Glide.with(container.getContext()).load((Object) url)
            .apply(RequestOptions.placeholderOf(R.drawable.icon_loading).error(R.drawable.bg_nodata).centerInside()).into(previewIv);

    container.addView(itemView);
    return itemView;
  }

  /**
   * @return 获取ViewPager的条目个数
   */
  @Override
  public int getCount() {
    return mViews.size();
  }

  //判断当前object是不是我们要显示的view
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page rather than keep
    // existing ones.
    return POSITION_NONE;
  }
}
