/*
 * Encodes a request holding a HeaderInfo at tag 0, the sMD5 string at tag 1 and an int eType at
 * tag 2. writeTo skips null references, so tag 2 is the only tag certain to appear.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the quote server list; sMD5 is the list the client holds.
 */
public final class HServerListReq extends JceStruct {

    /**
     * Static prototype handed to the reader to decode tag 0; every instance shares it.
     */
    static HeaderInfo cache_stHeader = new HeaderInfo();

    public HeaderInfo stHeader = null;
    public String sMD5 = "";
    public int eType = 0;

    public HServerListReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (HeaderInfo) is.read(cache_stHeader, 0, false);
        this.sMD5 = is.readString(1, false);
        this.eType = is.read(this.eType, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        // With sMD5 null and stHeader set, the output holds tags 0 and 2 only; eType is written
        // even when it is 0.
        if (this.sMD5 != null) {
            os.write(this.sMD5, 1);
        }
        os.write(this.eType, 2);
        os.endWrite();
    }
}
