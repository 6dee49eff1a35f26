/*
 * Keeps a separate history for each numeric type by appending the type to every property key, so
 * key k with type 2 is stored as k2.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;

import java.util.ArrayList;

public class SearchHistory extends AsSearchHistory {

    /**
     * Set by each typed method before it delegates and left at that value afterwards, so a later
     * untyped setProperty or getProperty uses the last type given.
     */
    private int mType;

    public SearchHistory(Context context) {
        super(context);
    }

    @Override
    public void setProperty(String key, String value) {
        super.setProperty(key + mType, value);
    }

    @Override
    public String getProperty(String key) {
        return super.getProperty(key + mType);
    }

    public ArrayList<String> getSearchHistory(int type) {
        mType = type;
        return getSearchHistory();
    }

    public void setSearchHistory(String history, int type) {
        mType = type;
        setSearchHistory(history);
    }

    public void removeProperty(int type) {
        mType = type;
        removeProperty();
    }
}
