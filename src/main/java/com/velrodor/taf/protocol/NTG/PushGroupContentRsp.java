/*
 * Carries the reply to a group message send: a result code at tag 0, a message at tag 1 and the
 * GroupMsg at tag 2. readFrom reads the GroupMsg through readStruct, passing the shared static
 * dataCache, and casts the result back to GroupMsg. writeTo always writes ret and skips a null
 * message or a null data, leaving those tags absent.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 消息发送
 * 
 * @class PushGroupContentRsp
 */
public final class PushGroupContentRsp extends JceStruct {

    static int retCache;

    /**
     * Created once in the static block; every instance hands this same object to readStruct for
     * tag 2.
     */
    static GroupMsg dataCache;

    static {
        retCache = 0;
        dataCache = new GroupMsg();
    }

    public int ret = 0;
    public String message = "";
    public GroupMsg data = null;


    public PushGroupContentRsp() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        ret = jceInputStream.readInt(ret, 0, false);
        message = jceInputStream.readString(1, false);
        data = (GroupMsg) jceInputStream.readStruct(dataCache, 2, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        jceOutputStream.writeInt(ret, 0);
        if (null != message) {
            jceOutputStream.writeString(message, 1);
        }
        if (null != data) {
            jceOutputStream.writeStruct(data, 2);
        }
        jceOutputStream.endWrite();
    }


    public PushGroupContentRsp(int ret, String message, GroupMsg data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }
}
