/*
 * One express company as parsed from the server reply: name, id, initial and a hot flag. It
 * extends the index bar's pinyin bean so it can be sorted and grouped by letter.
 */
package com.galdarix.cabinet.postman.express;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class CompanyBean extends BaseIndexPinyinBean {
    /**
     * 快递公司名称
     */
    public String companyName;
    /**
     * 公司id
     */
    public int companyId;
    /**
     * 公司首字符拼音
     */
    public String companyInitial;
    /**
     * 是否是热门 （1、是 0、否）
     */
    public int isHot;

    /**
     * Gives the pinyin base class the stored initial, not the company name, as the text to index
     * by.
     */
    @Override
    public String getTarget() {
        return companyInitial;
    }
}
