/*
 * Summarizes one business unit's listing record for a trading date, encoded through JCE tags 0 to
 * 8. It holds the listing count, rise probabilities at 1, 3, 5 and 10 days, buy and sell details,
 * and the stocks traded. Two prototype arrays, filled once in the static block, are passed to
 * readArray for the list tags 7 and 8. writeTo follows the tag order of readFrom and omits the
 * strings and arrays when they are null.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XWJJ extends JceStruct
{
    /**
     * One-element prototype arrays shared by every XWJJ. Java class initialization runs the static
     * block below before any readFrom can use them.
     */
    static BuySellInfo[] cache_vBuySellInfo = new BuySellInfo[1];
    static StockBasic[] cache_vStockBasic = new StockBasic[1];

    static
    {
        cache_vBuySellInfo[0] = new BuySellInfo();
        cache_vStockBasic[0] = new StockBasic();
    }

    /**
     * Date
     */
    public String sTrdDate = "";

    /**
     * 一线营业部名称
     */
    public String sOrgChiName = "";

    /**
     * 上榜次数
     */
    public int iListNum = 0;

    /**
     * 上榜后1日上涨概率
     */
    public float fOneRiseProb = 0.0f;

    /**
     * 上榜后3日上涨概率
     */
    public float fThreeRiseProb = 0.0f;

    /**
     * 上榜后5日上涨概率
     */
    public float fFiveRiseProb = 0.0f;

    /**
     * 上榜后10日上涨概率
     */
    public float fTenRiseProb = 0.0f;

    /**
     * 买卖信息
     */
    public BuySellInfo[] vBuySellInfo = null;

    /**
     * 操作股票
     */
    public StockBasic[] vStockBasic = null;

    @Override
    public void display(StringBuilder sb, int level)
    {
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();

        sTrdDate = _is.readString(0, false);
        sOrgChiName = _is.readString(1, false);
        iListNum = _is.readInt(this.iListNum, 2, false);
        fOneRiseProb = _is.readFloat(this.fOneRiseProb, 3, false);
        // Unlike NGZZ, only probabilities are carried here, one per horizon at tags 3 to 6, with
        // no average-rise fields.
        fThreeRiseProb = _is.readFloat(this.fThreeRiseProb, 4, false);
        fFiveRiseProb = _is.readFloat(this.fFiveRiseProb, 5, false);
        fTenRiseProb = _is.readFloat(this.fTenRiseProb, 6, false);
        // The two arrays are read in tag order, BuySellInfo at 7 before StockBasic at 8, each
        // through its own prototype.
        vBuySellInfo = _is.readArray(cache_vBuySellInfo, 7, false);
        vStockBasic = _is.readArray(cache_vStockBasic, 8, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);

        if (null != sTrdDate)
        {
            _os.writeString(sTrdDate, 0);
        }
        if (null != sOrgChiName)
        {
            _os.writeString(sOrgChiName, 1);
        }
        _os.writeInt(iListNum, 2);
        _os.writeFloat(fOneRiseProb, 3);
        _os.writeFloat(fThreeRiseProb, 4);
        _os.writeFloat(fFiveRiseProb, 5);
        _os.writeFloat(fTenRiseProb, 6);
        // Each array is null-checked on its own, so either list can be absent from the output
        // while the other is present.
        if (null != vBuySellInfo)
        {
            _os.writeArray(vBuySellInfo, 7);
        }
        if (null != vStockBasic)
        {
            _os.writeArray(vStockBasic, 8);
        }
        _os.endWrite();
    }

    public XWJJ()
    {
    }

    /**
     * Both arrays are stored by reference, so the caller and this object share them.
     */
    public XWJJ(String sTrdDate, String sOrgChiName, int iListNum, float fOneRiseProb, float fThreeRiseProb, float fFiveRiseProb, float fTenRiseProb, BuySellInfo[] vBuySellInfo, StockBasic[] vStockBasic)
    {
        this.sTrdDate = sTrdDate;
        this.sOrgChiName = sOrgChiName;
        this.iListNum = iListNum;
        this.fOneRiseProb = fOneRiseProb;
        this.fThreeRiseProb = fThreeRiseProb;
        this.fFiveRiseProb = fFiveRiseProb;
        this.fTenRiseProb = fTenRiseProb;
        this.vBuySellInfo = vBuySellInfo;
        this.vStockBasic = vStockBasic;
    }
}
