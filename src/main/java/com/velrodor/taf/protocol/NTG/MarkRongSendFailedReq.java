/*
 * Request to mark a sent message as failed. It identifies the message by group, message id, sender
 * and message type on JCE tags 1 to 4, with the client BasicInfo on tag 0. Every tag is optional
 * when read. writeTo always writes the numeric msgId and type and writes the reference fields only
 * when they are non-null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 标记消息发送为失败请求
 */
public final class MarkRongSendFailedReq extends JceStruct {

    public BasicInfo basicInfo;
    public String groupId;
    /**
     * 消息的ID
     */
    public long msgId;
    public String fromUser;
    /**
     * 消息的类型
     */
    public int type;

    public MarkRongSendFailedReq() {
        basicInfo = null;
        groupId = "";
        msgId = 0L;
        fromUser = "";
        type = 0;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.basicInfo = (BasicInfo) inputStream.readStruct(cache_basicInfo, 0, false);
        this.groupId = inputStream.readString(1, false);
        // msgId is the only 64-bit field here, read with readLong and written with writeLong on
        // tag 2. Its fallback is the current value, 0L for a default instance.
        this.msgId = inputStream.readLong(this.msgId, 2, false);
        this.fromUser = inputStream.readString(3, false);
        this.type = inputStream.readInt(this.type, 4, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.basicInfo != null) {
            outputStream.writeStruct(this.basicInfo, 0);
        }
        if (this.groupId != null) {
            outputStream.writeString(this.groupId, 1);
        }
        // Written even when 0, so an unset id and an id of 0 look the same on the wire.
        outputStream.writeLong(this.msgId, 2);
        if (this.fromUser != null) {
            outputStream.writeString(this.fromUser, 3);
        }
        outputStream.writeInt(this.type, 4);
        outputStream.endWrite();
    }

    /**
     * Template that makes readStruct decode tag 0 as a BasicInfo.
     */
    static BasicInfo cache_basicInfo = new BasicInfo();

    public MarkRongSendFailedReq(BasicInfo basicInfo, String groupId, long msgId, String fromUser, int type) {
        this.basicInfo = basicInfo;
        this.groupId = groupId;
        this.msgId = msgId;
        this.fromUser = fromUser;
        this.type = type;
    }
}
