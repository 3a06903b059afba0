/*
 * Wraps an array of JGBD structs at tag 0 of a JCE response. writeTo skips the tag when the array
 * is null, and readFrom rebuilds it from a shared one-element template.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 近日机构买卖情况返回消息
 */
public final class GetJGBDRes extends JceStruct
{
    public JGBD[] vJGBD;
    
    public GetJGBDRes() {
        // Null by default, so an unfilled response carries no tag 0.
        this.vJGBD = null;
    }
    
    public GetJGBDRes(final JGBD[] vJGBD) {
        // The caller's array is stored as is, so later changes to it show up in the next write.
        this.vJGBD = vJGBD;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vJGBD) {
            _os.writeArray(this.vJGBD, 0);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // The template array tells readArray which element type to create.
        this.vJGBD = _is.readArray(GetJGBDRes.cache_vJGBD, 0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
    
    static JGBD[] cache_vJGBD;
    
    static {
        (GetJGBDRes.cache_vJGBD = new JGBD[1])[0] = new JGBD();
    }
}
