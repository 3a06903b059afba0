/*
 * Wraps an array of LHBItem structs at tag 0 of a JCE response. writeTo leaves the tag out for a
 * null array, and readFrom uses a static one-element LHBItem array as the template.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 龙虎榜机构及营业部统计数据返回消息
 */
public final class GetJRBDRes extends JceStruct
{
    public LHBItem[] vLHBItem;
    
    public GetJRBDRes() {
        // The array is null until set, so an empty response writes nothing for tag 0.
        this.vLHBItem = null;
    }
    
    public GetJRBDRes(final LHBItem[] vLHBItem) {
        this.vLHBItem = vLHBItem;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vLHBItem) {
            _os.writeArray(this.vLHBItem, 0);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        // The template supplies the element type; the template itself is not what gets filled.
        this.vLHBItem = _is.readArray(GetJRBDRes.cache_vLHBItem, 0, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
    
    /**
     * Shared across all instances and created once when the class loads.
     */
    static LHBItem[] cache_vLHBItem;
    
    static {
        (GetJRBDRes.cache_vLHBItem = new LHBItem[1])[0] = new LHBItem();
    }
}
