/*
 * Carries one array of HHisPeriodData records in the JCE tagged binary format. readFrom fills
 * vData from tag 1 and writeTo emits it under the same tag, so both methods must keep tag 1 in
 * step with each other and with any peer.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HHisPeriodDataRsp extends JceStruct {

    /**
     * Shared by all instances; its single default element tells readArray which type to build for
     * each entry at tag 1.
     */
    static HHisPeriodData[] cache_vData;
    static {
        cache_vData = new HHisPeriodData[1];
        cache_vData[0] = new HHisPeriodData();
    }
    public HHisPeriodData[] vData;


    public HHisPeriodDataRsp() {
        vData = null;
    }

    public HHisPeriodDataRsp(HHisPeriodData[] vData) {
        this.vData = vData;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        vData = (HHisPeriodData[])jceInputStream.readArray(cache_vData, 1, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        // A null array is left off the wire entirely, so a reader finds tag 1 absent rather than
        // empty.
        if (vData != null) {
            jceOutputStream.writeArray(vData, 1);
        }

        jceOutputStream.endWrite();
    }
}
