/*
 * Lazily created singleton around one cached thread pool, which starts threads as tasks arrive and
 * reuses idle ones.
 */
package com.brivitro.framework.photo.media.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool for the media scan tasks.
 */
public class CommonExecutor {

    private static CommonExecutor instance;

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private CommonExecutor() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two pools.
     */
    public static synchronized CommonExecutor getInstance() {
        if (instance == null) {
            instance = new CommonExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
