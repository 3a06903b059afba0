/*
 * One record with an id, a primary recommended stock, a type, a time, three texts, an array of
 * recommended stocks, an array of HLevelTS relations and a clue type, serialized at tags 0 to 8
 * and 10. Neither readFrom nor writeTo uses tag 9. Numeric fields are always written and reference
 * fields only when non-null, and on read every tag is optional.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HXSData extends JceStruct
{
    public long lId;
    public HXSRecomendStock stock;
    public int cType;
    public long lTime;
    public String sTitle;
    public String sDesc;
    public String sRecomend;
    public HXSRecomendStock vStock[];
    public HLevelTS vRelation[];
    public int iClueType;

    public HXSData()
    {
        lId = 0L;
        stock = null;
        cType = 0;
        lTime = 0L;
        sTitle = "";
        sDesc = "";
        sRecomend = "";
        vStock = null;
        vRelation = null;
        iClueType = 0;
    }

    public HXSData(long lId, HXSRecomendStock stock, int cType, long lTime, String sTitle, String sDesc, String sRecomend, 
            HXSRecomendStock vStock[], HLevelTS vRelation[], int iClueType)
    {
        this.lId = lId;
        this.stock = stock;
        this.cType = cType;
        this.lTime = lTime;
        this.sTitle = sTitle;
        this.sDesc = sDesc;
        this.sRecomend = sRecomend;
        this.vStock = vStock;
        this.vRelation = vRelation;
        this.iClueType = iClueType;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        lId = _is.readLong(lId, 0, false);
        stock = (HXSRecomendStock)_is.readStruct(cache_stock, 1, false);
        // cType must be read before the tag 10 read below, because that read uses this freshly
        // read value as its default; for example, a stream with cType 3 and no tag 10 yields
        // iClueType 3.
        cType = _is.readInt(cType, 2, false);
        lTime = _is.readLong(lTime, 3, false);
        sTitle = _is.readString(4, false);
        sDesc = _is.readString(5, false);
        sRecomend = _is.readString(6, false);
        vStock = (HXSRecomendStock[])_is.readArray(cache_vStock, 7, false);
        vRelation = (HLevelTS[])_is.readArray(cache_vRelation, 8, false);
        // Falls back to cType when tag 10 is absent
        iClueType = _is.readInt(cType, 10, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        _os.writeLong(lId, 0);
        if(null != stock)
        {
            _os.writeStruct(stock, 1);
        }
        _os.writeInt(cType, 2);
        _os.writeLong(lTime, 3);
        if(null != sTitle)
        {
            _os.writeString(sTitle, 4);
        }
        if(null != sDesc)
        {
            _os.writeString(sDesc, 5);
        }
        if(null != sRecomend)
        {
            _os.writeString(sRecomend, 6);
        }
        if(null != vStock)
        {
            _os.writeArray(vStock, 7);
        }
        if(null != vRelation)
        {
            _os.writeArray(vRelation, 8);
        }
        // iClueType is always written, so a reader of this output always finds tag 10 and never
        // falls back to cType.
        _os.writeInt(iClueType, 10);
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Templates for the struct at tag 1 and the arrays at tags 7 and 8; each array holds one
     * default element that tells readArray the element type.
     */
    static HXSRecomendStock cache_stock;
    static HXSRecomendStock cache_vStock[];
    static HLevelTS cache_vRelation[];

    static 
    {
        cache_stock = new HXSRecomendStock();
        cache_vStock = new HXSRecomendStock[1];
        HXSRecomendStock recomendStock = new HXSRecomendStock();
        cache_vStock[0] = recomendStock;
        cache_vRelation = new HLevelTS[1];
        HLevelTS levelTS = new HLevelTS();
        cache_vRelation[0] = levelTS;
    }
}
