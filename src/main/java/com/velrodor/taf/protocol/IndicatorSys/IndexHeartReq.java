/*
 * Encodes a keep-alive request that holds only the shared header at tag 0. readFrom restores the
 * header and the stream's precision flag, and writeTo sets that flag before it writes.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Keeps the indicator registrations alive.
 */
public final class IndexHeartReq extends JceStruct {

    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

    public IndexHeaderInfo stHeader = null;

    public IndexHeartReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // With no header set, the request encodes as an empty struct.
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        os.endWrite();
    }
}
