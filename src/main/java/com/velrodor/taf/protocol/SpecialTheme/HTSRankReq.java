/*
 * Paged ranking request with a column, a sort value, an int array of levels, a start offset, a
 * count and header info, at tags 0 to 5. The int and long fields are always written; vLevel and
 * headerInfo are written only when non-null.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSRankReq extends JceStruct
{
    public int iColumn;
    public int iSort;
    public int vLevel[];
    public long uiStart;
    public long uiCount;
    public HHeaderInfo headerInfo;

    public HTSRankReq()
    {
        iColumn = 0;
        // Sort defaults to 2 rather than 0. Because readFrom passes the current value as its
        // default, a fresh request read from a stream lacking tag 1 keeps iSort at 2.
        iSort = 2;
        vLevel = null;
        uiStart = 0L;
        uiCount = 0L;
        headerInfo = null;
    }

    public HTSRankReq(int iColumn, int iSort, int vLevel[], long uiStart, long uiCount, HHeaderInfo headerInfo)
    {
        this.iColumn = iColumn;
        this.iSort = iSort;
        this.vLevel = vLevel;
        this.uiStart = uiStart;
        this.uiCount = uiCount;
        this.headerInfo = headerInfo;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        iColumn = _is.readInt(iColumn, 0, false);
        iSort = _is.readInt(iSort, 1, false);
        // readIntArray takes the one-element cache_vLevel as its template, and because the read is
        // optional, a missing tag 2 is not an error.
        vLevel = _is.readIntArray(cache_vLevel, 2, false);
        uiStart = _is.readLong(uiStart, 3, false);
        uiCount = _is.readLong(uiCount, 4, false);
        headerInfo = (HHeaderInfo)_is.readStruct(cache_headerInfo, 5, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        _os.writeInt(iColumn, 0);
        _os.writeInt(iSort, 1);
        if(null != vLevel)
        {
            _os.writeIntArray(vLevel, 2);
        }
        _os.writeLong(uiStart, 3);
        _os.writeLong(uiCount, 4);
        if(null != headerInfo)
        {
            _os.writeStruct(headerInfo, 5);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    static int cache_iColumn;
    static int cache_iSort;
    static int cache_vLevel[];
    static HHeaderInfo cache_headerInfo;

    static 
    {
        // A one-element int array holding 0 serves as the template for tag 2.
        cache_vLevel = new int[1];
        cache_vLevel[0] = 0;
        cache_headerInfo = new HHeaderInfo();
    }
}
