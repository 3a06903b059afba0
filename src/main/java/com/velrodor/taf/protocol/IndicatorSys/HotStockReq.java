/*
 * Builds a paged request from a header, a random flag, an offset and a wanted count at tags 0 to
 * 3. The header goes through the shared cache_stHeader template and a cast. The header is the only
 * field that writeTo can leave out; the other three are always written.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for a page of hot stocks, in random order when bRand is set.
 */
public final class HotStockReq extends JceStruct {

    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

    public IndexHeaderInfo stHeader = null;
    public boolean bRand = false;
    public int iOfst = 0;
    public int iWantNum = 0;

    public HotStockReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // The cast is needed because a read with a struct template returns a general struct type.
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this.bRand = is.read(this.bRand, 1, false);
        this.iOfst = is.read(this.iOfst, 2, false);
        this.iWantNum = is.read(this.iWantNum, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        os.write(this.bRand, 1);
        os.write(this.iOfst, 2);
        os.write(this.iWantNum, 3);
        os.endWrite();
    }
}
