/*
 * Request body for user operations on a news item: two ids, a map from operation type to count,
 * two int flags and a buss string, serialized under tags 0 to 5. readFrom and writeTo follow the
 * same tag order. Strings and the map are skipped when null, while the two ints are always
 * written. The static cache_opType2opSum template, holding one Integer pair, is passed to readMap
 * for tag 2.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

/**
 * 	通知用户操作
 */
public final class NotifyUserOpReq extends JceStruct {
    /**
     * 新闻ID
     */
    public String newsId = "";
    /**
     * 用户ID
     */
    public String userId = "";
    /**
     * 操作类型到操作计数的映射
     */
    public Map<Integer, Integer> opType2opSum = null;
    /**
     * 是否需要返回最新计数
     */
    public int needNewCountInfo = 0;
    /**
     * 是否更新帖文到用户映射
     */
    public int needUpdateNews2User = 0;

    /**
     * Written under tag 5, the last tag, and only when non-null.
     */
    public String buss = "";

    public NotifyUserOpReq() {
    }

    /**
     * Stores the map by reference, so changes made to it later show up when the struct is written.
     */
    public NotifyUserOpReq(String newsId, String userId, Map<Integer, Integer> opType2opSum, int needNewCountInfo, int needUpdateNews2User, String buss) {
        this.newsId = newsId;
        this.userId = userId;
        this.opType2opSum = opType2opSum;
        this.needNewCountInfo = needNewCountInfo;
        this.needUpdateNews2User = needUpdateNews2User;
        this.buss = buss;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        newsId = inputStream.readString(0, false);
        userId = inputStream.readString(1, false);
        // cache_opType2opSum is the template passed to readMap for tag 2.
        opType2opSum = inputStream.readMap(cache_opType2opSum, 2, false);
        // Both flags are plain ints rather than booleans; whatever int arrives for tags 3 and 4 is
        // kept as-is.
        needNewCountInfo = inputStream.readInt(needNewCountInfo, 3, false);
        needUpdateNews2User = inputStream.readInt(needUpdateNews2User, 4, false);
        buss = inputStream.readString(5, false);
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        if (newsId != null) {
            outputStream.writeString(newsId, 0);
        }
        if (userId != null) {
            outputStream.writeString(userId, 1);
        }
        // A null map leaves tag 2 out; an empty map still goes to writeMap.
        if (opType2opSum != null) {
            outputStream.writeMap(opType2opSum, 2);
        }
        // Both flags are written even when 0, so tags 3 and 4 are always present.
        outputStream.writeInt(needNewCountInfo, 3);
        outputStream.writeInt(needUpdateNews2User, 4);
        if (buss != null) {
            outputStream.writeString(buss, 5);
        }
        outputStream.finishWrite();
    }

    static Map<Integer, Integer> cache_opType2opSum = new HashMap<>();

    static {
        cache_opType2opSum.put(0, 0);
    }
}
