/*
 * Tracks one app value, read by app key and key from the package manager singleton, and calls
 * onChange with the old and new values when a later read differs from the cached one.
 */
package com.brivitro.framework.zmas.zpackage.observer;

import android.text.TextUtils;

import com.brivitro.framework.zmas.zpackage.PackageLog;
import com.brivitro.framework.zmas.zpackage.PackageManager;

public abstract class Observer<T> {

    private T value;
    private final String appKey;
    private final String key;

    public Observer(String appKey, String key) {
        this.appKey = appKey;
        this.key = key;
        // The first value is read when the observer is built, so the first onUpdate compares
        // against the value at that moment. The cast is unchecked, so a wrong T only fails where
        // the value is used.
        value = (T) PackageManager.getInstance().getAppValue(appKey, key);
    }

    public void onUpdate() throws Exception {
        // While use is disabled, nothing is read and the cached value stays as it was.
        if (PackageManager.getInstance().isEnableUse()) {
            Object newValue = PackageManager.getInstance().getAppValue(appKey, key);
            PackageLog.d("oldValue：" + value + ",newValue：" + newValue);
            // Strings and any other values are compared by content (equals).
            if (value instanceof String && newValue instanceof String) {
                if (!TextUtils.equals((CharSequence) value, (String) newValue)) {
                    onChange(value, (T)newValue);
                }
            } else {
                // Two nulls count as unchanged. A null old value with a non-null new value fires
                // onChange.
                if (value == null ? newValue != null : !value.equals(newValue)) {
                    onChange(value, (T)newValue);
                }
            }
            // The cache is replaced after every read, even when nothing changed, so the next
            // update compares against the latest value.
            value = (T)newValue;
        }
    }

    public abstract void onChange(T oldValue, T newValue);
}
