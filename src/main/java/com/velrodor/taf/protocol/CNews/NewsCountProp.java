/*
 * Per-news counters: a news id plus two maps keyed by an Integer count property, one mapping to a
 * total and one to an array of UserOpInfo. Both directions use tags 0 to 2. Each map is decoded
 * with its own static template and skipped on write when null.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class NewsCountProp extends JceStruct {
    /**
     * 新闻ID
     */
    public String newsId = "";
    /**
     * 计数属性到计数的映射
     */
    public Map<Integer, Integer> countProp2Sum = null;

    /**
     * Maps each count property to its UserOpInfo entries, serialized under tag 2.
     */
    public Map<Integer, UserOpInfo[]> countProp2User = null;

    public NewsCountProp() {
    }

    public NewsCountProp(String newsId, Map<Integer, Integer> countProp2Sum, Map<Integer, UserOpInfo[]> countProp2User) {
        this.newsId = newsId;
        this.countProp2Sum = countProp2Sum;
        this.countProp2User = countProp2User;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        newsId = inputStream.readString(0, false);
        // cache_countProp2Sum holds one Integer pair, and cache_countProp2User maps one key to a
        // one-element UserOpInfo array; each is passed to readMap with its tag.
        countProp2Sum = inputStream.readMap(cache_countProp2Sum, 1, false);
        countProp2User = inputStream.readMap(cache_countProp2User, 2, false);
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        if (newsId != null) {
            outputStream.writeString(newsId, 0);
        }
        // Null maps are left out, so tags 1 and 2 appear only when their maps are set; an empty
        // map is still passed to writeMap.
        if (countProp2Sum != null) {
            outputStream.writeMap(countProp2Sum, 1);
        }
        if (countProp2User != null) {
            outputStream.writeMap(countProp2User, 2);
        }
        outputStream.finishWrite();
    }

    static Map<Integer, Integer> cache_countProp2Sum = new HashMap<>();

    static {
        // A single 0-to-0 entry gives the template an Integer key and an Integer value.
        cache_countProp2Sum.put(0, 0);
    }

    static Map<Integer, UserOpInfo[]> cache_countProp2User = new HashMap<>();

    static {
        // The array literal gives the template a non-empty value, so its one element is a real
        // UserOpInfo rather than a null slot.
        UserOpInfo[] userOpInfos = {new UserOpInfo()};
        cache_countProp2User.put(0, userOpInfos);
    }
}
