/*
 * Response returning an array of HIndexStockInfo under JCE tag 1, the only tag it uses. writeTo
 * drops a null array, and readFrom reads tag 1 back into vData.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HIndexTCRsp extends JceStruct {

    /**
     * Shared one-element prototype whose default HIndexStockInfo lets readArray construct elements
     * of that type.
     */
    static HIndexStockInfo[] cache_vData;
    static {
        cache_vData = new HIndexStockInfo[1];
        cache_vData[0] = new HIndexStockInfo();
    }
    public HIndexStockInfo[] vData;


    public HIndexTCRsp() {
        vData = null;
    }

    public HIndexTCRsp(HIndexStockInfo[] vData) {
        this.vData = vData;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        vData = (HIndexStockInfo[])jceInputStream.readArray(cache_vData, 1, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        // With vData null, nothing is written for tag 1 and a reader sees the tag as absent.
        if (vData != null) {
            jceOutputStream.writeArray(vData, 1);
        }

        jceOutputStream.endWrite();
    }
}
