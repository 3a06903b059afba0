/*
 * Reply to a like or unlike request: an error code at tag 0 and a message at tag 1. Both tags are
 * required on read and always written.
 */
package com.velrodor.taf.protocol.DK;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 操作返回
 */
public final class GetOrCancelUserCommentsThumbRsp extends JceStruct {
    public int iRet = 0;
    // 错误码
    public String sMsg = "";
// 消息

    public GetOrCancelUserCommentsThumbRsp() {
    }

    public GetOrCancelUserCommentsThumbRsp(int iRet, String sMsg) {
        this.iRet = iRet;
        this.sMsg = sMsg;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Both tags are read as required. iRet passes its current value as the default.
        this.iRet = _is.readInt(this.iRet, 0, true);
        this.sMsg = _is.readString(1, true);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(_jce_double_precision_);
        // sMsg is written without a null check. Its "" default keeps tag 1 present.
        _os.writeInt(this.iRet, 0);
        _os.writeString(this.sMsg, 1);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
