/*
 * Holds one preview result as a JCE struct: two ints at tags 1 and 2 and a byte payload at tag 3.
 * writeTo always emits both ints and emits the bytes only when they are non-null. readFrom reads
 * all three as optional tags in that order.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockPoolPreviewRsp extends JceStruct {
    public int eBusType = 0;
    public int iType = 0;
    public byte[] data = null;

    public StockPoolPreviewRsp() {
    }

    public void display(StringBuilder builder, int level) {
    }

    static int eBusTypeDefault;
    /**
     * This one-byte array is zeroed in the static block and handed to readBytes for tag 3.
     */
    static byte[] dataDefault = new byte[1];

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.eBusType, 1);
        output.writeInt(this.iType, 2);
        if (null != this.data) {
            // The payload is written as a plain byte blob, and nothing in this class interprets
            // its contents.
            output.writeBytes(this.data, 3);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        // If tag 1 is absent, eBusType keeps its current value, which is 0 on a fresh object.
        this.eBusType = input.readInt(this.eBusType, 1, false);
        this.iType = input.readInt(this.iType, 2, false);
        this.data = input.readBytes(dataDefault, 3, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        dataDefault[0] = (byte)0;
    }

    public StockPoolPreviewRsp(int eBusType, int iType, byte[] data) {
        this.eBusType = eBusType;
        this.iType = iType;
        this.data = data;
    }
}
