/*
 * Wraps an optional array of HUserMsg at tag 0; HQExtendClient decodes it as the body of both
 * getUserMsg and getUserStockMsg.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The user's messages.
 */
public final class HGetUserMsgRsp extends JceStruct {

    /**
     * A shared one-element template that tells the reader which element type to build for tag 0.
     */
    static HUserMsg[] cache_vMsg = new HUserMsg[]{new HUserMsg()};

    public HUserMsg[] vMsg = null;

    public HGetUserMsgRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vMsg = is.read(cache_vMsg, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // With a null array nothing is written for tag 0.
        if (this.vMsg != null) {
            os.write(this.vMsg, 0);
        }
        os.endWrite();
    }
}
