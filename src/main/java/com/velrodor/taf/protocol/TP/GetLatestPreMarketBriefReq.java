/*
 * Request made of a single header struct at tag 0, read by readFrom and written by writeTo only
 * when it is non-null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetLatestPreMarketBriefReq extends JceStruct {

    public GetLatestPreMarketBriefReq() {
        // A default instance has no header, so writeTo emits no field at all, only the endWrite
        // call.
        this.stHeader = null;
    }

    public GetLatestPreMarketBriefReq(HHeaderInfo stHeader) {
        this.stHeader = stHeader;
    }


    public HHeaderInfo stHeader;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // Decodes tag 0 through readStruct with the shared cache_stHeader, then casts the result
        // to HHeaderInfo.
        this.stHeader = (HHeaderInfo) js.readStruct(cache_stHeader, 0, false);
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.stHeader) {
            _os.writeStruct(this.stHeader, 0);
        }

        _os.endWrite();
    }

    /**
     * Static instance handed to readStruct; it is created once at class load and shared by all
     * instances.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
}
