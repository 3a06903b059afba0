/*
 * Wraps the answer to a stock query, a date, a total count and an array of XnModeStockData rows,
 * and converts it to and from Jce tagged binary under tags 1 to 3.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class XnModeStockRsp extends JceStruct {
    public int date = 0;

    public int totalNum = 0;

    public XnModeStockData[] vData = null;

    public XnModeStockRsp() {}

    public XnModeStockRsp(int date, int totalNum, XnModeStockData[] vData) {
        this.date = date;
        this.totalNum = totalNum;
        this.vData = vData;
    }

    public void display(StringBuilder _os, int _level) {
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.date = _is.readInt(this.date, 1, false);
        this.totalNum = _is.readInt(this.totalNum, 2, false);
        // readArray builds XnModeStockData elements from the sample in cache_vData.
        this.vData = (XnModeStockData[])_is.readArray(cache_vData, 3, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.date, 1);
        _os.writeInt(this.totalNum, 2);
        // A null vData omits tag 3, whereas date and totalNum are always written, even as 0.
        if (this.vData != null)
            _os.writeArray(this.vData, 3);
        _os.endWrite();
    }

    /**
     * Filled with a default XnModeStockData in the static block below, so readArray has a sample
     * element.
     */
    static XnModeStockData[] cache_vData = new XnModeStockData[1];

    static {
        cache_vData[0] = new XnModeStockData();
    }
}
