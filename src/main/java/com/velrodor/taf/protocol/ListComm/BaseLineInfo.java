/*
 * Describes one list item: text fields, author, media grouped by an Integer key, publication time,
 * ids, status, counters, user data, module ids, tags grouped by an Integer key, a class filter and
 * an extension map. These are serialized as tags 0 to 20. readFrom reads the tags in ascending
 * order, and writeTo writes them in the same order. writeTo skips null references but always
 * writes publishTime, status and costType. AuthorInfo, CountInfo, UserExtro and ClassFitleInfo
 * values are carried as nested structs.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class BaseLineInfo extends JceStruct {
    public String index = "";
    public String title = "";
    public String subTile = "";
    public String summary = "";
    public String source = "";
    public AuthorInfo authorInfo = null;
    /**
     * Media lists keyed by Integer. The static sample maps key 0 to a one-element MediumInfo array
     * only to give readMap the key and element types.
     */
    public Map<Integer, MediumInfo[]> medium = null;
    public long publishTime = 0;
    public String jumpUrl = "";
    public String businessId = "";
    public String columnType = "";
    public String columnId = "";
    public int status = 0;
    public CountInfo count = null;
    public UserExtro userExtro = null;
    public int costType = 0;

    /**
     * 展示的模块
     */
    public String[] moduleIds = null;
    public String orderUrl = "";

    /**
     * 标签信息
     */
    public Map<Integer, TagInfo[]> tags = null;
    public ClassFitleInfo classFitleInfo = null;
    public Map<String, String> extro = null;

    /**
     * Static samples passed to the read calls. Each is created once when the class loads and
     * shared by all instances, so code must not change them.
     */
    static AuthorInfo cache_authorInfo;
    static Map<Integer, MediumInfo[]> cache_medium;
    static CountInfo cache_count;
    static UserExtro cache_userExtro;
    static String[] cache_moduleIds;
    static Map<Integer, TagInfo[]> cache_tags;
    static ClassFitleInfo cache_classFitleInfo;
    static Map<String, String> cache_extro;

    public BaseLineInfo() {
    }

    /**
     * Stores each argument by reference, with no copying and no null checks. Null values are
     * allowed and are simply left out by writeTo.
     */
    public BaseLineInfo(String index, String title, String subTile, String summary, String source,
            AuthorInfo authorInfo, Map<Integer, MediumInfo[]> medium, long publishTime, String jumpUrl,
            String businessId, String columnType, String columnId, int status, CountInfo count, UserExtro userExtro,
            int costType, String[] moduleIds, String orderUrl, Map<Integer, TagInfo[]> tags,
            ClassFitleInfo classFitleInfo, Map<String, String> extro) {
        this.index = index;
        this.title = title;
        this.subTile = subTile;
        this.summary = summary;
        this.source = source;
        this.authorInfo = authorInfo;
        this.medium = medium;
        this.publishTime = publishTime;
        this.jumpUrl = jumpUrl;
        this.businessId = businessId;
        this.columnType = columnType;
        this.columnId = columnId;
        this.status = status;
        this.count = count;
        this.userExtro = userExtro;
        this.costType = costType;
        this.moduleIds = moduleIds;
        this.orderUrl = orderUrl;
        this.tags = tags;
        this.classFitleInfo = classFitleInfo;
        this.extro = extro;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Every tag is read with false as the last argument, so no tag is demanded here. What a
        // field holds when its tag is absent is decided by JceInputStream.
        this.index = jceInputStream.readString(0, false);
        this.title = jceInputStream.readString(1, false);
        this.subTile = jceInputStream.readString(2, false);
        this.summary = jceInputStream.readString(3, false);
        this.source = jceInputStream.readString(4, false);
        this.authorInfo = (AuthorInfo) jceInputStream.readStruct(cache_authorInfo, 5, false);
        Map<Integer, MediumInfo[]> map = (Map) jceInputStream.readMap(cache_medium, 6, false);
        this.medium = map;
        // readLong and readInt take the current field value as their first argument, which is 0 on
        // a new instance.
        this.publishTime = jceInputStream.readLong(this.publishTime, 7, false);
        this.jumpUrl = jceInputStream.readString(8, false);
        this.businessId = jceInputStream.readString(9, false);
        this.columnType = jceInputStream.readString(10, false);
        this.columnId = jceInputStream.readString(11, false);
        this.status = jceInputStream.readInt(this.status, 12, false);
        this.count = (CountInfo) jceInputStream.readStruct(cache_count, 13, false);
        this.userExtro = (UserExtro) jceInputStream.readStruct(cache_userExtro, 14, false);
        this.costType = jceInputStream.readInt(this.costType, 15, false);
        // The one-element sample array gives readStringArray its element type. The array it
        // returns replaces the field outright.
        String[] strArr = jceInputStream.readStringArray(cache_moduleIds, 16, false);
        this.moduleIds = strArr;
        this.orderUrl = jceInputStream.readString(17, false);
        Map<Integer, TagInfo[]> map2 = (Map) jceInputStream.readMap(cache_tags, 18, false);
        this.tags = map2;
        this.classFitleInfo = (ClassFitleInfo) jceInputStream.readStruct(cache_classFitleInfo, 19, false);
        Map<String, String> map3 = (Map) jceInputStream.readMap(cache_extro, 20, false);
        this.extro = map3;
        // The value from endRead is stored so that writeTo can pass it back to beginWrite.
        this._jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tag numbers must equal those used in readFrom. The write calls follow ascending tags
        // from 0 to 20.
        jceOutputStream.beginWrite(this._jce_double_precision_);
        if (this.index != null) {
            jceOutputStream.writeString(this.index, 0);
        }
        if (this.title != null) {
            jceOutputStream.writeString(this.title, 1);
        }
        if (this.subTile != null) {
            jceOutputStream.writeString(this.subTile, 2);
        }
        if (this.summary != null) {
            jceOutputStream.writeString(this.summary, 3);
        }
        if (this.source != null) {
            jceOutputStream.writeString(this.source, 4);
        }
        if (this.authorInfo != null) {
            jceOutputStream.writeStruct(this.authorInfo, 5);
        }
        if (this.medium != null) {
            jceOutputStream.writeMap(this.medium, 6);
        }
        // publishTime, status and costType are primitives, so they are written unconditionally,
        // even when 0.
        jceOutputStream.writeLong(this.publishTime, 7);
        if (this.jumpUrl != null) {
            jceOutputStream.writeString(this.jumpUrl, 8);
        }
        if (this.businessId != null) {
            jceOutputStream.writeString(this.businessId, 9);
        }
        if (this.columnType != null) {
            jceOutputStream.writeString(this.columnType, 10);
        }
        if (this.columnId != null) {
            jceOutputStream.writeString(this.columnId, 11);
        }
        jceOutputStream.writeInt(this.status, 12);
        if (this.count != null) {
            jceOutputStream.writeStruct(this.count, 13);
        }
        if (this.userExtro != null) {
            jceOutputStream.writeStruct(this.userExtro, 14);
        }
        jceOutputStream.writeInt(this.costType, 15);
        // moduleIds is written with writeArray, while readFrom reads tag 16 with readStringArray.
        if (this.moduleIds != null) {
            jceOutputStream.writeArray(this.moduleIds, 16);
        }
        if (this.orderUrl != null) {
            jceOutputStream.writeString(this.orderUrl, 17);
        }
        if (this.tags != null) {
            jceOutputStream.writeMap(this.tags, 18);
        }
        if (this.classFitleInfo != null) {
            jceOutputStream.writeStruct(this.classFitleInfo, 19);
        }
        if (this.extro != null) {
            jceOutputStream.writeMap(this.extro, 20);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    static {
        // Creating these samples runs the static initializers of AuthorInfo, MediumInfo,
        // CountInfo, UserExtro, TagInfo and ClassFitleInfo, so loading BaseLineInfo also loads all
        // of them.
        cache_authorInfo = new AuthorInfo();

        HashMap hashMap = new HashMap();
        cache_medium = hashMap;
        MediumInfo[] mediumInfoArr = new MediumInfo[1];
        MediumInfo mediumInfo = new MediumInfo();
        mediumInfoArr[0] = mediumInfo;
        // Key 0 and the single element exist only to carry types: Integer keys and MediumInfo[]
        // values.
        hashMap.put(0, mediumInfoArr);

        cache_count = new CountInfo();
        cache_userExtro = new UserExtro();
        cache_moduleIds = new String[1];
        cache_moduleIds[0] = "";

        HashMap hashMap2 = new HashMap();
        cache_tags = hashMap2;
        TagInfo[] tagInfoArr = new TagInfo[1];
        TagInfo tagInfo = new TagInfo();
        tagInfoArr[0] = tagInfo;
        // Same shape as cache_medium, but for tags: Integer keys and TagInfo[] values.
        hashMap2.put(0, tagInfoArr);

        cache_classFitleInfo = new ClassFitleInfo();

        HashMap hashMap3 = new HashMap();
        cache_extro = hashMap3;
        hashMap3.put("", "");
    }
}
