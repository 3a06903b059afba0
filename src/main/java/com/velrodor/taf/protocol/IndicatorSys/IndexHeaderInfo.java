/*
 * Carries one optional client-info struct at tag 0, which the request structs of this package
 * embed as their header. readFrom and writeTo each bracket that single tag between start and end
 * calls, and the precision flag that endRead returns is passed to the next startWrite.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Header carried by the IndicatorSys requests: the client's identity at tag 0.
 */
public final class IndexHeaderInfo extends JceStruct {

    static IndexClientInfo cache_stClient = new IndexClientInfo();

    public IndexClientInfo stClient = null;

    public IndexHeaderInfo() {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.stClient = (IndexClientInfo) inputStream.readStruct(cache_stClient, 0, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        // A null client is left out, so the header encodes with no tags at all.
        if (stClient != null) {
            outputStream.writeStruct(stClient, 0);
        }
        outputStream.endWrite();
    }
}
