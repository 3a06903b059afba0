/*
 * Carries a client record, a user id string and an array of stock records at tags 0, 1 and 2.
 * readFrom fills the three fields from the input stream and then keeps the stream's double
 * precision. writeTo sets that precision on the output before it writes anything, and writes only
 * the fields that are not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Cancels a user's alarms on the given stocks.
 */
public final class HBatchDelSubReq extends JceStruct {

    /**
     * Created once when the class loads and shared by every instance. It is passed to the reader
     * at tag 0 as the shape of the nested record, and its contents are never used by this class.
     */
    static HClientInfo cache_stClient = new HClientInfo();
    /**
     * The one-element array tells the reader what the elements of vStocks are.
     */
    static HStockInfo[] cache_vStocks = new HStockInfo[]{new HStockInfo()};

    public HClientInfo stClient = null;
    public String sUid = "";
    public HStockInfo[] vStocks = null;

    public HBatchDelSubReq() {
    }

    /**
     * Reads the tags in ascending order, matching writeTo, and takes the precision last so that a
     * later writeTo can reuse it.
     */
    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stClient = (HClientInfo) is.read(cache_stClient, 0, false);
        this.sUid = is.readString(1, false);
        this.vStocks = is.read(cache_vStocks, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stClient != null) {
            os.write(this.stClient, 0);
        }
        if (this.sUid != null) {
            os.write(this.sUid, 1);
        }
        if (this.vStocks != null) {
            os.write(this.vStocks, 2);
        }
        os.endWrite();
    }
}
