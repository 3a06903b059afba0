/*
 * Pairs one StockInfo at tag 0 with its MsgInfo list at tag 1. Both tags are optional on read and
 * are left out on write when null, so a stock with no message list omits tag 1.
 */
package com.velrodor.taf.protocol.SA;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock and its messages.
 */
public final class GroupStockInfo extends JceStruct {

    /**
     * Samples that tell the reader the struct type of tag 0 and the element type of tag 1.
     */
    static StockInfo cache_stGPInfo = new StockInfo();
    static MsgInfo[] cache_vMsgs = new MsgInfo[]{new MsgInfo()};

    public StockInfo stGPInfo = null;
    public MsgInfo[] vMsgs = null;

    public GroupStockInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // The cast narrows the struct the reader returns back to StockInfo.
        this.stGPInfo = (StockInfo) is.read(cache_stGPInfo, 0, false);
        this.vMsgs = is.read(cache_vMsgs, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stGPInfo != null) {
            os.write(this.stGPInfo, 0);
        }
        if (this.vMsgs != null) {
            os.write(this.vMsgs, 1);
        }
        os.endWrite();
    }
}
