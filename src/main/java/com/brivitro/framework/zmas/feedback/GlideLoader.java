package com.brivitro.framework.zmas.feedback;

import com.brivitro.framework.photo.loader.PhotoLoader;

/**
 * 交给PhotoPicker的图片加载器；选择器自身用Glide加载
 */
public class GlideLoader implements PhotoLoader {
}
