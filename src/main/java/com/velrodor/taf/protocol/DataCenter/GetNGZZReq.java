/*
 * Encodes a request of two strings, sBusId at tag 0 and sQueryDate at tag 1, for a JCE stream. The
 * layout is the same as GetXWJJReq, so the two types produce identical bytes for equal field
 * values.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 牛股阵列请求消息
 */
public final class GetNGZZReq extends JceStruct
{
    public String sBusId;
    
    public String sQueryDate;
    
    public GetNGZZReq() {
        // Empty defaults mean a default request writes both tags.
        this.sBusId = "";
        this.sQueryDate = "";
    }
    
    public GetNGZZReq(final String sBusId, final String sQueryDate) {
        this.sBusId = sBusId;
        this.sQueryDate = sQueryDate;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.sBusId) {
            _os.writeString(this.sBusId, 0);
        }
        // A null sQueryDate drops tag 1 while tag 0 is still written if sBusId is set.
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
        // Tags are read in the same order writeTo emits them.
        this.sBusId = _is.readString(0, false);
        this.sQueryDate = _is.readString(1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
