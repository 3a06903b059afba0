/*
 * Holds one stock's market, code, name and three zyld text fields, and serializes them as a JCE
 * struct under tags 0 to 5. writeTo always emits market, but emits each string only when it is
 * non-null. readFrom reads the same tags with none required, so a struct written with some null
 * strings can still be read back.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockLD extends JceStruct
{
    public short market;
    public String code;
    public String name;
    public String zyldRemark;
    public String zyldContent;
    public String zyldUrl;

    public HStockLD()
    {
        market = (short)0;
        code = "";
        name = "";
        zyldRemark = "";
        zyldContent = "";
        zyldUrl = "";
    }

    public HStockLD(short market, String code, String name, String zyldRemark, String zyldContent, String zyldUrl)
    {
        this.market = market;
        this.code = code;
        this.name = name;
        this.zyldRemark = zyldRemark;
        this.zyldContent = zyldContent;
        this.zyldUrl = zyldUrl;
    }

    @Override
	public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        // The current market value is passed as the default, so a missing tag 0 leaves it
        // unchanged (0 on a fresh object); the string reads below take no default from their
        // fields.
        market = (short)_is.readShort(market, 0, false);
        code = _is.readString(1, false);
        name = _is.readString(2, false);
        zyldRemark = _is.readString(3, false);
        zyldContent = _is.readString(4, false);
        zyldUrl = _is.readString(5, false);
        // The value endRead returns is kept in the inherited field and handed back to beginWrite
        // in writeTo, so a read and a later write of the same object share it.
        _jce_double_precision_ = _is.endRead();
    }

    @Override
	public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        _os.writeShort(market, 0);
        if(null != code)
        {
            _os.writeString(code, 1);
        }
        if(null != name)
        {
            _os.writeString(name, 2);
        }
        if(null != zyldRemark)
        {
            _os.writeString(zyldRemark, 3);
        }
        if(null != zyldContent)
        {
            _os.writeString(zyldContent, 4);
        }
        if(null != zyldUrl)
        {
            _os.writeString(zyldUrl, 5);
        }
        _os.endWrite();
    }

    @Override
	public void display(StringBuilder _os, int _level)
    {
    }

}
