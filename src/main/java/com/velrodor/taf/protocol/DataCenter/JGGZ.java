/*
 * Describes one stock's ranking entry, with its StockBasic, buy and sell counts, net amount and
 * rank, and encodes it to or decodes it from a JCE stream under tags 0 to 6. Both methods walk the
 * tags in the same ascending order, and sEndDate and oStkBasicInfo are written only when they are
 * non-null.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class JGGZ extends JceStruct
{
    /**
     * Single prototype that is passed to readStruct for tag 2. One instance is shared by every
     * JGGZ.
     */
    static StockBasic cache_oStkBasicInfo = new StockBasic();

    /**
     * Date
     */
    public String sEndDate = "";

    /**
     * 统计范围参数
     */
    public int iStatRangePar = 0;

    /**
     * 股票基本信息
     */
    public StockBasic oStkBasicInfo = null;

    /**
     * 买入家数
     */
    public int iBuyCount = 0;

    /**
     * 卖出家数
     */
    public int iSaleCount = 0;

    /**
     * 净买入
     */
    public float fNetSum = 0.0f;

    /**
     * 排名
     */
    public int iRanking = 0;

    @Override
    public void display(StringBuilder sb, int level)
    {
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();

        sEndDate = _is.readString(0, false);
        iStatRangePar = _is.readInt(this.iStatRangePar, 1, false);
        // The cast assumes that tag 2 decodes as a StockBasic. Any other type here would throw
        // ClassCastException.
        oStkBasicInfo = (StockBasic) _is.readStruct(cache_oStkBasicInfo, 2, false);
        iBuyCount = _is.readInt(this.iBuyCount, 3, false);
        iSaleCount = _is.readInt(this.iSaleCount, 4, false);
        fNetSum = _is.readFloat(this.fNetSum, 5, false);
        iRanking = _is.readInt(this.iRanking, 6, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);

        if (null != sEndDate)
        {
            _os.writeString(sEndDate, 0);
        }
        _os.writeInt(iStatRangePar, 1);
        // oStkBasicInfo starts as null, so a default JGGZ writes no tag 2 until a StockBasic is
        // assigned.
        if (null != oStkBasicInfo)
        {
            _os.writeStruct(oStkBasicInfo, 2);
        }
        _os.writeInt(iBuyCount, 3);
        _os.writeInt(iSaleCount, 4);
        _os.writeFloat(fNetSum, 5);
        _os.writeInt(iRanking, 6);
        _os.endWrite();
    }

    public JGGZ()
    {
    }

    /**
     * Keeps the oStkBasicInfo reference rather than a copy, so the object is shared with the
     * caller.
     */
    public JGGZ(String sEndDate, int iStatRangePar, StockBasic oStkBasicInfo, int iBuyCount, int iSaleCount, float fNetSum, int iRanking)
    {
        this.sEndDate = sEndDate;
        this.iStatRangePar = iStatRangePar;
        this.oStkBasicInfo = oStkBasicInfo;
        this.iBuyCount = iBuyCount;
        this.iSaleCount = iSaleCount;
        this.fNetSum = fNetSum;
        this.iRanking = iRanking;
    }
}
