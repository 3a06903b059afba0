/*
 * Defines a response struct of two int totals and an array of HWinEffectItem, encoded under tags 0
 * to 2. readFrom decodes the array using the single-element cache_vData as a type sample, and
 * writeTo omits tag 2 when vData is null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HWinEffectRsp extends JceStruct {
    static HWinEffectItem[] cache_vData;
    public int iDZTotal = 0;
    public int iZTTotal = 0;
    public HWinEffectItem[] vData = null;

    public HWinEffectRsp() {
    }

    /**
     * Parameter order matches the tag order, iZTTotal then iDZTotal, which is the reverse of the
     * field declarations.
     */
    public HWinEffectRsp(int iZTTotal, int iDZTotal, HWinEffectItem[] vData) {
        this.iZTTotal = iZTTotal;
        this.iDZTotal = iDZTotal;
        this.vData = vData;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.startRead();
        this.iZTTotal = input.readInt(this.iZTTotal, 0, false);
        this.iDZTotal = input.readInt(this.iDZTotal, 1, false);
        this.vData = input.readArray(cache_vData, 2, false);
        // The flag saved here is what writeTo hands back to the output stream.
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.iZTTotal, 0);
        output.writeInt(this.iDZTotal, 1);
        HWinEffectItem[] vData = this.vData;
        if (vData != null) {
            output.writeArray(vData, 2);
        }
        output.endWrite();
    }

    static {
        HWinEffectItem[] items = new HWinEffectItem[1];
        cache_vData = items;
        items[0] = new HWinEffectItem();
    }
}
