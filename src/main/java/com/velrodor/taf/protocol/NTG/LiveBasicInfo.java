/*
 * Serializes one live room's basic record to and from the tagged JCE format. readFrom and writeTo
 * use the same tag numbers, 0 to 10, in the same order, so a field's tag must stay identical on
 * both sides or peers will decode values into the wrong fields. Only the room id on tag 0 is read
 * as required, and every other tag is optional on input. The double-precision setting travels with
 * the instance: readFrom copies it from the stream, and writeTo pushes it back before cost is
 * written.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 直播基本信息
 */
public final class LiveBasicInfo extends JceStruct {

    /**
     * 【必填】直播间ID
     */
    public int id;
    /**
     * 用户名
     */
    public String upName;
    /**
     * 直播标题
     */
    public String title;
    /**
     * 直播简介
     */
    public String summary;
    /**
     * 直播类型
     */
    public int type;
    /**
     * 直播间价格
     */
    public double cost;
    /**
     * 状态
     */
    public int status;
    /**
     * 直播创建时间
     */
    public String createTime;
    public String updateTime;
    public String adPic;
    public String adUrl;

    /**
     * Strings start as empty strings rather than null, so a freshly built instance writes every
     * string tag. Only fields later set to null are skipped by writeTo.
     */
    public LiveBasicInfo() {
        id = 0;
        upName = "";
        title = "";
        summary = "";
        type = 0;
        cost = 0.0D;
        status = 0;
        createTime = "";
        updateTime = "";
        adPic = "";
        adUrl = "";
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.id = inputStream.readInt(this.id, 0, true);
        this.upName = inputStream.readString(1, false);
        this.title = inputStream.readString(2, false);
        this.summary = inputStream.readString(3, false);
        // Passing this.type as the fallback means an absent tag 4 leaves type at its current
        // value, which is 0 for a default-constructed instance.
        this.type = inputStream.readInt(this.type, 4, false);
        this.cost = inputStream.readDouble(this.cost, 5, false);
        this.status = inputStream.readInt(this.status, 6, false);
        this.createTime = inputStream.readString(7, false);
        this.updateTime = inputStream.readString(8, false);
        this.adPic = inputStream.readString(9, false);
        this.adUrl = inputStream.readString(10, false);
        // Captured after all tags are read so that a later writeTo of this instance reuses the
        // same precision for cost.
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        // Set before any write so that writeDouble on tag 5 uses the precision this instance
        // carries.
        outputStream.setDoublePrecision(this._jce_double_precision_);
        outputStream.writeInt(this.id, 0);
        // A null string is skipped entirely, so the receiver sees tag 1 as absent rather than
        // empty. The numeric fields have no such check and are always written.
        if (this.upName != null) {
            outputStream.writeString(this.upName, 1);
        }
        if (this.title != null) {
            outputStream.writeString(this.title, 2);
        }
        if (this.summary != null) {
            outputStream.writeString(this.summary, 3);
        }
        outputStream.writeInt(this.type, 4);
        outputStream.writeDouble(this.cost, 5);
        outputStream.writeInt(this.status, 6);
        if (this.createTime != null) {
            outputStream.writeString(this.createTime, 7);
        }
        if (this.updateTime != null) {
            outputStream.writeString(this.updateTime, 8);
        }
        if (this.adPic != null) {
            outputStream.writeString(this.adPic, 9);
        }
        if (this.adUrl != null) {
            outputStream.writeString(this.adUrl, 10);
        }
        outputStream.endWrite();
    }

    /**
     * Stores the arguments as given, including nulls, and writeTo then omits those tags.
     */
    public LiveBasicInfo(int id, String upName, String title, String summary, int type, double cost, int status, String createTime, String updateTime, String adPic, String adUrl) {
        this.id = id;
        this.upName = upName;
        this.title = title;
        this.summary = summary;
        this.type = type;
        this.cost = cost;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.adPic = adPic;
        this.adUrl = adUrl;
    }
}
