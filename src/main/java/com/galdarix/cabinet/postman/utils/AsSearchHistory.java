/*
 * Keeps a most-recent-first search history as one string of semicolon-terminated terms under
 * SEARCH_HISTORY, read and written through AppConfig for the given Context. setSearchHistory
 * rebuilds that string with the new term first, getSearchHistory splits it back into a list, and
 * removeProperty empties it.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 存储本地perferences,搜索历史
 */
public class AsSearchHistory {
    public static final String SEARCH_HISTORY = "search_history";
    private static AsSearchHistory INSTANCE;
    private Context         mContext;

    public AsSearchHistory(Context context){
        this.mContext = context;
    }

    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(mContext).set(key, value);
    }

    public String getProperty(String key) {
        return AppConfig.getAppConfig(mContext).get(key);
    }

    /**
     * 删除
     */
    public void removeProperty() {
        setProperty(SEARCH_HISTORY,"");
    }

    public void setSearchHistory(String current_hostory){
        // The new term goes first, then the stored terms in order minus any copy of it, so
        // repeating a search moves it to the front; e.g. stored "b;a;" plus "a" becomes "a;b;".
        ArrayList<String> mSearchHistory = new ArrayList<>();
        String status = getProperty(SEARCH_HISTORY);
        mSearchHistory.add(current_hostory);
        if(!TextUtils.isEmpty(status)){
            int start = 0;
            int end = 0;
            // Only text up to the last semicolon is read, and the strings built below always end
            // in one.
            while ((end = status.indexOf(";", start)) > -1) {
                String temp = status.substring(start, end);
                if(!current_hostory.equals(temp)){
                    mSearchHistory.add(temp);
                }
                start = end + 1;
            }
        }
        String sss = "";
        //最多存20个
        for (int i = 0; i < mSearchHistory.size()&&i<20; i++) {
            sss += mSearchHistory.get(i) + ";";
        }
        setProperty(SEARCH_HISTORY, sss);
    }

    public ArrayList<String> getSearchHistory() {
        ArrayList<String> mSearchHistory = new ArrayList<>();
        String status = getProperty(SEARCH_HISTORY);
        // An empty value, as removeProperty leaves, yields an empty list.
        if(!TextUtils.isEmpty(status)) {
            int start = 0;
            int end = 0;
            while ((end = status.indexOf(";", start)) > -1) {
                String temp = status.substring(start, end);
                mSearchHistory.add(temp);
                start = end + 1;
            }
        }

        return mSearchHistory;
    }


}
