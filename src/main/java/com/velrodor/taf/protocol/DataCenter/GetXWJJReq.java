/*
 * Encodes a request with sBusId at tag 0 and sQueryDate at tag 1 on a JCE stream, using the same
 * layout as GetNGZZReq.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 席位掘金请求消息
 */
public final class GetXWJJReq extends JceStruct
{
    public String sBusId;
    
    public String sQueryDate;
    
    public GetXWJJReq() {
        // Both strings start empty, so a default request emits both tags.
        this.sBusId = "";
        this.sQueryDate = "";
    }
    
    public GetXWJJReq(final String sBusId, final String sQueryDate) {
        this.sBusId = sBusId;
        this.sQueryDate = sQueryDate;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Each string is guarded separately; for example, sBusId null with sQueryDate set writes
        // only tag 1.
        if (null != this.sBusId) {
            _os.writeString(this.sBusId, 0);
        }
        if (null != this.sQueryDate) {
            _os.writeString(this.sQueryDate, 1);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // Tags 0 and 1 are read as optional, matching the order in writeTo.
        this.sBusId = _is.readString(0, false);
        this.sQueryDate = _is.readString(1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
