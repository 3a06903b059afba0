/*
 * Encodes a request whose only field, the string sBusId, travels at JCE tag 0.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 近日机构买卖情况请求消息
 */
public final class GetJGBDReq extends JceStruct
{
    public String sBusId;
    
    public GetJGBDReq() {
        // With an empty-string default, tag 0 is still written; only a null sBusId drops it.
        this.sBusId = "";
    }
    
    public GetJGBDReq(final String sBusId) {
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
        // Reading mirrors writeTo: tag 0 is optional, and the precision setting is taken from the
        // stream afterwards.
        this.sBusId = _is.readString(0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
}
