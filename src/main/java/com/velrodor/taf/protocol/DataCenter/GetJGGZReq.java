/*
 * Encodes a request with a single string field, sBusId, at JCE tag 0, in the same layout as
 * GetJGBDReq and GetJRBDReq.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetJGGZReq extends JceStruct
{
    public String sBusId;
    
    public GetJGGZReq() {
        // The empty default keeps tag 0 in the output; setting the field to null removes it.
        this.sBusId = "";
    }
    
    public GetJGGZReq(final String sBusId) {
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
        // Tag 0 is read as optional and must match the tag used in writeTo.
        this.sBusId = _is.readString(0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
