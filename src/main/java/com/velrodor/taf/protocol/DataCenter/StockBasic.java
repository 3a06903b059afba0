/*
 * Identifies one security by its unique code, owning entity code, security code, short name and
 * market type, and encodes these under JCE tags 0 to 4. JGBD, JGGZ, LHBItem, NGZZ and XWJJ all
 * nest it, so changing its tags changes the encoding of each of them.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class StockBasic extends JceStruct
{
    /**
     * 证券唯一码
     */
    public String sSecUniCode = "";

    /**
     * 机构唯一码
     */
    public String sOrgUniCode = "";

    /**
     * 证券编码
     */
    public String sSecCode = "";

    /**
     * 证券简称
     */
    public String sSecShortName = "";

    /**
     * 市场类型
     */
    public int iMktTypePar = 0;

    @Override
    public void display(StringBuilder sb, int level)
    {
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();

        // The four strings are read first at tags 0 to 3. The int market type follows at tag 4,
        // with its current value as the fallback.
        sSecUniCode = _is.readString(0, false);
        sOrgUniCode = _is.readString(1, false);
        sSecCode = _is.readString(2, false);
        sSecShortName = _is.readString(3, false);
        iMktTypePar = _is.readInt(this.iMktTypePar, 4, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);

        // Each string is checked separately, so one null field drops only its own tag and the rest
        // are still written.
        if (null != sSecUniCode)
        {
            _os.writeString(sSecUniCode, 0);
        }
        if (null != sOrgUniCode)
        {
            _os.writeString(sOrgUniCode, 1);
        }
        if (null != sSecCode)
        {
            _os.writeString(sSecCode, 2);
        }
        if (null != sSecShortName)
        {
            _os.writeString(sSecShortName, 3);
        }
        _os.writeInt(iMktTypePar, 4);
        _os.endWrite();
    }

    public StockBasic()
    {
    }

    public StockBasic(String sSecUniCode, String sOrgUniCode, String sSecCode, String sSecShortName, int iMktTypePar)
    {
        this.sSecUniCode = sSecUniCode;
        this.sOrgUniCode = sOrgUniCode;
        this.sSecCode = sSecCode;
        this.sSecShortName = sSecShortName;
        this.iMktTypePar = iMktTypePar;
    }
}
