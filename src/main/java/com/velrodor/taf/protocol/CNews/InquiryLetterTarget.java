/*
 * Record for an inquiry letter entry, with seven string fields and one int market field serialized
 * as a JceStruct under tags 0 to 7 in declaration order. readFrom reads each tag in turn, and
 * writeTo writes them in the same order, skipping null strings. hqMarket at tag 2 is always
 * written. The layout matches MaybeWatchTarget except that tag 6 holds noticeType here and reason
 * there.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 问询函
 */
public final class InquiryLetterTarget extends JceStruct {
    /**
     * id
     */
    public String id = "";
    /**
     * 代码
     */
    public String code = "";
    /**
     * 行情市场
     */
    public int hqMarket = 0;
    /**
     * 名字
     */
    public String name = "";
    /**
     * 发表时间
     */
    public String pubDate = "";
    /**
     * 文件地址
     */
    public String fileUrl = "";
    /**
     * 通知类型
     */
    public String noticeType = "";
    /**
     * 显示的文本
     */
    public String showTxt = "";

    public InquiryLetterTarget() {
    }

    public InquiryLetterTarget(String id, String code, int hqMarket, String name, String pubDate, String fileUrl, String noticeType, String showTxt) {
        this.id = id;
        this.code = code;
        this.hqMarket = hqMarket;
        this.name = name;
        this.pubDate = pubDate;
        this.fileUrl = fileUrl;
        this.noticeType = noticeType;
        this.showTxt = showTxt;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Tags follow field order from 0; any reordering must also be applied in writeTo, or
        // values written by one side will land in other fields when read.
        id = inputStream.readString(0, false);
        code = inputStream.readString(1, false);
        // hqMarket's current value is passed to readInt together with tag 2.
        hqMarket = inputStream.readInt(hqMarket, 2, false);
        name = inputStream.readString(3, false);
        pubDate = inputStream.readString(4, false);
        fileUrl = inputStream.readString(5, false);
        noticeType = inputStream.readString(6, false);
        showTxt = inputStream.readString(7, false);
        // The value finishRead returns is kept so that writeTo can pass it back to startWrite.
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        // Every string is null-checked, so a field set to null just leaves its tag out of the
        // output.
        if (id != null) {
            outputStream.writeString(id, 0);
        }
        if (code != null) {
            outputStream.writeString(code, 1);
        }
        // The int is written unconditionally, so tag 2 is present in every encoding.
        outputStream.writeInt(hqMarket, 2);
        if (name != null) {
            outputStream.writeString(name, 3);
        }
        if (pubDate != null) {
            outputStream.writeString(pubDate, 4);
        }
        if (fileUrl != null) {
            outputStream.writeString(fileUrl, 5);
        }
        if (noticeType != null) {
            // Tag 6 is the only slot where this struct and MaybeWatchTarget differ in field name.
            outputStream.writeString(noticeType, 6);
        }
        if (showTxt != null) {
            outputStream.writeString(showTxt, 7);
        }
        outputStream.finishWrite();
    }
}
