/*
 * Describes one media entry: an int type, link and content addresses, size, page, an int duration,
 * a cover and an extension map, serialized as tags 0 to 7. readFrom and writeTo walk the tags in
 * the same ascending order. mediumType and costTime are always written, and each reference field
 * is written only when non-null.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class MediumInfo extends JceStruct {
    /**
     * 媒体类别
     */
    public int mediumType = 0;

    /**
     * 点击跳转地址
     */
    public String toUrl = "";

    /**
     * 请求内容地址
     */
    public String contentUrl = "";

    /**
     * 大小
     */
    public String size = "";

    public String page = "";

    /**
     * 长度
     */
    public int costTime = 0;

    /**
     * 封面
     */
    public String cover = "";

    /**
     * 扩展字段
     */
    public Map<String, String> extro = null;

    /**
     * Shared sample map with one String-to-String entry, built once in the static block to give
     * readMap its types. Instances never write to it.
     */
    static Map<String, String> cache_extro;

    public MediumInfo() {
    }

    /**
     * Arguments are stored by reference with no checks, so null strings or map are kept and later
     * skipped by writeTo.
     */
    public MediumInfo(int mediumType, String toUrl, String contentUrl, String size, String page, int costTime,
            String cover, Map<String, String> extro) {
        this.mediumType = mediumType;
        this.toUrl = toUrl;
        this.contentUrl = contentUrl;
        this.size = size;
        this.page = page;
        this.costTime = costTime;
        this.cover = cover;
        this.extro = extro;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Each int read passes the current field value, 0 on a fresh instance, together with the
        // tag.
        this.mediumType = jceInputStream.readInt(this.mediumType, 0, false);
        this.toUrl = jceInputStream.readString(1, false);
        this.contentUrl = jceInputStream.readString(2, false);
        this.size = jceInputStream.readString(3, false);
        this.page = jceInputStream.readString(4, false);
        this.costTime = jceInputStream.readInt(this.costTime, 5, false);
        this.cover = jceInputStream.readString(6, false);
        Map<String, String> map = (Map) jceInputStream.readMap(cache_extro, 7, false);
        this.extro = map;
        // The value returned by endRead is stored so that writeTo passes it back to beginWrite.
        this._jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(this._jce_double_precision_);
        jceOutputStream.writeInt(this.mediumType, 0);
        if (this.toUrl != null) {
            jceOutputStream.writeString(this.toUrl, 1);
        }
        if (this.contentUrl != null) {
            jceOutputStream.writeString(this.contentUrl, 2);
        }
        if (this.size != null) {
            jceOutputStream.writeString(this.size, 3);
        }
        if (this.page != null) {
            jceOutputStream.writeString(this.page, 4);
        }
        // costTime sits at tag 5, between the page and cover strings, not next to mediumType. Keep
        // tag 5 in both readFrom and writeTo.
        jceOutputStream.writeInt(this.costTime, 5);
        if (this.cover != null) {
            jceOutputStream.writeString(this.cover, 6);
        }
        if (this.extro != null) {
            jceOutputStream.writeMap(this.extro, 7);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    static {
        HashMap hashMap = new HashMap();
        cache_extro = hashMap;
        hashMap.put("", "");
    }
}
