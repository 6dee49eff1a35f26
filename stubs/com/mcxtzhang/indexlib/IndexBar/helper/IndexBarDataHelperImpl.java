// Stand-in for SuspensionIndexBar's com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl
// (working replacement): turns each bean's getTarget() into pinyin (Chinese characters through ICU's
// Han-Latin transliterator, which Android carries), tags it with the upper-case first letter ("#"
// when that is no letter A-Z), sorts by pinyin with "#" last, and lists the tags for the IndexBar.
package com.mcxtzhang.indexlib.IndexBar.helper;

import android.icu.text.Transliterator;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexBarDataHelperImpl {

    private static Transliterator sToPinyin;

    public IndexBarDataHelperImpl sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return this;
        }
        convert(datas);
        fillIndexTag(datas);
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean lhs, BaseIndexPinyinBean rhs) {
                if (!lhs.isNeedToPinyin() || !rhs.isNeedToPinyin()) {
                    return 0;
                }
                boolean lhsOther = "#".equals(lhs.getBaseIndexTag());
                boolean rhsOther = "#".equals(rhs.getBaseIndexTag());
                if (lhsOther != rhsOther) {
                    return lhsOther ? 1 : -1;
                }
                return lhs.getBaseIndexPinyin().compareTo(rhs.getBaseIndexPinyin());
            }
        });
        return this;
    }

    public IndexBarDataHelperImpl convert(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.isNeedToPinyin()) {
                bean.setBaseIndexPinyin(toPinyin(bean.getTarget()));
            }
        }
        return this;
    }

    public IndexBarDataHelperImpl fillIndexTag(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.isNeedToPinyin()) {
                String pinyin = bean.getBaseIndexPinyin();
                char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
                bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
            }
        }
        return this;
    }

    public void getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas) {
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String tag = bean.getBaseIndexTag();
            if (tag != null && !indexDatas.contains(tag)) {
                indexDatas.add(tag);
            }
        }
    }

    private static synchronized String toPinyin(String target) {
        if (target == null) {
            return "";
        }
        if (sToPinyin == null) {
            // Pinyin here comes from ICU's Han-Latin and Latin-ASCII transforms, with spaces
            // dropped and the result upper-cased. SuspensionIndexBar builds pinyin with TinyPinyin
            // instead, so a character's spelling, and with it the index tag, can differ.
            sToPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sToPinyin.transliterate(target).replace(" ", "").toUpperCase(Locale.ROOT);
    }
}
