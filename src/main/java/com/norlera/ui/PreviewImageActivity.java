/*
 * Pager over a list of image addresses read from the "imgurls" extra and handed to
 * PreviewImageViewPagerAdapter. No starting-position extra is read.
 */
package com.norlera.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norlera.R;
import com.norlera.adapter.PreviewImageViewPagerAdapter;

import java.util.ArrayList;

/**
 * 图片预览：左右滑动查看 extra "imgurls" 中的图片(本地路径或网址)
 */
public class PreviewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norlera_activity_preview_image);
        // The extra is absent-safe only as far as the adapter goes: getStringArrayListExtra
        // returns null when "imgurls" is missing, and that null is passed on unchanged.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("imgurls");
        ViewPager viewPager = findViewById(R.id.norlera_preview_vp);
        viewPager.setAdapter(new PreviewImageViewPagerAdapter(urls));
    }
}
