/*
 * Encodes and decodes six numeric quote values as JCE tags 1 to 6 in declaration order: the price,
 * the sealed-order volume and amount, their ratio, and the traded volume and amount. Every field
 * is primitive, so writeTo writes all six with no null checks. readFrom reads each one with the
 * third argument false, passing in the field's current value, which on a fresh instance is 0 or
 * 0.0.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 涨跌停数据
 */
public final class HZDTData extends JceStruct {

    /**
     * 价格
     */
    public double fPrice = 0.;
    /**
     * 封单量
     */
    public long lFDVolume = 0;
    /**
     * 封单金额
     */
    public double fFDAmount = 0.;
    /**
     * 封单/流通比例
     */
    public double fFDVolumeRate = 0.;
    /**
     * 成交量
     */
    public long lVolume = 0;
    /**
     * 成交金额
     */
    public double fAmout = 0.;

    public HZDTData() {
    }

    public HZDTData(double fPrice, long lFDVolume, double fFDAmount, double fFDVolumeRate, long lVolume, double fAmout) {
        this.fPrice = fPrice;
        this.lFDVolume = lFDVolume;
        this.fFDAmount = fFDAmount;
        this.fFDVolumeRate = fFDVolumeRate;
        this.lVolume = lVolume;
        this.fAmout = fAmout;
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeDouble(fPrice, 1);
        // lFDVolume and lVolume go through writeLong and readLong, and the four others through
        // writeDouble and readDouble. A field's type changed on one side must change on the other,
        // or the tag is read as the wrong kind.
        os.writeLong(lFDVolume, 2);
        os.writeDouble(fFDAmount, 3);
        os.writeDouble(fFDVolumeRate, 4);
        os.writeLong(lVolume, 5);
        os.writeDouble(fAmout, 6);
        os.endWrite();
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
        is.beginRead();
        fPrice = is.readDouble(fPrice, 1, false);
        lFDVolume = is.readLong(lFDVolume, 2, false);
        fFDAmount = is.readDouble(fFDAmount, 3, false);
        fFDVolumeRate = is.readDouble(fFDVolumeRate, 4, false);
        lVolume = is.readLong(lVolume, 5, false);
        fAmout = is.readDouble(fAmout, 6, false);
        // Copying the precision back means a struct that is read and then written again reuses the
        // precision of the stream it came from.
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }
}
