package com.brivitro.framework.photo.loader;

/**
 * Image loader handed to PhotoPicker.setPhotoLoader. PhotoConfig only keeps it; the picker's
 * adapters load their images with Glide themselves.
 */
public interface PhotoLoader {
}
