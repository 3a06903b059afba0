/*
 * Encodes a request holding just the string sBusId at JCE tag 0; writeTo and readFrom must agree
 * on that tag.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 龙虎榜机构及营业部统计数据请求消息
 */
public final class GetJRBDReq extends JceStruct
{
    public String sBusId;
    
    public GetJRBDReq() {
        // Starting from an empty string rather than null means a default request still carries tag
        // 0.
        this.sBusId = "";
    }
    
    public GetJRBDReq(final String sBusId) {
        this.sBusId = sBusId;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.sBusId) {
            _os.writeString(this.sBusId, 0);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // Read as an optional tag, after which the stream's precision setting is stored on the
        // struct.
        this.sBusId = _is.readString(0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
