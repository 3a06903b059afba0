/*
 * Packages a date, a type value and six optional arrays of market and block records for the JCE
 * tagged stream. readFrom takes iDate and eCaType from tags 0 and 1 and the arrays from tags 2 to
 * 7, and writeTo writes them back under the same tags in the same order. The static one-slot
 * arrays, filled in the static block, are passed to readArray as its array arguments. Both ints
 * are always written, and each array is written only when non-null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FCaExternData extends JceStruct {
    static int cache_eCaType;
    /**
     * Declared without initializers. The static block creates each one as a one-element array
     * holding a new element, and it runs once before any readFrom.
     */
    static FMarketZdFenBu[] cache_vecMarketZdNum;
    static FBlockChgRatio[] cache_vecBlkRatio;
    static FIndexPrice[] cache_vecIdxPrice;
    static FCaUnuAcTopBlkStk[] cache_vecTopBlkStk;
    static FCaUnuActHotSubect[] cache_vecTopHotSubject;
    static FBlkCaUnuActTypeInfo[] cache_vecBlkChance;
    public int iDate;
    public int eCaType;
    public FMarketZdFenBu[] vecMarketZdNum;
    public FBlockChgRatio[] vecBlkRatio;
    public FIndexPrice[] vecIdxPrice;
    public FCaUnuAcTopBlkStk[] vecTopBlkStk;
    public FCaUnuActHotSubect[] vecTopHotSubject;
    public FBlkCaUnuActTypeInfo[] vecBlkChance;

    /**
     * All six arrays start null, so encoding a default object writes tags 0 and 1 and nothing
     * else.
     */
    public FCaExternData() {
        this.iDate = 0;
        this.eCaType = 0;
        this.vecMarketZdNum = null;
        this.vecBlkRatio = null;
        this.vecIdxPrice = null;
        this.vecTopBlkStk = null;
        this.vecTopHotSubject = null;
        this.vecBlkChance = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder stringBuilder, int i) {
    }

    /**
     * Keeps the caller's arrays by reference, so later edits to them change what writeTo encodes.
     */
    public FCaExternData(int iDate, int eCaType, FMarketZdFenBu[] vecMarketZdNum, FBlockChgRatio[] vecBlkRatio, FIndexPrice[] vecIdxPrice, FCaUnuAcTopBlkStk[] vecTopBlkStk, FCaUnuActHotSubect[] vecTopHotSubject, FBlkCaUnuActTypeInfo[] vecBlkChance) {
        this.iDate = iDate;
        this.eCaType = eCaType;
        this.vecMarketZdNum = vecMarketZdNum;
        this.vecBlkRatio = vecBlkRatio;
        this.vecIdxPrice = vecIdxPrice;
        this.vecTopBlkStk = vecTopBlkStk;
        this.vecTopHotSubject = vecTopHotSubject;
        this.vecBlkChance = vecBlkChance;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Keep beginRead first and the getDoublePrecision copy last. writeTo sets double precision
        // before tag 0 and ends with endWrite.
        jceInputStream.beginRead();
        this.iDate = jceInputStream.readInt(this.iDate, 0, false);
        this.eCaType = jceInputStream.readInt(this.eCaType, 1, false);
        // Each array read takes its own cache and tag. Tags 2 to 7 match the writeArray calls in
        // writeTo one for one.
        this.vecMarketZdNum = jceInputStream.readArray(cache_vecMarketZdNum, 2, false);
        this.vecBlkRatio = jceInputStream.readArray(cache_vecBlkRatio, 3, false);
        this.vecIdxPrice = jceInputStream.readArray(cache_vecIdxPrice, 4, false);
        this.vecTopBlkStk = jceInputStream.readArray(cache_vecTopBlkStk, 5, false);
        this.vecTopHotSubject = jceInputStream.readArray(cache_vecTopHotSubject, 6, false);
        this.vecBlkChance = jceInputStream.readArray(cache_vecBlkChance, 7, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.iDate, 0);
        jceOutputStream.writeInt(this.eCaType, 1);
        // A null array leaves its tag out entirely, while an empty non-null array is still
        // written.
        if (this.vecMarketZdNum != null) {
            jceOutputStream.writeArray(this.vecMarketZdNum, 2);
        }
        if (this.vecBlkRatio != null) {
            jceOutputStream.writeArray(this.vecBlkRatio, 3);
        }
        if (this.vecIdxPrice != null) {
            jceOutputStream.writeArray(this.vecIdxPrice, 4);
        }
        if (this.vecTopBlkStk != null) {
            jceOutputStream.writeArray(this.vecTopBlkStk, 5);
        }
        if (this.vecTopHotSubject != null) {
            jceOutputStream.writeArray(this.vecTopHotSubject, 6);
        }
        if (this.vecBlkChance != null) {
            jceOutputStream.writeArray(this.vecBlkChance, 7);
        }
        jceOutputStream.endWrite();
    }

    static {
        // Each cache gets one element, so readArray is given a populated slot rather than null.
        cache_vecMarketZdNum = new FMarketZdFenBu[1];
        cache_vecMarketZdNum[0] = new FMarketZdFenBu();
        cache_vecBlkRatio = new FBlockChgRatio[1];
        cache_vecBlkRatio[0] = new FBlockChgRatio();
        cache_vecIdxPrice = new FIndexPrice[1];
        cache_vecIdxPrice[0] = new FIndexPrice();
        cache_vecTopBlkStk = new FCaUnuAcTopBlkStk[1];
        cache_vecTopBlkStk[0] = new FCaUnuAcTopBlkStk();
        cache_vecTopHotSubject = new FCaUnuActHotSubect[1];
        cache_vecTopHotSubject[0] = new FCaUnuActHotSubect();
        cache_vecBlkChance = new FBlkCaUnuActTypeInfo[1];
        cache_vecBlkChance[0] = new FBlkCaUnuActTypeInfo();
    }
}
