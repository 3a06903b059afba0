/*
 * Holds the reply to an order push: a result code under tag 0 and a message under tag 1, written
 * by writeTo with the message skipped when null, and read back by readFrom.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 推送订单信息响应
 */
public final class PushOrderInfoRsp extends JceStruct {
    /**
     * 请求结果
     */
    public int iRet = 0;

    /**
     * 消息备注
     */
    public String sMsg = "";

    public PushOrderInfoRsp() {
    }

    public PushOrderInfoRsp(int iRet, String sMsg) {
        this.iRet = iRet;
        this.sMsg = sMsg;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iRet, 0);
        if (null != sMsg) {
            _os.writeString(sMsg, 1);
        }

        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Both tags are read with the flag false, matching the other response types here.
        iRet = _is.readInt(iRet, 0, false);
        sMsg = _is.readString(1, false);

        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

}
