/*
 * Response carrying a result code, a date, an optional array of HDZData and a total, under tags 0
 * to 3. The array is omitted when null, but the total after it is always written, so a reader sees
 * tag 3 whether or not tag 2 exists.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HDZPoolRsp extends JceStruct {

    public int iRet = 0;
    public int iDate = 0;
    public HDZData[] vData = null;
    public int iTotal = 0;

    public HDZPoolRsp() {
    }

    public HDZPoolRsp(int iRet, int iDate, HDZData[] vData, int iTotal) {
        this.iRet = iRet;
        this.iDate = iDate;
        this.vData = vData;
        this.iTotal = iTotal;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iRet, 0);
        _os.writeInt(iDate, 1);
        if (null != vData) {
            _os.writeArray(vData, 2);
        }
        _os.writeInt(iTotal, 3);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iRet = _is.readInt(iRet, 0, false);
        iDate = _is.readInt(iDate, 1, false);
        // The array read is optional. If tag 2 is missing, readFrom still goes on to read the
        // total at tag 3.
        vData = _is.readArray(vDataCache, 2, false);
        iTotal = _is.readInt(iTotal, 3, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    /**
     * Shared one-element HDZData sample that types the tag 2 array read. Its element is created
     * once in the static block.
     */
    static HDZData[] vDataCache = new HDZData[1];

    static {
        vDataCache[0] = new HDZData();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
