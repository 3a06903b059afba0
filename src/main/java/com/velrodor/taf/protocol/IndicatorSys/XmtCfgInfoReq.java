/*
 * Wraps a header struct and a string identifier for JCE transport under tags 1 and 2. The header
 * is read through a shared static template, and writeTo skips either field when it is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XmtCfgInfoReq extends JceStruct {
    /**
     * Shared by every instance as the readStruct template for tag 1, and created once when the
     * class loads.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    public IndexHeaderInfo stHeader = null;
    public String sDvId = "";

    public XmtCfgInfoReq() {
    }

    public XmtCfgInfoReq(IndexHeaderInfo stHeader, String sDvId) {
        this.stHeader = stHeader;
        this.sDvId = sDvId;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        stHeader = (IndexHeaderInfo) _is_.readStruct(cache_stHeader, 1, false);

        sDvId = _is_.readString(2, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        // The precision captured by readFrom is set on the stream before any field is written.
        _os_.setDoublePrecision(_jce_double_precision_);
        if (null != stHeader) {
            _os_.writeStruct(stHeader, 1);
        }
        if (null != sDvId) {
            _os_.writeString(sDvId, 2);
        }
        _os_.endWrite();
    }

}
