/*
 * Carries the reply to a stage live content pull: an int result code at tag 0, a message at tag 1
 * and a StageLiveContent payload at tag 2. readFrom reads the payload through readStruct, passing
 * the shared static dataCache, and casts the result to StageLiveContent. writeTo writes the
 * payload with writeStruct only when data is non-null. ret is always written, while a null message
 * or data leaves its tag out.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 拉取阶段性直播内容
 * 
 * @class PullStageLiveContentRsp
 */
public final class PullStageLiveContentRsp extends JceStruct {

    static int retCache;

    /**
     * Built once in the static block and passed to readStruct for tag 2 by every instance.
     */
    static StageLiveContent dataCache;

    static {
        retCache = 0;
        dataCache = new StageLiveContent();
    }

    public int ret = 0;
    public String message = "";
    public StageLiveContent data = null;


    public PullStageLiveContentRsp() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        ret = jceInputStream.readInt(ret, 0, false);
        message = jceInputStream.readString(1, false);
        data = (StageLiveContent) jceInputStream.readStruct(dataCache, 2, false);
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


    public PullStageLiveContentRsp(int ret, String message, StageLiveContent data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }
}
