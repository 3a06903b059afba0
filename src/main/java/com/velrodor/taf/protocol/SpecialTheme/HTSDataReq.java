/*
 * Request naming a block stock, a stock array, a byte bitmap, an update time, header info and a
 * sort value, serialized at tags 0 to 4 and 6. Reference fields are written only when non-null,
 * while updateTime and iSort are always written. Neither readFrom nor writeTo uses tag 5, so a
 * field placed there has to be added to both.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSDataReq extends JceStruct
{
    public HStock block;
    public HStock vStock[];
    public byte vBitmap[];
    public long updateTime;
    public HHeaderInfo headerInfo;
    public int iSort;

    public HTSDataReq()
    {
        block = null;
        vStock = null;
        vBitmap = null;
        updateTime = 0L;
        headerInfo = null;
        iSort = 0;
    }

    public HTSDataReq(HStock block, HStock vStock[], byte vBitmap[], long updateTime, HHeaderInfo headerInfo, int iSort)
    {
        this.block = block;
        this.vStock = vStock;
        this.vBitmap = vBitmap;
        this.updateTime = updateTime;
        this.headerInfo = headerInfo;
        this.iSort = iSort;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        block = (HStock)_is.readStruct(cache_block, 0, false);
        vStock = (HStock[])_is.readArray(cache_vStock, 1, false);
        vBitmap = _is.readBytes(cache_vBitmap, 2, false);
        // updateTime here and iSort below take their current values as defaults, so absent tags
        // leave them at 0 on a fresh object.
        updateTime = _is.readLong(updateTime, 3, false);
        headerInfo = (HHeaderInfo)_is.readStruct(cache_headerInfo, 4, false);
        iSort = _is.readInt(iSort, 6, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        if(null != block)
        {
            _os.writeStruct(block, 0);
        }
        if(null != vStock)
        {
            _os.writeArray(vStock, 1);
        }
        if(null != vBitmap)
        {
            _os.writeBytes(vBitmap, 2);
        }
        _os.writeLong(updateTime, 3);
        if(null != headerInfo)
        {
            _os.writeStruct(headerInfo, 4);
        }
        _os.writeInt(iSort, 6);
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Templates passed to the reads in readFrom: a default HStock for tag 0, a one-element HStock
     * array for tag 1, a one-byte array for tag 2 and a default HHeaderInfo for tag 4.
     */
    static HStock cache_block;
    static HStock cache_vStock[];
    static byte cache_vBitmap[];
    static HHeaderInfo cache_headerInfo;
    static int cache_iSort;

    static 
    {
        cache_block = new HStock();
        cache_vStock = new HStock[1];
        HStock stock = new HStock();
        cache_vStock[0] = stock;
        cache_vBitmap = new byte[1];
        cache_vBitmap[0] = 0;
        cache_headerInfo = new HHeaderInfo();
        cache_iSort = 0;
    }
}
