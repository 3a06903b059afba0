/*
 * Moves one block's unusual call-auction data through a JCE stream: a nested FBlockSimpleInfo at
 * tag 0, a double at tag 1, two ints at tags 2 and 3, a string at tag 4 and an array of stock
 * entries at tag 5. Unlike the other GarlaZo classes here, it uses beginRead and
 * getDoublePrecision for reading and setDoublePrecision for writing.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A block in an unusual call-auction move: the block, its open change, limit-up counts, the driving event and its stocks.
 */
public final class FBlkCaUnuActTypeInfo extends JceStruct {

    /**
     * Static templates shared by every instance; read uses them as the struct type for tag 0 and
     * the element type for tag 5.
     */
    static FBlockSimpleInfo cache_blk = new FBlockSimpleInfo();
    static FStkCaUnuActTypeInfo[] cache_vecStkCaUnuActInfo = new FStkCaUnuActTypeInfo[]{new FStkCaUnuActTypeInfo()};

    public FBlockSimpleInfo blk = null;
    public double dOpenChgRatio = 0.0D;
    public int iZTNum = 0;
    public int iRealZTNum = 0;
    public String sDriveEventTitle = "";
    public FStkCaUnuActTypeInfo[] vecStkCaUnuActInfo = null;

    public FBlkCaUnuActTypeInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.blk = (FBlockSimpleInfo) is.read(cache_blk, 0, false);
        this.dOpenChgRatio = is.read(this.dOpenChgRatio, 1, false);
        this.iZTNum = is.read(this.iZTNum, 2, false);
        this.iRealZTNum = is.read(this.iRealZTNum, 3, false);
        this.sDriveEventTitle = is.readString(4, false);
        this.vecStkCaUnuActInfo = is.read(cache_vecStkCaUnuActInfo, 5, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.blk != null) {
            os.write(this.blk, 0);
        }
        // The double and both ints are always written, so a default object still sends tags 1, 2
        // and 3 as zeros.
        os.write(this.dOpenChgRatio, 1);
        os.write(this.iZTNum, 2);
        os.write(this.iRealZTNum, 3);
        if (this.sDriveEventTitle != null) {
            os.write(this.sDriveEventTitle, 4);
        }
        // A null stock array is left out, while an empty array is non-null and is written at tag
        // 5.
        if (this.vecStkCaUnuActInfo != null) {
            os.write(this.vecStkCaUnuActInfo, 5);
        }
        os.endWrite();
    }
}
