/*
 * Holds one ranked record of a business unit (the sOrgUniCode and sOrgChiName pair) with its buy
 * and sell counts and amounts and the stocks it traded, and moves it through a JCE stream.
 * readFrom reads tags 0 to 9 in ascending order and writeTo writes the same tags in the same
 * order, so a change to a field's tag must be made in both methods. Numeric fields are always
 * written, while the three strings and the stock array are written only when they are non-null.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class JGBD extends JceStruct
{
    /**
     * One-element prototype array that is passed to readArray for tag 9. It is shared by every
     * JGBD instance, so it should be left unmodified.
     */
    static StockBasic[] cache_vStockBasic = new StockBasic[1];

    static
    {
        cache_vStockBasic[0] = new StockBasic();
    }

    /**
     * Date
     */
    public String sEndDate = "";

    /**
     * 统计范围参数
     */
    public int iStatRangePar = 0;

    /**
     * 一线营业部唯一码
     */
    public String sOrgUniCode = "";

    /**
     * 一线营业部名称
     */
    public String sOrgChiName = "";

    /**
     * 买入家数
     */
    public int iBuyNum = 0;

    /**
     * 买入金额
     */
    public float fBuySum = 0.0f;

    /**
     * 卖出家数
     */
    public int iSaleNum = 0;

    /**
     * 卖出金额
     */
    public float fSaleSum = 0.0f;

    /**
     * 排名
     */
    public int iRanking = 0;

    /**
     * 操作的股票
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

        sEndDate = _is.readString(0, false);
        // Each numeric read passes the field's current value as the fallback, so an object built
        // with the default constructor starts from 0 or 0.0f.
        iStatRangePar = _is.readInt(this.iStatRangePar, 1, false);
        sOrgUniCode = _is.readString(2, false);
        sOrgChiName = _is.readString(3, false);
        iBuyNum = _is.readInt(this.iBuyNum, 4, false);
        fBuySum = _is.readFloat(this.fBuySum, 5, false);
        iSaleNum = _is.readInt(this.iSaleNum, 6, false);
        fSaleSum = _is.readFloat(this.fSaleSum, 7, false);
        iRanking = _is.readInt(this.iRanking, 8, false);
        vStockBasic = _is.readArray(cache_vStockBasic, 9, false);
        // The value endRead returns is kept in the inherited _jce_double_precision_ field and
        // handed back to beginWrite in writeTo. A decoded object therefore carries that value into
        // its next encoding.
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
        if (null != sOrgUniCode)
        {
            _os.writeString(sOrgUniCode, 2);
        }
        if (null != sOrgChiName)
        {
            _os.writeString(sOrgChiName, 3);
        }
        _os.writeInt(iBuyNum, 4);
        _os.writeFloat(fBuySum, 5);
        _os.writeInt(iSaleNum, 6);
        _os.writeFloat(fSaleSum, 7);
        _os.writeInt(iRanking, 8);
        // A null array, which is the field's initial value, leaves tag 9 out of the output
        // entirely. An empty array is still passed to writeArray.
        if (null != vStockBasic)
        {
            _os.writeArray(vStockBasic, 9);
        }
        _os.endWrite();
    }

    public JGBD()
    {
    }

    /**
     * Stores every argument as given, including the array reference, so later changes to the
     * caller's array show up here. A null string replaces the "" default and makes writeTo skip
     * that tag.
     */
    public JGBD(String sEndDate, int iStatRangePar, String sOrgUniCode, String sOrgChiName, int iBuyNum, float fBuySum, int iSaleNum, float fSaleSum, int iRanking, StockBasic[] vStockBasic)
    {
        this.sEndDate = sEndDate;
        this.iStatRangePar = iStatRangePar;
        this.sOrgUniCode = sOrgUniCode;
        this.sOrgChiName = sOrgChiName;
        this.iBuyNum = iBuyNum;
        this.fBuySum = fBuySum;
        this.iSaleNum = iSaleNum;
        this.fSaleSum = fSaleSum;
        this.iRanking = iRanking;
        this.vStockBasic = vStockBasic;
    }
}
