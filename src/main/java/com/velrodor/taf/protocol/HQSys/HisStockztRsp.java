/*
 * Holds a reply made of an array of HZtdata records and converts it to and from the tagged binary
 * form, using tag 1 for the array in both directions.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HisStockztRsp extends JceStruct {
    public HZtdata[] mStock;

    /**
     * Static prototype array whose single element tells readArray what element type to build; it
     * is shared by every instance.
     */
    static HZtdata[] cache_mStock = new HZtdata[1];

    static {
        cache_mStock[0] = new HZtdata();
    }

    public HisStockztRsp() {
        this.mStock = null;
    }

    @Override
    public void display(StringBuilder sb, int n) {

    }

    @Override
    public void readFrom(JceInputStream v) {
        v.startRead();
        mStock = v.readArray(cache_mStock, 1, false);
        _jce_double_precision_ = v.endRead();
    }

    @Override
    public void writeTo(JceOutputStream v) {
        v.startWrite(_jce_double_precision_);
        // A null array is simply left out of the output, so a reader gets no tag 1 rather than an
        // empty array.
        if (mStock != null) {
            v.writeArray(mStock, 1);
        }
        v.endWrite();
    }

    public HisStockztRsp(HZtdata[] mStock) {
        this.mStock = mStock;
    }
}
