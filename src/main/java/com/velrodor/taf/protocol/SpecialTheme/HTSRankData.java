/*
 * One ranking entry: an HStock at tag 0 and two doubles at tags 1 and 2. dPrice and dChg are
 * always written and stTS only when non-null. readFrom passes the current doubles as defaults, so
 * absent tags leave them unchanged.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSRankData extends JceStruct
{
    public HStock stTS;
    public double dPrice;
    public double dChg;

    public HTSRankData()
    {
        stTS = null;
        dPrice = 0.0D;
        dChg = 0.0D;
    }

    public HTSRankData(HStock stTS, double dPrice, double dChg)
    {
        this.stTS = stTS;
        this.dPrice = dPrice;
        this.dChg = dChg;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        stTS = (HStock)_is.readStruct(cache_stTS, 0, false);
        dPrice = _is.readDouble(dPrice, 1, false);
        dChg = _is.readDouble(dChg, 2, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        if(null != stTS)
        {
            _os.writeStruct(stTS, 0);
        }
        _os.writeDouble(dPrice, 1);
        _os.writeDouble(dChg, 2);
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * Default HStock passed to readStruct as the template for tag 0, created once at class load.
     */
    static HStock cache_stTS;

    static 
    {
        cache_stTS = new HStock();
    }
}
