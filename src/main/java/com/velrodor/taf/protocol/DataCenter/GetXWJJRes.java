/*
 * Wraps an array of XWJJ structs at tag 0 of a JCE response. writeTo skips a null array, and
 * readFrom rebuilds the array from a static one-element template.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetXWJJRes extends JceStruct
{
    public XWJJ[] vXWJJ;
    
    public GetXWJJRes() {
        // A default response holds no array and writes no tag 0.
        this.vXWJJ = null;
    }
    
    public GetXWJJRes(final XWJJ[] vXWJJ) {
        this.vXWJJ = vXWJJ;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vXWJJ) {
            _os.writeArray(this.vXWJJ, 0);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // readArray takes its element type from cache_vXWJJ.
        this.vXWJJ = _is.readArray(GetXWJJRes.cache_vXWJJ, 0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
    
    /**
     * Built once in the static block and shared by all instances.
     */
    static XWJJ[] cache_vXWJJ;
    
    static {
        (GetXWJJRes.cache_vXWJJ = new XWJJ[1])[0] = new XWJJ();
    }
}
