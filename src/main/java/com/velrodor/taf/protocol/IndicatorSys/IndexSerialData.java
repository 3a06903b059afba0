/*
 * Holds one pushed indicator payload as a flat struct that readFrom fills and writeTo emits at
 * tags 0 to 2. Both methods are framed by the stream's begin and end calls, and both carry the
 * double-precision setting through _jce_double_precision_.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Indicator data pushed for a registration: its business type, mode and the encoded rows.
 */
public final class IndexSerialData extends JceStruct {

    /**
     * Static one-byte array passed to every read of tag 2 as the byte-array template, so all
     * instances share it.
     */
    static byte[] cache_data = new byte[1];

    public int eBusType = 0;
    public int mode = 0;
    public byte[] data = null;

    public IndexSerialData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.eBusType = is.read(this.eBusType, 0, false);
        this.mode = is.read(this.mode, 1, false);
        this.data = is.read(cache_data, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.eBusType, 0);
        os.write(this.mode, 1);
        // A null data array leaves tag 2 out. An empty array still reaches os.write.
        if (this.data != null) {
            os.write(this.data, 2);
        }
        os.endWrite();
    }
}
