// Stand-in for SuspensionIndexBar's com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
// (working replacement): an index item whose tag comes from the pinyin of getTarget(); a bean that
// answers false to isNeedToPinyin (a header) keeps the tag it sets itself and its place in the list.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    public boolean isNeedToPinyin() {
        return true;
    }

    public abstract String getTarget();
}
