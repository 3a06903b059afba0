/*
 * Carries one piece of content posted in a live room, such as text, picture lists and related
 * stocks, in the JCE tagged format on tags 0 to 12. readFrom decodes each tag into its field, and
 * only the id on tag 0 is marked required. writeTo emits the same tags in the same order and skips
 * any reference field that is null. The static cache arrays are one-element templates handed to
 * the stream so it knows the element type of each array it decodes; they are not themselves
 * written.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 直播间内容
 */
public final class LiveContent extends JceStruct {

    public int id;
    public String upName;
    public int liveId;
    public int stageLiveId;
    /**
     * 内容类型
     */
    public int type;
    /**
     * 文字内容
     */
    public String content;
    /**
     * 图片URL列表
     */
    public String[] pics;
    /**
     * 缩略图Url列表
     */
    public String[] thumbnails;
    /**
     * 标记状态
     */
    public int status;
    public String createTime;
    public String updateTime;
    /**
     * 消息类型
     */
    public int messageType;
    /**
     * 相关股票列表
     */
    public Stock[] relateStock;

    /**
     * One-element template for decoding tag 12. The static block fills its slot with a Stock so
     * the reader has a concrete element instance to work from.
     */
    static Stock[] cache_relateStock = new Stock[1];

    public LiveContent() {
        id = 0;
        upName = "";
        liveId = 0;
        stageLiveId = 0;
        type = 0;
        content = "";
        // Arrays start as null, unlike the strings, so a default instance omits tags 6, 7 and 12
        // when written.
        pics = null;
        thumbnails = null;
        status = 0;
        createTime = "";
        updateTime = "";
        messageType = 0;
        relateStock = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.id = inputStream.readInt(this.id, 0, true);
        this.upName = inputStream.readString(1, false);
        this.liveId = inputStream.readInt(this.liveId, 2, false);
        this.stageLiveId = inputStream.readInt(this.stageLiveId, 3, false);
        this.type = inputStream.readInt(this.type, 4, false);
        this.content = inputStream.readString(5, false);
        // cache_pics is declared further down, but static fields are initialized when the class
        // loads, before any instance can call readFrom, so the template is ready here.
        this.pics = inputStream.readStringArray(cache_pics, 6, false);
        this.thumbnails = inputStream.readStringArray(cache_thumbnails, 7, false);
        this.status = inputStream.readInt(this.status, 8, false);
        this.createTime = inputStream.readString(9, false);
        this.updateTime = inputStream.readString(10, false);
        this.messageType = inputStream.readInt(this.messageType, 11, false);
        // readArray receives the Stock template so each decoded element is built as a Stock. An
        // absent tag 12 is allowed because the read is optional.
        this.relateStock = inputStream.readArray(cache_relateStock, 12, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        outputStream.writeInt(this.id, 0);
        if (this.upName != null) {
            outputStream.writeString(this.upName, 1);
        }
        outputStream.writeInt(this.liveId, 2);
        outputStream.writeInt(this.stageLiveId, 3);
        outputStream.writeInt(this.type, 4);
        if (this.content != null) {
            outputStream.writeString(this.content, 5);
        }
        if (this.pics != null) {
            // The string arrays go through the generic writeArray, the same call used for the
            // Stock array on tag 12.
            outputStream.writeArray(this.pics, 6);
        }
        if (this.thumbnails != null) {
            outputStream.writeArray(this.thumbnails, 7);
        }
        outputStream.writeInt(this.status, 8);
        if (this.createTime != null) {
            outputStream.writeString(this.createTime, 9);
        }
        if (this.updateTime != null) {
            outputStream.writeString(this.updateTime, 10);
        }
        outputStream.writeInt(this.messageType, 11);
        if (this.relateStock != null) {
            outputStream.writeArray(this.relateStock, 12);
        }
        outputStream.endWrite();
    }

    public LiveContent(int id, String upName, int liveId, int stageLiveId, int type, String content, String[] pics, String[] thumbnails, int status, String createTime, String updateTime, int messageType, Stock[] relateStock) {
        this.id = id;
        this.upName = upName;
        this.liveId = liveId;
        this.stageLiveId = stageLiveId;
        this.type = type;
        this.content = content;
        this.pics = pics;
        this.thumbnails = thumbnails;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.messageType = messageType;
        this.relateStock = relateStock;
    }

    /**
     * Static initializers run in textual order, so these arrays exist before the static block
     * below fills their single slots.
     */
    static String[] cache_pics = new String[1];
    static String[] cache_thumbnails = new String[1];

    static {
        // Runs after every static field above, including cache_relateStock, and puts a non-null
        // element into each template array.
        cache_pics[0] = "";
        cache_thumbnails[0] = "";
        cache_relateStock[0] = new Stock();
    }
}
