/*
 * Carries an HHeaderInfo at JCE tag 0 and an HStockID at tag 1 through a JCE stream. Both fields
 * start null and writeTo omits any null one, so a default-built object writes no fields at all.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStock2TSInfoReq extends JceStruct {
    static HHeaderInfo cache_stHeader;
    static HStockID cache_stock;
    public HHeaderInfo stHeader;
    public HStockID stock;

    public HStock2TSInfoReq() {
        this.stHeader = null;
        this.stock = null;
    }

    public HStock2TSInfoReq(HHeaderInfo stHeader, HStockID stock) {
        this.stHeader = stHeader;
        this.stock = stock;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Each struct read is cast from the general return type of readStruct.
        this.stHeader = (HHeaderInfo) _is.readStruct(cache_stHeader, 0, false);
        this.stock = (HStockID) _is.readStruct(cache_stock, 1, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.stHeader) {
            _os.writeStruct(this.stHeader, 0);
        }
        if (null != this.stock) {
            _os.writeStruct(this.stock, 1);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }

    static {
        // These sample instances are passed to readStruct; they are created once and shared across
        // all objects of this class.
        cache_stHeader = new HHeaderInfo();
        cache_stock = new HStockID();
    }
}
