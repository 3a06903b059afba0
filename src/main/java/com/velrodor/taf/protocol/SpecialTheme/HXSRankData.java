/*
 * Wraps a single HXSData record so it can be encoded as a tagged struct and decoded back. writeTo
 * emits it under tag 0 only when it is non-null, and readFrom reads tag 0 back into stData.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HXSRankData extends JceStruct {
    /**
     * Type prototype passed to readStruct for tag 0. It is built once in the static block and
     * shared by every instance.
     */
    static HXSData cache_stData;
    public HXSData stData;

    public HXSRankData() {
        this.stData = null;
    }

    public HXSRankData(HXSData stData) {
        this.stData = stData;
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(_jce_double_precision_);
        if (this.stData != null) {
            output.writeStruct(this.stData, 0);
        }
        output.endWrite();
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.stData = (HXSData) input.readStruct(cache_stData, 0, false);
        // Keeping the precision value that endRead returns means a later writeTo on this object
        // passes the same value to beginWrite.
        _jce_double_precision_ = input.endRead();
    }

    static {
        cache_stData = new HXSData();
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }
}
