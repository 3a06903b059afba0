/*
 * Serializes a request made of a header struct, a short array, a flag and a wanted count under
 * tags 0 to 3, and readFrom reads back the same tags that writeTo writes. The header and the array
 * are omitted when null, while the flag and the count are always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HMarketVolReq extends JceStruct {
    public HeaderInfo stHeader;
    public short[] vMarket;
    public boolean bRtmin;
    public int iWantNum;
    /**
     * Static prototypes, filled in the static block, that tell readStruct and readShortArray what
     * to build for tags 0 and 1.
     */
    static HeaderInfo cache_stHeader;
    static short[] cache_vMarket;

    public HMarketVolReq() {
        this.stHeader = null;
        this.vMarket = null;
        this.bRtmin = false;
        // With these defaults writeTo emits only tags 2 and 3, as false and 0.
        this.iWantNum = 0;
    }

    public void display(StringBuilder sb, int level) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.stHeader = (HeaderInfo) input.readStruct(cache_stHeader, 0, false);
        this.vMarket = input.readShortArray(cache_vMarket, 1, false);
        this.bRtmin = input.readBoolean(this.bRtmin, 2, false);
        this.iWantNum = input.readInt(this.iWantNum, 3, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            output.writeStruct(this.stHeader, 0);
        }
        if (this.vMarket != null) {
            output.writeShortArray(this.vMarket, 1);
        }
        output.writeBoolean(this.bRtmin, 2);
        output.writeInt(this.iWantNum, 3);
        output.endWrite();
    }

    public HMarketVolReq(HeaderInfo stHeader, short[] vMarket, boolean bRtmin, int iWantNum) {
        this.stHeader = null;
        this.vMarket = null;
        this.bRtmin = false;
        this.iWantNum = 0;
        this.stHeader = stHeader;
        this.vMarket = vMarket;
        this.bRtmin = bRtmin;
        this.iWantNum = iWantNum;
    }

    static {
        cache_stHeader = new HeaderInfo();
        cache_vMarket = new short[] {
            0
        };
    }
}
