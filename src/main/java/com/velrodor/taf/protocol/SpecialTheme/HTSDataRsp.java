/*
 * Response carrying an array of HTSData records at tag 0, read as optional and written only when
 * non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSDataRsp extends JceStruct
{
    public HTSData vStock[];

    public HTSDataRsp()
    {
        vStock = null;
    }

    public HTSDataRsp(HTSData vStock[])
    {
        this.vStock = vStock;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        vStock = (HTSData[])_is.readArray(cache_vStock, 0, false);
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
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Built once in the static block; its single default HTSData, whose maps are null and whose
     * strings are empty, is the element template readArray uses for tag 0.
     */
    static HTSData cache_vStock[];

    static 
    {
        cache_vStock = new HTSData[1];
        HTSData data = new HTSData();
        cache_vStock[0] = data;
    }
}
