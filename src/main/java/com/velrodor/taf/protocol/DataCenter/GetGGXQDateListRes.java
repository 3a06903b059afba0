/*
 * Wraps a string array under tag 0 of a JCE response, writing it only when it is set and reading
 * it back through a one-element template array.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 机构席位下拉日期返回
 */
public final class GetGGXQDateListRes extends JceStruct
{
    public String[] vDate;
    
    public GetGGXQDateListRes() {
        // Starts null, so writeTo on a default instance emits no field.
        this.vDate = null;
    }
    
    public GetGGXQDateListRes(final String[] vDate) {
        // The array is kept by reference, not copied.
        this.vDate = vDate;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vDate) {
            _os.writeArray(this.vDate, 0);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        this.vDate = _is.readStringArray(GetGGXQDateListRes.cache_vDate, 0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
    
    /**
     * The single empty string gives readStringArray its element type, and the template is shared
     * by all instances.
     */
    static String[] cache_vDate;
    
    static {
        (GetGGXQDateListRes.cache_vDate = new String[1])[0] = "";
    }
}
