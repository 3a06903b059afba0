/*
 * Wraps a request to send a group message: a BasicInfo at tag 0, a GroupMsg at tag 1 and four int
 * options at tags 2 to 5. readFrom reads both nested structs through readStruct, passing static
 * objects that all instances share, and writeTo writes each struct only if it is non-null. The
 * four ints are always written, and every tag is optional on read.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 消息发送
 * 
 * @class PushGroupContentReq
 */
public final class PushGroupContentReq extends JceStruct {

    static BasicInfo basicInfoCache;
    /**
     * Like basicInfoCache, created once in the static block and shared; readFrom passes it to
     * readStruct for tag 1.
     */
    static GroupMsg groupMsgCache;

    static {
        basicInfoCache = new BasicInfo();
        groupMsgCache = new GroupMsg();

    }

    public BasicInfo basicInfo = null;
    // 消息字段
    public GroupMsg groupMsg = null;
    public int ignoreIMError = 0;
    // 是否发送rongyun
    public int sendRongyun = 1;
    // 群内消息类型
    public int groupMsgType = 0;
    public int isSystem = 0;


    public PushGroupContentReq() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        basicInfo = (BasicInfo) jceInputStream.readStruct(basicInfoCache, 0, false);
        groupMsg = (GroupMsg) jceInputStream.readStruct(groupMsgCache, 1, false);
        ignoreIMError = jceInputStream.readInt(ignoreIMError, 2, false);
        sendRongyun = jceInputStream.readInt(sendRongyun, 3, false);
        groupMsgType = jceInputStream.readInt(groupMsgType, 4, false);
        isSystem = jceInputStream.readInt(isSystem, 5, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (null != basicInfo) {
            jceOutputStream.writeStruct(basicInfo, 0);
        }
        // groupMsg is checked separately from basicInfo, so either struct can be written without
        // the other.
        if (null != groupMsg) {
            jceOutputStream.writeStruct(groupMsg, 1);
        }
        jceOutputStream.writeInt(ignoreIMError, 2);
        jceOutputStream.writeInt(sendRongyun, 3);
        jceOutputStream.writeInt(groupMsgType, 4);
        jceOutputStream.writeInt(isSystem, 5);
        jceOutputStream.endWrite();
    }


    /**
     * Stores both nested structs by reference, so the request writes whatever state they hold when
     * writeTo runs.
     */
    public PushGroupContentReq(BasicInfo basicInfo, GroupMsg groupMsg, int ignoreIMError, int sendRongyun,
            int groupMsgType, int isSystem) {
        this.basicInfo = basicInfo;
        this.groupMsg = groupMsg;
        this.ignoreIMError = ignoreIMError;
        this.sendRongyun = sendRongyun;
        this.groupMsgType = groupMsgType;
        this.isSystem = isSystem;
    }
}
