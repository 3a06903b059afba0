/*
 * Request struct that names a stock by code and market, together with a business id and an end
 * date, encoded through JCE tags 0, 2, 3 and 4. Tag 1 is unused in both directions, so the reader
 * and writer agree as long as sEndDate stays on tag 2 in both.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class StockOrgHoldRatioReq extends JceStruct
{
    /**
     * 业务ID
     */
    public String sBusId = "";

    /**
     * Date
     */
    public String sEndDate = "";

    /**
     * 股票代码
     */
    public String sStkCode = "";

    /**
     * 市场
     */
    public int iMarket = 0;

    @Override
    public void display(StringBuilder sb, int level)
    {
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();

        sBusId = _is.readString(0, false);
        sEndDate = _is.readString(2, false);
        sStkCode = _is.readString(3, false);
        iMarket = _is.readInt(this.iMarket, 4, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);

        // The three strings are skipped when they are null, but iMarket is always written at tag
        // 4.
        if (null != sBusId)
        {
            _os.writeString(sBusId, 0);
        }
        if (null != sEndDate)
        {
            _os.writeString(sEndDate, 2);
        }
        if (null != sStkCode)
        {
            _os.writeString(sStkCode, 3);
        }
        _os.writeInt(iMarket, 4);
        _os.endWrite();
    }

    public StockOrgHoldRatioReq()
    {
    }

    /**
     * Arguments are stored as given, so passing null for a string leaves its tag out of the output
     * of writeTo.
     */
    public StockOrgHoldRatioReq(String sBusId, String sEndDate, String sStkCode, int iMarket)
    {
        this.sBusId = sBusId;
        this.sEndDate = sEndDate;
        this.sStkCode = sStkCode;
        this.iMarket = iMarket;
    }
}
