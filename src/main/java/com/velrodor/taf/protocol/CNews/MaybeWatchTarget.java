/*
 * Record for a suggested watch target, with seven strings and one int market field serialized as a
 * JceStruct under tags 0 to 7 in field order. readFrom and writeTo use matching tags. Null strings
 * are omitted on write, while hqMarket is always written. It has the same wire layout as
 * InquiryLetterTarget, with reason in tag 6 where that struct has noticeType.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 可能关注的目标
 */
public final class MaybeWatchTarget extends JceStruct {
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
     * 原由
     */
    public String reason = "";
    /**
     * 显示的文本
     */
    public String showTxt = "";

    public MaybeWatchTarget() {
    }

    public MaybeWatchTarget(String id, String code, int hqMarket, String name, String pubDate, String fileUrl, String reason, String showTxt) {
        this.id = id;
        this.code = code;
        this.hqMarket = hqMarket;
        this.name = name;
        this.pubDate = pubDate;
        this.fileUrl = fileUrl;
        this.reason = reason;
        this.showTxt = showTxt;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Tags start at 0 and follow declaration order; keep them equal to the numbers used in
        // writeTo.
        id = inputStream.readString(0, false);
        code = inputStream.readString(1, false);
        hqMarket = inputStream.readInt(hqMarket, 2, false);
        name = inputStream.readString(3, false);
        pubDate = inputStream.readString(4, false);
        fileUrl = inputStream.readString(5, false);
        // Tag 6 carries reason; InquiryLetterTarget puts noticeType under the same tag, so the two
        // structs differ only in this field's name.
        reason = inputStream.readString(6, false);
        showTxt = inputStream.readString(7, false);
        // The value from finishRead is stored and later handed back to startWrite by writeTo.
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        if (id != null) {
            outputStream.writeString(id, 0);
        }
        if (code != null) {
            outputStream.writeString(code, 1);
        }
        // Always written, so even a hqMarket of 0 produces tag 2.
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
        // Like every string here, reason is written only when non-null.
        if (reason != null) {
            outputStream.writeString(reason, 6);
        }
        if (showTxt != null) {
            outputStream.writeString(showTxt, 7);
        }
        outputStream.finishWrite();
    }
}
