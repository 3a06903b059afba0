/*
 * Carries a block summary, two ratios, two counts and an array of per-stock entries as a JCE
 * struct. readFrom fills the fields from tags 0 to 5 using static template objects, and writeTo
 * emits the same tags. writeTo leaves out tags 0 and 5 when the block or the array is null. The
 * default constructor leaves both of those null, so a fresh object writes only the four numeric
 * fields.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TsLevelCaUnuActTypeInfo extends JceStruct {
    /**
     * Static templates handed to readStruct and readArray; every instance shares these two objects
     * instead of building its own.
     */
    static FBlockSimpleInfo cache_blk = new FBlockSimpleInfo();
    static FStkCaUnuActTypeInfo[] cache_vecStkCaUnuActInfo = new FStkCaUnuActTypeInfo[1];
    public FBlockSimpleInfo blk;

    /**
     * 搭车指数
     */
    public double dCaUnuChgRatio;

    /**
     * 搭车指当前涨跌幅
     */
    public double dNowChgRatio;

    /**
     * 车联涨停数
     */
    public int iCaUnuZTNum;
    public int iRealZTNum;

    /**
     * 搭车股信息集合
     */
    public FStkCaUnuActTypeInfo[] vecStkCaUnuActInfo;

    static {
        // Slot 0 is filled once, when the class loads and before any readFrom runs, so readArray
        // has an element instance to work from. Without this step the one-element template would
        // hold only null.
        FStkCaUnuActTypeInfo fStkCaUnuActTypeInfo = new FStkCaUnuActTypeInfo();
        cache_vecStkCaUnuActInfo[0] = fStkCaUnuActTypeInfo;
    }

    public TsLevelCaUnuActTypeInfo() {
        this.blk = null;
        this.dCaUnuChgRatio = 0.0d;
        this.dNowChgRatio = 0.0d;
        this.iCaUnuZTNum = 0;
        this.iRealZTNum = 0;
        this.vecStkCaUnuActInfo = null;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.startRead();
        // The cast is needed because readStruct returns the general struct type, not
        // FBlockSimpleInfo.
        this.blk = (FBlockSimpleInfo) jceInputStream.readStruct(cache_blk, 0, false);
        this.dCaUnuChgRatio = jceInputStream.readDouble(this.dCaUnuChgRatio, 1, false);
        this.dNowChgRatio = jceInputStream.readDouble(this.dNowChgRatio, 2, false);
        this.iCaUnuZTNum = jceInputStream.readInt(this.iCaUnuZTNum, 3, false);
        this.iRealZTNum = jceInputStream.readInt(this.iRealZTNum, 4, false);
        // The array is read through the one-element template filled in the static block; tag 5
        // matches the optional array write in writeTo.
        this.vecStkCaUnuActInfo = jceInputStream.readArray(cache_vecStkCaUnuActInfo, 5, false);
        // Stores the stream's precision so that a later writeTo on this object reuses it.
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Precision is set before anything is written, because tags 1 and 2 are doubles and are
        // written on every call.
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.blk != null) {
            jceOutputStream.writeStruct(this.blk, 0);
        }
        jceOutputStream.writeDouble(this.dCaUnuChgRatio, 1);
        jceOutputStream.writeDouble(this.dNowChgRatio, 2);
        jceOutputStream.writeInt(this.iCaUnuZTNum, 3);
        jceOutputStream.writeInt(this.iRealZTNum, 4);
        // The per-stock array is optional on the wire, like the block at tag 0. Both are skipped
        // when null, as they are after the default constructor.
        if (this.vecStkCaUnuActInfo != null) {
            jceOutputStream.writeArray(this.vecStkCaUnuActInfo, 5);
        }
        jceOutputStream.endWrite();
    }

    public TsLevelCaUnuActTypeInfo(FBlockSimpleInfo blk, double dCaUnuChgRatio, double dNowChgRatio, int iCaUnuZTNum, int iRealZTNum, FStkCaUnuActTypeInfo[] vecStkCaUnuActInfo) {
        this.blk = blk;
        this.dCaUnuChgRatio = dCaUnuChgRatio;
        this.dNowChgRatio = dNowChgRatio;
        this.iCaUnuZTNum = iCaUnuZTNum;
        this.iRealZTNum = iRealZTNum;
        this.vecStkCaUnuActInfo = vecStkCaUnuActInfo;
    }
}
