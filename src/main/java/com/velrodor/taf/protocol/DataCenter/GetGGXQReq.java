/*
 * Encodes a request of three strings, sBusId, sSecUniCode and sDate, at tags 0, 1 and 2 of a JCE
 * stream. The first two tags match the layout of GetGGXQDateListReq, and sDate is added at tag 2.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 机构席位请求消息
 */
public final class GetGGXQReq extends JceStruct
{
    public String sBusId;
    
    public String sSecUniCode;
    
    public String sDate;
    
    public GetGGXQReq() {
        this.sBusId = "";
        this.sSecUniCode = "";
        this.sDate = "";
    }
    
    public GetGGXQReq(final String sBusId, final String sSecUniCode, final String sDate) {
        this.sBusId = sBusId;
        this.sSecUniCode = sSecUniCode;
        this.sDate = sDate;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Each string is checked on its own; for example, a request with only sDate null writes
        // tags 0 and 1 and omits tag 2.
        if (null != this.sBusId) {
            _os.writeString(this.sBusId, 0);
        }
        if (null != this.sSecUniCode) {
            _os.writeString(this.sSecUniCode, 1);
        }
        if (null != this.sDate) {
            _os.writeString(this.sDate, 2);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // Reads follow the same ascending tag order that writeTo uses.
        this.sBusId = _is.readString(0, false);
        this.sSecUniCode = _is.readString(1, false);
        this.sDate = _is.readString(2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
