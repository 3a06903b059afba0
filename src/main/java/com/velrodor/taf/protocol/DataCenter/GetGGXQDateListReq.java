/*
 * Encodes a request with two string fields, sBusId at tag 0 and sSecUniCode at tag 1, to and from
 * a JCE stream. writeTo and readFrom must keep these tags identical.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 机构席位下拉日期请求消息
 */
public final class GetGGXQDateListReq extends JceStruct
{
    public String sBusId;
    
    public String sSecUniCode;
    
    /**
     * Both defaults are empty strings, so a default request still writes both tags; a field set to
     * null is left out of the output.
     */
    public GetGGXQDateListReq() {
        this.sBusId = "";
        this.sSecUniCode = "";
    }
    
    public GetGGXQDateListReq(final String sBusId, final String sSecUniCode) {
        this.sBusId = sBusId;
        this.sSecUniCode = sSecUniCode;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        // The struct's precision setting is copied to the stream before any field is written, and
        // readFrom copies the stream's setting back after reading.
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.sBusId) {
            _os.writeString(this.sBusId, 0);
        }
        if (null != this.sSecUniCode) {
            _os.writeString(this.sSecUniCode, 1);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        this.sBusId = _is.readString(0, false);
        this.sSecUniCode = _is.readString(1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
