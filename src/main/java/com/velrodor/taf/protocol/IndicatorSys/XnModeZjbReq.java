/*
 * Carries a header struct, a date, two int arrays and an XnModeDirection array under tags 1 to 5,
 * the same tags and types XnModeStockReq uses for its first five fields, and converts them to and
 * from Jce tagged binary. readFrom treats each tag as optional, and writeTo drops any null
 * reference field while always writing the date.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class XnModeZjbReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;
    public int date = 0;
    public int[] vEnv = null;
    public XnModeDirection[] vDirection = null;
    public int[] vXnMode = null;

    public XnModeZjbReq() {}

    /**
     * Assigns each argument as given; arrays and the header are kept by reference, not copied.
     */
    public XnModeZjbReq(IndexHeaderInfo stHeader, int date, int[] vEnv, XnModeDirection[] vDirection, int[] vXnMode) {
        this.stHeader = stHeader;
        this.date = date;
        this.vEnv = vEnv;
        this.vDirection = vDirection;
        this.vXnMode = vXnMode;
    }

    public void display(StringBuilder _os, int _level) {
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.stHeader = (IndexHeaderInfo)_is.readStruct(cache_stHeader, 1, false);
        this.date = _is.readInt(this.date, 2, false);
        this.vEnv = _is.readIntArray(cache_vEnv, 3, false);
        this.vDirection = (XnModeDirection[])_is.readArray(cache_vDirection, 4, false);
        this.vXnMode = _is.readIntArray(cache_vXnMode, 5, false);
        // Kept so writeTo can encode with the same double precision the input used.
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null)
            _os.writeStruct(this.stHeader, 1);
        _os.writeInt(this.date, 2);
        if (this.vEnv != null)
            _os.writeIntArray(this.vEnv, 3);
        if (this.vDirection != null)
            _os.writeArray(this.vDirection, 4);
        if (this.vXnMode != null)
            _os.writeIntArray(this.vXnMode, 5);
        _os.endWrite();
    }

    /**
     * Sample header and arrays for readStruct, readIntArray and readArray; each is created in its
     * declaration, so the static block below only fills slot 0 of each array.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

    static int[] cache_vEnv = new int[1];

    static int[] cache_vXnMode = new int[1];

    static XnModeDirection[] cache_vDirection = new XnModeDirection[1];

    static {
        cache_vEnv[0] = 0;
        cache_vDirection[0] = new XnModeDirection();
        cache_vXnMode[0] = 0;
    }
}
