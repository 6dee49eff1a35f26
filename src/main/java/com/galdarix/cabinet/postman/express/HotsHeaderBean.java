/*
 * Provides the hot-companies header entry for the index-bar list. It holds the company list and
 * the section title.
 */
package com.galdarix.cabinet.postman.express;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Data of the hot-companies header: its list, its section title and its fixed index-bar tag (not
 * taken from pinyin).
 */
public class HotsHeaderBean extends BaseIndexPinyinBean {

    private List<CompanyBean> companyList;
    private String suspensionTag;

    public HotsHeaderBean(List<CompanyBean> companyList, String suspensionTag, String indexBarTag) {
        this.companyList = companyList;
        this.suspensionTag = suspensionTag;
        setBaseIndexTag(indexBarTag);
    }

    public List<CompanyBean> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<CompanyBean> companyList) {
        this.companyList = companyList;
    }

    @Override
    public String getTarget() {
        // There is no pinyin source text; the index tag comes straight from the constructor's
        // indexBarTag.
        return null;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        // The section title shown above this header, kept separate from the index-bar tag.
        return suspensionTag;
    }
}
