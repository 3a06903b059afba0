/*
 * Decodes a page of stock messages: a result code at tag 0, GroupStockInfo entries at tag 1 and a
 * remaining count at tag 2. Both ints are always written, and the list is written only when it is
 * non-null.
 */
package com.velrodor.taf.protocol.SA;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A page of stock messages, the result code and how many are left.
 */
public final class GetUsrGroupMsgRsp extends JceStruct {

    /**
     * A one-element sample array that tells the reader to decode tag 1 as GroupStockInfo elements.
     */
    static GroupStockInfo[] cache_vMsgs = new GroupStockInfo[]{new GroupStockInfo()};

    public int iCode = 0;
    public GroupStockInfo[] vMsgs = null;
    public int iLeftSize = 0;

    public GetUsrGroupMsgRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iCode = is.read(this.iCode, 0, false);
        this.vMsgs = is.read(cache_vMsgs, 1, false);
        this.iLeftSize = is.read(this.iLeftSize, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iCode, 0);
        if (this.vMsgs != null) {
            os.write(this.vMsgs, 1);
        }
        os.write(this.iLeftSize, 2);
        os.endWrite();
    }
}
