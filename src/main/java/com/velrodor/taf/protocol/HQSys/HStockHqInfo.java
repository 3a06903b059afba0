/*
 * Bundles a required nested HStockInfo at tag 1, an optional name at tag 2, nine optional numeric
 * fields at tags 3 to 11 and four optional arrays at tags 20 to 23 into one Jce struct. writeTo
 * skips the name and the arrays when they are null and writes the numbers unconditionally.
 * readFrom mirrors each tag, using the static cache fields as read templates for the nested struct
 * and the arrays. Tags 12 to 19 are not used by either method.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockHqInfo extends JceStruct {
    /**
     * Shared decoding templates: one HStockInfo and four one-element arrays. cache_vBuy is sized
     * at its declaration, and the other three are created in the static block below.
     */
    static HStockInfo cache_stock = new HStockInfo();
    static double[] cache_vBuy = new double[1];
    static long[] cache_vBuyVol;
    static double[] cache_vSell;
    static long[] cache_vSellVol;
    public double fAmount;
    public double fMainMoneyInflow;
    public double fOpen;
    public double fPreClose;
    public double fPrice;
    public double fTurnover;
    public double fZDF;
    public long lLTG;
    public long lVolume;
    public String sName;
    public HStockInfo stock;
    public double[] vBuy;
    public long[] vBuyVol;
    public double[] vSell;
    public long[] vSellVol;

    static {
        // Each template's Java type picks the read overload for its tag: double[] for tags 20 and
        // 22, long[] for tags 21 and 23.
        cache_vBuy[0] = 0.0d;
        cache_vBuyVol = new long[1];
        cache_vBuyVol[0] = 0;
        cache_vSell = new double[1];
        cache_vSell[0] = 0.0d;
        cache_vSellVol = new long[1];
        cache_vSellVol[0] = 0;
    }

    public HStockHqInfo() {
        this.stock = null;
        this.sName = "";
        this.fPrice = 0.0d;
        this.fOpen = 0.0d;
        this.fPreClose = 0.0d;
        this.lVolume = 0;
        this.fAmount = 0.0d;
        this.fTurnover = 0.0d;
        this.fMainMoneyInflow = 0.0d;
        this.lLTG = 0;
        this.fZDF = 0.0d;
        this.vBuy = null;
        this.vBuyVol = null;
        this.vSell = null;
        this.vSellVol = null;
    }

    /**
     * Fifteen parameters in tag order, with the four arrays last. The arrays are stored by
     * reference here, not copied.
     */
    public HStockHqInfo(HStockInfo stock, String sName, double fPrice, double fOpen, double fPreClose, long lVolume, double fAmount, double fTurnover, double fMainMoneyInflow, long lLTG, double fZDF, double[] vBuy, long[] vBuyVol, double[] vSell, long[] vSellVol) {
        this.stock = null;
        this.sName = "";
        this.fPrice = 0.0d;
        this.fOpen = 0.0d;
        this.fPreClose = 0.0d;
        this.lVolume = 0;
        this.fAmount = 0.0d;
        this.fTurnover = 0.0d;
        this.fMainMoneyInflow = 0.0d;
        this.lLTG = 0;
        this.fZDF = 0.0d;
        this.vBuy = null;
        this.vBuyVol = null;
        this.vSell = null;
        this.vSellVol = null;
        this.stock = stock;
        this.sName = sName;
        this.fPrice = fPrice;
        this.fOpen = fOpen;
        this.fPreClose = fPreClose;
        this.lVolume = lVolume;
        this.fAmount = fAmount;
        this.fTurnover = fTurnover;
        this.fMainMoneyInflow = fMainMoneyInflow;
        this.lLTG = lLTG;
        this.fZDF = fZDF;
        this.vBuy = vBuy;
        this.vBuyVol = vBuyVol;
        this.vSell = vSell;
        this.vSellVol = vSellVol;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // stock is written without a null check while readFrom requires tag 1, so callers set it
        // before serializing.
        _os.writeStruct(this.stock, 1);
        if (this.sName != null) {
            _os.writeString(this.sName, 2);
        }
        _os.writeDouble(this.fPrice, 3);
        _os.writeDouble(this.fOpen, 4);
        _os.writeDouble(this.fPreClose, 5);
        _os.writeLong(this.lVolume, 6);
        _os.writeDouble(this.fAmount, 7);
        _os.writeDouble(this.fTurnover, 8);
        _os.writeDouble(this.fMainMoneyInflow, 9);
        _os.writeLong(this.lLTG, 10);
        _os.writeDouble(this.fZDF, 11);
        // The four arrays are guarded and written independently, so nothing here keeps vBuy and
        // vBuyVol, or vSell and vSellVol, at the same length.
        if (this.vBuy != null) {
            _os.write(this.vBuy, 20);
        }
        if (this.vBuyVol != null) {
            _os.write(this.vBuyVol, 21);
        }
        if (this.vSell != null) {
            _os.write(this.vSell, 22);
        }
        if (this.vSellVol != null) {
            _os.write(this.vSellVol, 23);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Only tag 1 is required. The numeric reads pass the current value as the fallback, so a
        // stream without tag 6 leaves lVolume at 0 on a new instance.
        this.stock = (HStockInfo) _is.readStruct(cache_stock, 1, true);
        this.sName = _is.readString(2, false);
        this.fPrice = _is.readDouble(this.fPrice, 3, false);
        this.fOpen = _is.readDouble(this.fOpen, 4, false);
        this.fPreClose = _is.readDouble(this.fPreClose, 5, false);
        this.lVolume = _is.readLong(this.lVolume, 6, false);
        this.fAmount = _is.readDouble(this.fAmount, 7, false);
        this.fTurnover = _is.readDouble(this.fTurnover, 8, false);
        this.fMainMoneyInflow = _is.readDouble(this.fMainMoneyInflow, 9, false);
        this.lLTG = _is.readLong(this.lLTG, 10, false);
        this.fZDF = _is.readDouble(this.fZDF, 11, false);
        // Tags 20 to 23 must match the write side exactly; the gap after tag 11 is part of the
        // format.
        this.vBuy = _is.read(cache_vBuy, 20, false);
        this.vBuyVol = _is.read(cache_vBuyVol, 21, false);
        this.vSell = _is.read(cache_vSell, 22, false);
        this.vSellVol = _is.read(cache_vSellVol, 23, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
