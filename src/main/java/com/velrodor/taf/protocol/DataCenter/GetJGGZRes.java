/*
 * Wraps an array of JGGZ structs at tag 0 of a JCE response, written only when non-null and
 * decoded through a static one-element template.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetJGGZRes extends JceStruct
{
    public JGGZ[] vJGGZ;
    
    public GetJGGZRes() {
        // A default response has no array and therefore writes no tag 0.
        this.vJGGZ = null;
    }
    
    public GetJGGZRes(final JGGZ[] vJGGZ) {
        this.vJGGZ = vJGGZ;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vJGGZ) {
            _os.writeArray(this.vJGGZ, 0);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // readArray takes its element type from cache_vJGGZ.
        this.vJGGZ = _is.readArray(GetJGGZRes.cache_vJGGZ, 0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
    
    /**
     * Built once in the static block and shared by every instance for decoding.
     */
    static JGGZ[] cache_vJGGZ;
    
    static {
        (GetJGGZRes.cache_vJGGZ = new JGGZ[1])[0] = new JGGZ();
    }
}
