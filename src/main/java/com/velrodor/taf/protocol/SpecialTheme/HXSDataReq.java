/*
 * Paged request over an array of stocks, with a start offset, a count, a date value and header
 * info, at tags 0 to 4. The three longs are always written, and the stock array and header only
 * when non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HXSDataReq extends JceStruct
{
    public HStock vStock[];
    public long uiStart;
    public long uiCount;
    public long lDate;
    public HHeaderInfo headerInfo;

    public HXSDataReq()
    {
        vStock = null;
        uiStart = 0L;
        uiCount = 0L;
        lDate = 0L;
        headerInfo = null;
    }

    public HXSDataReq(HStock vStock[], long uiStart, long uiCount, long lDate, HHeaderInfo headerInfo)
    {
        this.vStock = vStock;
        this.uiStart = uiStart;
        this.uiCount = uiCount;
        this.lDate = lDate;
        this.headerInfo = headerInfo;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        vStock = (HStock[])_is.readArray(cache_vStock, 0, false);
        // Each long read passes its current value as the default, so on a fresh object absent tags
        // 1 to 3 leave uiStart, uiCount and lDate at 0.
        uiStart = _is.readLong(uiStart, 1, false);
        uiCount = _is.readLong(uiCount, 2, false);
        lDate = _is.readLong(lDate, 3, false);
        headerInfo = (HHeaderInfo)_is.readStruct(cache_headerInfo, 4, false);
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
        _os.writeLong(uiStart, 1);
        _os.writeLong(uiCount, 2);
        _os.writeLong(lDate, 3);
        if(null != headerInfo)
        {
            _os.writeStruct(headerInfo, 4);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Templates for the tag 0 array and the tag 4 struct, built once in the static block below
     * before any read.
     */
    static HStock cache_vStock[];
    static HHeaderInfo cache_headerInfo;

    static 
    {
        cache_vStock = new HStock[1];
        HStock stock = new HStock();
        cache_vStock[0] = stock;
        cache_headerInfo = new HHeaderInfo();
    }
}
