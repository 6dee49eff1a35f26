/*
 * Receives the picker's result: the chosen paths together with the original-image flag.
 */
package com.brivitro.framework.photo.listener;

import java.util.List;

public interface SelectResultCallBack {

    /**
     * @param paths    the chosen files' paths
     * @param original whether the original-image box was ticked
     */
    void onResult(List<String> paths, boolean original);
}
