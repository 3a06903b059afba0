/*
 * Carries the parameters of a stock query, a header struct, a date, int and struct arrays, four
 * int settings and three booleans, and converts them to and from Jce tagged binary. readFrom and
 * writeTo walk tags 1 to 15 in the same order; every tag is optional on read, and reference fields
 * are written only when non-null. A static sample header and sample arrays give readStruct,
 * readIntArray and readArray the types they must build.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class XnModeStockReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;
    public int date = 0;
    public int[] vEnv = null;
    public XnModeDirection[] vDirection = null;
    public int[] vXnMode = null;
    public int eColumn = 0;
    public int eSort = 0;
    public int nStart = 0;
    /**
     * Defaults to -1 rather than 0; because ints are always written, an unset request sends -1
     * under tag 9, and readFrom keeps -1 when the tag is missing.
     */
    public int nNum = -1;
    public XnStock[] vOptStocks = null;
    public boolean bOnlyList = false;
    public boolean bExport = false;
    public XnModeDirection[] vGydDirection = null;
    public XnModeDirection[] vQcDirection = null;
    public boolean bBelongTC = false;

    public XnModeStockReq() {}

    /**
     * Assigns each argument as given; arrays and the header are stored by reference, not copied.
     */
    public XnModeStockReq(IndexHeaderInfo stHeader, int date, int[] vEnv, XnModeDirection[] vDirection, int[] vXnMode, int eColumn, int eSort, int nStart, int nNum, XnStock[] vOptStocks, boolean bOnlyList, boolean bExport, XnModeDirection[] vGydDirection, XnModeDirection[] vQcDirection, boolean bBelongTC) {
        this.stHeader = stHeader;
        this.date = date;
        this.vEnv = vEnv;
        this.vDirection = vDirection;
        this.vXnMode = vXnMode;
        this.eColumn = eColumn;
        this.eSort = eSort;
        this.nStart = nStart;
        this.nNum = nNum;
        this.vOptStocks = vOptStocks;
        this.bOnlyList = bOnlyList;
        this.bExport = bExport;
        this.vGydDirection = vGydDirection;
        this.vQcDirection = vQcDirection;
        this.bBelongTC = bBelongTC;
    }

    public void display(StringBuilder _os, int _level) {
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // readStruct builds a struct of the same type as cache_stHeader, and the result is cast
        // back to IndexHeaderInfo.
        this.stHeader = (IndexHeaderInfo)_is.readStruct(cache_stHeader, 1, false);
        this.date = _is.readInt(this.date, 2, false);
        // Int arrays go through readIntArray with an int sample, while struct arrays such as the
        // next one use readArray.
        this.vEnv = _is.readIntArray(cache_vEnv, 3, false);
        this.vDirection = (XnModeDirection[])_is.readArray(cache_vDirection, 4, false);
        this.vXnMode = _is.readIntArray(cache_vXnMode, 5, false);
        this.eColumn = _is.readInt(this.eColumn, 6, false);
        this.eSort = _is.readInt(this.eSort, 7, false);
        this.nStart = _is.readInt(this.nStart, 8, false);
        this.nNum = _is.readInt(this.nNum, 9, false);
        this.vOptStocks = (XnStock[])_is.readArray(cache_vOptStocks, 10, false);
        this.bOnlyList = _is.readBoolean(this.bOnlyList, 11, false);
        this.bExport = _is.readBoolean(this.bExport, 12, false);
        this.vGydDirection = (XnModeDirection[])_is.readArray(cache_vGydDirection, 13, false);
        this.vQcDirection = (XnModeDirection[])_is.readArray(cache_vQcDirection, 14, false);
        this.bBelongTC = _is.readBoolean(this.bBelongTC, 15, false);
        // Kept so writeTo can encode doubles with the precision the input used.
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // A null header omits tag 1 entirely instead of writing an empty struct.
        if (this.stHeader != null)
            _os.writeStruct(this.stHeader, 1);
        _os.writeInt(this.date, 2);
        if (this.vEnv != null)
            _os.writeIntArray(this.vEnv, 3);
        if (this.vDirection != null)
            _os.writeArray(this.vDirection, 4);
        if (this.vXnMode != null)
            _os.writeIntArray(this.vXnMode, 5);
        _os.writeInt(this.eColumn, 6);
        _os.writeInt(this.eSort, 7);
        _os.writeInt(this.nStart, 8);
        _os.writeInt(this.nNum, 9);
        if (this.vOptStocks != null)
            _os.writeArray(this.vOptStocks, 10);
        // Booleans are always written, so false still appears under tags 11, 12 and 15.
        _os.writeBoolean(this.bOnlyList, 11);
        _os.writeBoolean(this.bExport, 12);
        if (this.vGydDirection != null)
            _os.writeArray(this.vGydDirection, 13);
        if (this.vQcDirection != null)
            _os.writeArray(this.vQcDirection, 14);
        _os.writeBoolean(this.bBelongTC, 15);
        _os.endWrite();
    }

    /**
     * Sample header shared by all instances; it only tells readStruct what type to build.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

    static int[] cache_vEnv;

    static int[] cache_vXnMode;

    static int cache_eColumn;

    static int cache_eSort;

    static XnModeDirection[] cache_vGydDirection;

    static XnModeDirection[] cache_vQcDirection;

    static XnModeDirection[] cache_vDirection = new XnModeDirection[1];

    static {
        // cache_vDirection is created in its declaration above, which runs before this block, so
        // the block only has to fill its slot 0.
        cache_vEnv = new int[1];
        cache_vEnv[0] = 0;
        cache_vDirection[0] = new XnModeDirection();
        cache_vXnMode = new int[1];
        cache_vXnMode[0] = 0;
        cache_eColumn = 0;
        cache_eSort = 0;
    }

    static XnStock[] cache_vOptStocks = new XnStock[1];

    static {
        // This second block runs after the declaration of cache_vOptStocks just above it, which it
        // fills first, then creates and fills the two remaining direction samples.
        cache_vOptStocks[0] = new XnStock();
        cache_vGydDirection = new XnModeDirection[1];
        cache_vGydDirection[0] = new XnModeDirection();
        cache_vQcDirection = new XnModeDirection[1];
        cache_vQcDirection[0] = new XnModeDirection();
    }
}
