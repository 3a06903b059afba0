/*
 * Pairs an integer under tag 1 with a raw byte array under tag 2 for JCE encoding; the bytes pass
 * through as they are and are not interpreted here.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockIndexItem extends JceStruct {
    static byte[] cache_data;
    public int iDate;
    public byte[] data;

    public StockIndexItem() {
        this.iDate = 0;
        this.data = null;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        this.iDate = input.readInt(this.iDate, 1, false);
        // readBytes takes the one-byte static array as its type prototype; the decoded bytes
        // replace data, and iDate keeps its current value if tag 1 is absent.
        this.data = input.readBytes(StockIndexItem.cache_data, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.iDate, 1);
        // A null byte array omits tag 2, while iDate is always written, as 0 after the no-arg
        // constructor.
        if (this.data != null) {
            output.writeBytes(this.data, 2);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    public StockIndexItem(final int iDate, final byte[] data) {
        this.iDate = iDate;
        this.data = data;
    }
    
    static {
        (StockIndexItem.cache_data = new byte[1])[0] = 0;
    }
}
