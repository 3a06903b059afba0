/*
 * Request body with a header struct at tag 0 and an int array at tag 1. Each is skipped on write
 * when null and read as optional through the overloaded read.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the indicator servers of the given types.
 */
public final class HIndexServerAddrReq extends JceStruct {

    static HeaderInfo cache_stHeader = new HeaderInfo();
    /**
     * new int[1] holds a single zero and serves as the prototype for the int array read at tag 1.
     */
    static int[] cache_vecType = new int[1];

    public HeaderInfo stHeader = null;
    public int[] vecType = null;

    public HIndexServerAddrReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (HeaderInfo) is.read(cache_stHeader, 0, false);
        // The return value of read replaces vecType; the prototype array is not filled in place.
        this.vecType = is.read(cache_vecType, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        if (this.vecType != null) {
            os.write(this.vecType, 1);
        }
        os.endWrite();
    }
}
