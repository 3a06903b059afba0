/*
 * Wraps an array of NGZZ structs at tag 0 of a JCE response, writing it only when set and decoding
 * it through a static one-element template.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 牛股阵列返回消息
 */
public final class GetNGZZRes extends JceStruct
{
    public NGZZ[] vNGZZ;
    
    public GetNGZZRes() {
        // Null by default, so writeTo emits no tag 0 until an array is assigned.
        this.vNGZZ = null;
    }
    
    public GetNGZZRes(final NGZZ[] vNGZZ) {
        this.vNGZZ = vNGZZ;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vNGZZ) {
            _os.writeArray(this.vNGZZ, 0);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // cache_vNGZZ gives readArray the NGZZ element type.
        this.vNGZZ = _is.readArray(GetNGZZRes.cache_vNGZZ, 0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
    
    /**
     * Created once in the static block and shared by all instances.
     */
    static NGZZ[] cache_vNGZZ;
    
    static {
        (GetNGZZRes.cache_vNGZZ = new NGZZ[1])[0] = new NGZZ();
    }
}
