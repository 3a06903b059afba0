/*
 * Request carrying an array of stocks at tag 0 and header info at tag 1; both are optional on read
 * and each is written only when non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockLDReq extends JceStruct
{
    public HStock vStock[];
    public HHeaderInfo headerInfo;

    public HStockLDReq()
    {
        vStock = null;
        headerInfo = null;
    }

    public HStockLDReq(HStock vStock[], HHeaderInfo headerInfo)
    {
        this.vStock = vStock;
        this.headerInfo = headerInfo;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        vStock = (HStock[])_is.readArray(cache_vStock, 0, false);
        headerInfo = (HHeaderInfo)_is.readStruct(cache_headerInfo, 1, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        if(null != vStock)
        {
            _os.writeArray(vStock, 0);
        }
        if(null != headerInfo)
        {
            _os.writeStruct(headerInfo, 1);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Shared templates handed to readArray and readStruct in readFrom; the static block below
     * fills them at class load, so they exist before any read.
     */
    static HStock cache_vStock[];
    static HHeaderInfo cache_headerInfo;

    static 
    {
        // A one-element array whose single default HStock gives readArray the element type for tag
        // 0.
        cache_vStock = new HStock[1];
        HStock stock = new HStock();
        cache_vStock[0] = stock;
        cache_headerInfo = new HHeaderInfo();
    }
}
