/*
 * Holds one list entry for a stock: its StockBasic plus change percentage, net amount, net ratio
 * and a date, serialized under JCE tags 0 to 4. The nested StockBasic comes first at tag 0 and is
 * read through the shared prototype cache_oStkBasicInfo. writeTo mirrors the tag order of
 * readFrom.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class LHBItem extends JceStruct
{
    static StockBasic cache_oStkBasicInfo = new StockBasic();

    /**
     * 股票基本信息
     */
    public StockBasic oStkBasicInfo = null;

    /**
     * 涨跌幅
     */
    public float fChngPct = 0.0f;

    /**
     * 净买入
     */
    public float fNetSum = 0.0f;

    /**
     * 净占比
     */
    public float fNetRatio = 0.0f;

    /**
     * Date
     */
    public String sEndDate = "";

    @Override
    public void display(StringBuilder sb, int level)
    {
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();

        // The result of readStruct is cast to StockBasic, so tag 0 must hold that struct type for
        // the cast to succeed.
        oStkBasicInfo = (StockBasic) _is.readStruct(cache_oStkBasicInfo, 0, false);
        fChngPct = _is.readFloat(this.fChngPct, 1, false);
        fNetSum = _is.readFloat(this.fNetSum, 2, false);
        fNetRatio = _is.readFloat(this.fNetRatio, 3, false);
        sEndDate = _is.readString(4, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);

        // With the default null oStkBasicInfo, tag 0 is omitted, and the first tag written is the
        // float at tag 1.
        if (null != oStkBasicInfo)
        {
            _os.writeStruct(oStkBasicInfo, 0);
        }
        _os.writeFloat(fChngPct, 1);
        _os.writeFloat(fNetSum, 2);
        _os.writeFloat(fNetRatio, 3);
        if (null != sEndDate)
        {
            _os.writeString(sEndDate, 4);
        }
        _os.endWrite();
    }

    public LHBItem()
    {
    }

    public LHBItem(StockBasic oStkBasicInfo, float fChngPct, float fNetSum, float fNetRatio, String sEndDate)
    {
        this.oStkBasicInfo = oStkBasicInfo;
        this.fChngPct = fChngPct;
        this.fNetSum = fNetSum;
        this.fNetRatio = fNetRatio;
        this.sEndDate = sEndDate;
    }
}
