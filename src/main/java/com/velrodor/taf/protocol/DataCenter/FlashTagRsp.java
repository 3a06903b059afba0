/*
 * Holds the answer to the tag call, with a result code at tag 0 and the tag list at tag 1, read
 * and written in that order.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The tabs of the news flash page, in their order.
 */
public final class FlashTagRsp extends JceStruct {

    public int ret = 0;
    public FlashTagInfo[] vTag = null;

    /**
     * One-element prototype that makes tag 1 decode as FlashTagInfo entries.
     */
    static FlashTagInfo[] cache_vTag = new FlashTagInfo[] {new FlashTagInfo()};

    public FlashTagRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.ret = is.read(this.ret, 0, false);
        this.vTag = is.read(cache_vTag, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.ret, 0);
        // A null list writes nothing for tag 1, while ret is written even when it is 0.
        if (this.vTag != null) {
            os.write(this.vTag, 1);
        }
        os.endWrite();
    }
}
