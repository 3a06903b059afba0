/*
 * Records, for one stock and trading date, how often it was listed and its rise probability and
 * average rise 1, 3 and 5 days afterwards, serialized through JCE tags 0 to 8. readFrom and
 * writeTo handle the six float statistics as three probability and average pairs in fixed tag
 * order 2 to 7, then the StockBasic at tag 8. Only sTrdDate and oStkBasicInfo can be skipped on
 * write, and only when they are null.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class NGZZ extends JceStruct
{
    /**
     * Prototype StockBasic that is passed to readStruct for tag 8 and shared by every NGZZ
     * instance.
     */
    static StockBasic cache_oStkBasicInfo = new StockBasic();

    /**
     * Date
     */
    public String sTrdDate = "";

    /**
     * 上榜次数
     */
    public int iListNum = 0;

    /**
     * 上榜后1日上涨概率
     */
    public float fOneRiseProb = 0.0f;

    /**
     * 上榜后1日平均涨幅
     */
    public float fOneAveRise = 0.0f;

    /**
     * 上榜后3日上涨概率
     */
    public float fThreeRiseProb = 0.0f;

    /**
     * 上榜后3日平均涨幅
     */
    public float fThreeAveRise = 0.0f;

    /**
     * 上榜后5日上涨概率
     */
    public float fFiveRiseProb = 0.0f;

    /**
     * 上榜后5日平均涨幅
     */
    public float fFiveAveRise = 0.0f;

    /**
     * 股票基本信息
     */
    public StockBasic oStkBasicInfo = null;

    @Override
    public void display(StringBuilder sb, int level)
    {
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();

        sTrdDate = _is.readString(0, false);
        iListNum = _is.readInt(this.iListNum, 1, false);
        // Tags alternate between probability and average for each horizon: 2 and 3 for one day, 4
        // and 5 for three days, 6 and 7 for five days. Adding a horizon means choosing tags
        // consistently in both methods.
        fOneRiseProb = _is.readFloat(this.fOneRiseProb, 2, false);
        fOneAveRise = _is.readFloat(this.fOneAveRise, 3, false);
        fThreeRiseProb = _is.readFloat(this.fThreeRiseProb, 4, false);
        fThreeAveRise = _is.readFloat(this.fThreeAveRise, 5, false);
        fFiveRiseProb = _is.readFloat(this.fFiveRiseProb, 6, false);
        fFiveAveRise = _is.readFloat(this.fFiveAveRise, 7, false);
        // The StockBasic comes last here at tag 8, unlike LHBItem and JGGZ. The cast requires that
        // tag to decode as a StockBasic.
        oStkBasicInfo = (StockBasic) _is.readStruct(cache_oStkBasicInfo, 8, false);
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
        _os.writeInt(iListNum, 1);
        _os.writeFloat(fOneRiseProb, 2);
        _os.writeFloat(fOneAveRise, 3);
        _os.writeFloat(fThreeRiseProb, 4);
        _os.writeFloat(fThreeAveRise, 5);
        _os.writeFloat(fFiveRiseProb, 6);
        _os.writeFloat(fFiveAveRise, 7);
        if (null != oStkBasicInfo)
        {
            _os.writeStruct(oStkBasicInfo, 8);
        }
        _os.endWrite();
    }

    public NGZZ()
    {
    }

    /**
     * Takes nine arguments in tag order and stores the StockBasic reference without copying it.
     */
    public NGZZ(String sTrdDate, int iListNum, float fOneRiseProb, float fOneAveRise, float fThreeRiseProb, float fThreeAveRise, float fFiveRiseProb, float fFiveAveRise, StockBasic oStkBasicInfo)
    {
        this.sTrdDate = sTrdDate;
        this.iListNum = iListNum;
        this.fOneRiseProb = fOneRiseProb;
        this.fOneAveRise = fOneAveRise;
        this.fThreeRiseProb = fThreeRiseProb;
        this.fThreeAveRise = fThreeAveRise;
        this.fFiveRiseProb = fFiveRiseProb;
        this.fFiveAveRise = fFiveAveRise;
        this.oStkBasicInfo = oStkBasicInfo;
    }
}
