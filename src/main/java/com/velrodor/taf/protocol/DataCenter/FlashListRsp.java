/*
 * Carries one page of the flash list answer: a result code, the items and an end flag, read and
 * written under tags 0 to 2.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One page of news flash items, newest first; isEnd when no older item follows.
 */
public final class FlashListRsp extends JceStruct {

    public int ret = 0;
    public FlashInfo[] vList = null;
    public boolean isEnd = false;

    /**
     * Prototype whose single element tells the reader to decode tag 1 as FlashInfo items.
     */
    static FlashInfo[] cache_vList = new FlashInfo[] {new FlashInfo()};

    public FlashListRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.ret = is.read(this.ret, 0, false);
        this.vList = is.read(cache_vList, 1, false);
        this.isEnd = is.read(this.isEnd, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.ret, 0);
        // A null list writes no tag 1, while ret and isEnd are written even when they are zero or
        // false.
        if (this.vList != null) {
            os.write(this.vList, 1);
        }
        os.write(this.isEnd, 2);
        os.endWrite();
    }
}
