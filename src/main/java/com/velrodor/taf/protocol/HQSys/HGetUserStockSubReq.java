/*
 * Request body with a client-info struct, a user id string and a stock struct at tags 0 to 2, each
 * read as optional and each skipped on write when null. Reading is bracketed by beginRead and
 * getDoublePrecision, and writing goes through setDoublePrecision and the overloaded write.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for a user's alarm conditions on one stock.
 */
public final class HGetUserStockSubReq extends JceStruct {

    /**
     * Prototypes passed to read so it can build the struct types for tags 0 and 2; stClient and
     * stStock themselves start as null.
     */
    static HClientInfo cache_stClient = new HClientInfo();
    static HStockInfo cache_stStock = new HStockInfo();

    public HClientInfo stClient = null;
    public String sUid = "";
    public HStockInfo stStock = null;

    public HGetUserStockSubReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stClient = (HClientInfo) is.read(cache_stClient, 0, false);
        // sUid starts as empty text, but readString takes no default argument, so its return value
        // is assigned whether or not tag 1 is present.
        this.sUid = is.readString(1, false);
        this.stStock = (HStockInfo) is.read(cache_stStock, 2, false);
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
        if (this.stStock != null) {
            os.write(this.stStock, 2);
        }
        os.endWrite();
    }
}
