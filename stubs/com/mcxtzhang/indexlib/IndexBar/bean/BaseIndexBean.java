// Stand-in for SuspensionIndexBar's com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexBean (working
// replacement): a list item carrying its index tag (the letter it is listed under), which is also
// the title the SuspensionDecoration shows over its group.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexBean {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public boolean isShowSuspension() {
        return true;
    }
}
