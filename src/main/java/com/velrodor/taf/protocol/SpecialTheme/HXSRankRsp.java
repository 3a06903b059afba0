/*
 * Holds one page of a ranked-list reply: a return code, a total, an end-of-list flag and an array
 * of HXSRankData rows, encoded under tags 0 to 3. readFrom decodes the array using cache_vData as
 * its prototype, so that prototype must change whenever the row type does.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HXSRankRsp extends JceStruct {
    static HXSRankData[] cache_vData;
    public int iRet;
    public int iTotal;
    public boolean bEnd;
    public HXSRankData[] vData;

    public HXSRankRsp() {
        this.iRet = 0;
        this.iTotal = 0;
        this.bEnd = false;
        this.vData = null;
    }

    public HXSRankRsp(int iRet, int iTotal, boolean bEnd, HXSRankData[] vData) {
        this.iRet = iRet;
        this.iTotal = iTotal;
        this.bEnd = bEnd;
        this.vData = vData;
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(_jce_double_precision_);
        output.writeInt(this.iRet, 0);
        output.writeInt(this.iTotal, 1);
        output.writeBoolean(this.bEnd, 2);
        // A null vData writes nothing for tag 3, whereas an empty array is still passed to
        // writeArray.
        if (this.vData != null) {
            output.writeArray(this.vData, 3);
        }
        output.endWrite();
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.iRet = input.readInt(this.iRet, 0, false);
        this.iTotal = input.readInt(this.iTotal, 1, false);
        this.bEnd = input.readBoolean(this.bEnd, 2, false);
        // The three scalar reads pass the current field values in, but the array read passes only
        // the shared prototype, so vData is replaced by whatever readArray returns for tag 3.
        this.vData = input.readArray(cache_vData, 3, false);
        _jce_double_precision_ = input.endRead();
    }

    static {
        // A one-element array whose element is a fresh HXSRankData gives readArray both the array
        // type and the element type to build.
        cache_vData = new HXSRankData[1];
        cache_vData[0] = new HXSRankData();
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }
}
