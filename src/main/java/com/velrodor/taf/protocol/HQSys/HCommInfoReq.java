/*
 * Request record with a header at tag 0 and a key string at tag 1. readFrom decodes the header
 * against a shared template and records the input's double precision. writeTo sets that precision
 * on the output before writing, and leaves out either field when it is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the common configuration under a key.
 */
public final class HCommInfoReq extends JceStruct {

    /**
     * This is a template only, shared by all instances.
     */
    static HeaderInfo cache_stHeader = new HeaderInfo();

    public HeaderInfo stHeader = null;
    public String sKey = "";

    public HCommInfoReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (HeaderInfo) is.read(cache_stHeader, 0, false);
        this.sKey = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        if (this.sKey != null) {
            os.write(this.sKey, 1);
        }
        os.endWrite();
    }
}
