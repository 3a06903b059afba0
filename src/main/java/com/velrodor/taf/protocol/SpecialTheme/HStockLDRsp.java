/*
 * Response holding an array of HStockLD records at tag 0, read as optional and written only when
 * non-null, so a response with a null array serializes with tag 0 absent.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockLDRsp extends JceStruct
{
    public HStockLD vStockLD[];

    public HStockLDRsp()
    {
        vStockLD = null;
    }

    public HStockLDRsp(HStockLD vStockLD[])
    {
        this.vStockLD = vStockLD;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        vStockLD = (HStockLD[])_is.readArray(cache_vStockLD, 0, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        if(null != vStockLD)
        {
            _os.writeArray(vStockLD, 0);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Template array for readFrom, built once in the static block before any read; its single
     * default HStockLD supplies the element type.
     */
    static HStockLD cache_vStockLD[];

    static 
    {
        cache_vStockLD = new HStockLD[1];
        HStockLD stockLD = new HStockLD();
        cache_vStockLD[0] = stockLD;
    }
}
