/*
 * Carries an array of GGXQ records at tag 0 and one StockBasic struct at tag 1 in a JCE response.
 * Both members are nested structs, so each is written only when non-null and read back through a
 * static template instance of its type.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 机构席位返回消息
 */
public final class GetGGXQRes extends JceStruct
{
    public GGXQ[] vGGXQ;
    
    public StockBasic oStkBasicInfo;
    
    public GetGGXQRes() {
        this.vGGXQ = null;
        // Both members start null, so a default response writes neither tag.
        this.oStkBasicInfo = null;
    }
    
    public GetGGXQRes(final GGXQ[] vGGXQ, final StockBasic oStkBasicInfo) {
        this.vGGXQ = vGGXQ;
        this.oStkBasicInfo = oStkBasicInfo;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vGGXQ) {
            _os.writeArray(this.vGGXQ, 0);
        }
        if (null != this.oStkBasicInfo) {
            _os.writeStruct(this.oStkBasicInfo, 1);
        }
        _os.endWrite();
    }
    
    @Override
    public void display(final StringBuilder _os, final int _level) {
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        _is.beginRead();
        this.vGGXQ = _is.readArray(GetGGXQRes.cache_vGGXQ, 0, false);
        // readStruct is followed by a cast, so it can hand back the StockBasic for tag 1.
        this.oStkBasicInfo = (StockBasic) _is.readStruct(GetGGXQRes.cache_oStkBasicInfo, 1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }
    
    static GGXQ[] cache_vGGXQ;
    
    static StockBasic cache_oStkBasicInfo;
    
    static {
        (GetGGXQRes.cache_vGGXQ = new GGXQ[1])[0] = new GGXQ();
        // A default StockBasic is the template for tag 1, just as the one-element GGXQ array is
        // for tag 0.
        GetGGXQRes.cache_oStkBasicInfo = new StockBasic();
    }
}
