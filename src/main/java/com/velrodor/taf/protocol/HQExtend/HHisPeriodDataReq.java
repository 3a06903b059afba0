/*
 * Request carrying two int bounds, iStart and iEnd at tags 0 and 1, and an optional HStockInfo
 * array at tag 2. The array is written only when non-null. On read, both bounds keep their current
 * value if their tag is missing.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HHisPeriodDataReq extends JceStruct {

    public int iStart = 0;
    public int iEnd = 0;
    public HStockInfo[] vStock = null;

    public HHisPeriodDataReq() {
    }

    public HHisPeriodDataReq(int iStart, int iEnd, HStockInfo[] vStock) {
        this.iStart = iStart;
        this.iEnd = iEnd;
        this.vStock = vStock;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iStart, 0);
        _os.writeInt(iEnd, 1);
        if (null != vStock) {
            _os.writeArray(vStock, 2);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iStart = _is.readInt(iStart, 0, false);
        iEnd = _is.readInt(iEnd, 1, false);
        vStock = _is.readArray(vStockCache, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    /**
     * One-element HStockInfo sample, filled by the static block, that types the tag 2 array read
     * for every instance.
     */
    static HStockInfo[] vStockCache = new HStockInfo[1];

    static {
        vStockCache[0] = new HStockInfo();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
