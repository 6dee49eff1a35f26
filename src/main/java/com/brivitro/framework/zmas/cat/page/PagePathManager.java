/*
 * Keeps the last ten page paths in visit order and joins them into one arrow-separated string.
 */
package com.brivitro.framework.zmas.cat.page;

import java.util.ArrayList;
import java.util.List;

public class PagePathManager {

    private static final int MAX_PAGE = 10;
    private static final String JOINT = " ===> ";
    private List<String> pathList = new ArrayList<>();
    private static PagePathManager instance;

    private PagePathManager() {
    }

    public static PagePathManager getInstance() {
        if (instance == null) {
            instance = new PagePathManager();
        }
        return instance;
    }

    public void addPath(String path) {
        // When the list is full, the oldest entry is dropped first, so the size stays at most
        // MAX_PAGE.
        if (pathList.size() == MAX_PAGE) {
            pathList.remove(0);
        }
        pathList.add(path);
    }

    public String getPath() {
        StringBuilder sb = new StringBuilder();
        for (String path : pathList) {
            sb.append(JOINT).append(path);
        }
        // Each entry gets a leading separator and the first one is stripped. Paths A then B give
        // "A ===> B", and an empty list gives "".
        return sb.toString().replaceFirst(JOINT, "");
    }
}
