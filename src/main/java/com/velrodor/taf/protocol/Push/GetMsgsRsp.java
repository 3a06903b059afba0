/*
 * Carries the PushMsg list that answers getMsgs at tag 0. readFrom and writeTo use the same tag,
 * and writeTo leaves a null list out of the encoding instead of writing it as empty.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The answer of getMsgs.
 */
public final class GetMsgsRsp extends JceStruct {
    /** the messages, oldest first */
    public PushMsg[] vMsgs = null;

    /**
     * A one-element sample array that tells the reader to decode tag 0 as PushMsg elements.
     */
    static PushMsg[] cache_vMsgs = new PushMsg[]{new PushMsg()};

    public GetMsgsRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vMsgs = is.read(cache_vMsgs, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vMsgs != null) {
            os.write(this.vMsgs, 0);
        }
        os.endWrite();
    }
}
