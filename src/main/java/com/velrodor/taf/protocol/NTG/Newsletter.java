/*
 * Serializes one newsletter item in the JCE tagged format on tags 0 to 11: title, brief, body,
 * author, related stocks, subject titles, topics and two int flags. Unlike the live-room structs
 * here, even the id on tag 0 is optional when read. readFrom and writeTo walk the tags in the same
 * order. Ints are always written, while strings are written only when non-null. Related stocks,
 * subject titles and topics are each carried as a single string rather than an array.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 快报对象
 */
public final class Newsletter extends JceStruct {

    /**
     * 快报 ID号
     */
    public int iId;
    /**
     * 快报标题
     */
    public String sTitle;
    /**
     * 快报类型
     */
    public int iType;
    /**
     * 创建时间
     */
    public int iCTime;
    /**
     * 快报的说明性文字
     */
    public String sBrief;
    /**
     * 快报的内容
     */
    public String sContent;
    /**
     * 作者
     */
    public String sAuthor;
    /**
     * 最后修改时间
     */
    public int iModifiedTime;
    /**
     * 快报相关的股票
     */
    public String sStocks;
    /**
     * 快报相关的专题标题
     */
    public String sSubjectTitles;
    /**
     * 快报相关的概念
     */
    public String sTopics;
    /**
     * 快报是否推荐
     */
    public int iRecommend;

    /**
     * Every string starts empty and every int at 0, so a default instance writes all twelve tags.
     */
    public Newsletter() {
        iId = 0;
        sTitle = "";
        iType = 0;
        iCTime = 0;
        sBrief = "";
        sContent = "";
        sAuthor = "";
        iModifiedTime = 0;
        sStocks = "";
        sSubjectTitles = "";
        sTopics = "";
        iRecommend = 0;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // iId has no required flag, so a stream without tag 0 leaves it at its current value, 0
        // for a new instance.
        this.iId = inputStream.readInt(this.iId, 0, false);
        this.sTitle = inputStream.readString(1, false);
        this.iType = inputStream.readInt(this.iType, 2, false);
        // iCTime and iModifiedTime are plain ints read with their current value as fallback. This
        // class applies no conversion to them.
        this.iCTime = inputStream.readInt(this.iCTime, 3, false);
        this.sBrief = inputStream.readString(4, false);
        this.sContent = inputStream.readString(5, false);
        this.sAuthor = inputStream.readString(6, false);
        this.iModifiedTime = inputStream.readInt(this.iModifiedTime, 7, false);
        this.sStocks = inputStream.readString(8, false);
        this.sSubjectTitles = inputStream.readString(9, false);
        this.sTopics = inputStream.readString(10, false);
        this.iRecommend = inputStream.readInt(this.iRecommend, 11, false);
        // Copied last so a following writeTo reuses the stream's precision, even though this
        // struct has no double fields of its own.
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        // Set first, as in the other structs here, before the tagged writes begin.
        outputStream.setDoublePrecision(this._jce_double_precision_);
        outputStream.writeInt(this.iId, 0);
        if (this.sTitle != null) {
            outputStream.writeString(this.sTitle, 1);
        }
        outputStream.writeInt(this.iType, 2);
        outputStream.writeInt(this.iCTime, 3);
        if (this.sBrief != null) {
            outputStream.writeString(this.sBrief, 4);
        }
        if (this.sContent != null) {
            outputStream.writeString(this.sContent, 5);
        }
        if (this.sAuthor != null) {
            outputStream.writeString(this.sAuthor, 6);
        }
        outputStream.writeInt(this.iModifiedTime, 7);
        if (this.sStocks != null) {
            outputStream.writeString(this.sStocks, 8);
        }
        if (this.sSubjectTitles != null) {
            outputStream.writeString(this.sSubjectTitles, 9);
        }
        if (this.sTopics != null) {
            outputStream.writeString(this.sTopics, 10);
        }
        // iRecommend is written even when 0, so tag 11 is always present in the output.
        outputStream.writeInt(this.iRecommend, 11);
        outputStream.endWrite();
    }

    /**
     * Assigns each argument directly. A null string passed here causes writeTo to omit its tag.
     */
    public Newsletter(int iId, String sTitle, int iType, int iCTime, String sBrief, String sContent, String sAuthor, int iModifiedTime, String sStocks, String sSubjectTitles, String sTopics, int iRecommend) {
        this.iId = iId;
        this.sTitle = sTitle;
        this.iType = iType;
        this.iCTime = iCTime;
        this.sBrief = sBrief;
        this.sContent = sContent;
        this.sAuthor = sAuthor;
        this.iModifiedTime = iModifiedTime;
        this.sStocks = sStocks;
        this.sSubjectTitles = sSubjectTitles;
        this.sTopics = sTopics;
        this.iRecommend = iRecommend;
    }
}
