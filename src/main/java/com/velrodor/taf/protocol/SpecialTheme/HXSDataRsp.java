/*
 * Response carrying a return code, a total, an end flag and an array of HXSData records at tags 0
 * to 3. iRet, iTotal and bEnd are always written and vData only when non-null. Every read is
 * optional, and the primitives keep their current values when their tags are absent.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HXSDataRsp extends JceStruct
{
    public int iRet;
    public int iTotal;
    public boolean bEnd;
    public HXSData vData[];

    public HXSDataRsp()
    {
        iRet = 0;
        iTotal = 0;
        bEnd = false;
        vData = null;
    }

    public HXSDataRsp(int iRet, int iTotal, boolean bEnd, HXSData vData[])
    {
        this.iRet = iRet;
        this.iTotal = iTotal;
        this.bEnd = bEnd;
        this.vData = vData;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        iRet = _is.readInt(iRet, 0, false);
        iTotal = _is.readInt(iTotal, 1, false);
        bEnd = _is.readBoolean(bEnd, 2, false);
        vData = (HXSData[])_is.readArray(cache_vData, 3, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        _os.writeInt(iRet, 0);
        _os.writeInt(iTotal, 1);
        _os.writeBoolean(bEnd, 2);
        if(null != vData)
        {
            _os.writeArray(vData, 3);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * One-element template for readArray at tag 3; its default HXSData has a null stock, null
     * arrays and empty strings.
     */
    static HXSData cache_vData[];

    static 
    {
        cache_vData = new HXSData[1];
        HXSData data = new HXSData();
        cache_vData[0] = data;
    }
}
