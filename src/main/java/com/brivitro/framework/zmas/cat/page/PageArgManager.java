/*
 * Keeps custom argument maps for each object in one shared instance. Callers store a map under an
 * object with put, read a copy with get, and drop it with remove when that object is done.
 */
package com.brivitro.framework.zmas.cat.page;

import java.util.HashMap;
import java.util.Map;

/**
 * @description PageCat自定义参数记录
 */
public class PageArgManager {
    private static PageArgManager mInstance;
    private final Map<Object, Map<String, Object>> argMap = new HashMap<>();

    private PageArgManager() {

    }

    public static PageArgManager getInstance() {
        if (mInstance == null)
            mInstance = new PageArgManager();
        return mInstance;
    }

    /**
     * Null keys and null maps are ignored. The map is stored by reference, and a second put for an
     * equal key replaces the first.
     */
    public void put(Object object, Map<String, Object> args) {
        if (object != null) {
            if (args != null) {
                argMap.put(object, args);
            }
        }
    }

    /**
     * Returns a fresh copy, so an unknown or null object gives an empty map, and callers can edit
     * the result without changing the stored one.
     */
    public Map<String, Object> get(Object object) {
        Map<String, Object> map = new HashMap<>();
        if (object != null) {
            if (argMap.containsKey(object)) {
                Map<String, Object> args = argMap.get(object);
                if (args != null) {
                    map.putAll(args);
                }
            }
        }
        return map;
    }

    public void remove(Object object) {
        if (object != null) {
            argMap.remove(object);
        }
    }
}
