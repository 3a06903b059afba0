/*
 * Describes one block change record as a JCE struct with eleven fields under tags 1 to 11; no
 * field uses tag 0. readFrom and writeTo visit the tags in the same ascending order. The static
 * cache_vLeadStocks sample tells the reader to build StockInfo elements for tag 7. The strings and
 * the lead-stock array are written only when not null, while the numeric fields are always
 * written.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class SBlockChange extends JceStruct {
    static int cache_eType;
    static StockInfo[] cache_vLeadStocks;
    public int eType = 0;
    public float fRise = 0.0f;
    public int iBlockType = 0;
    public int iDate = 0;
    public int iTime = 0;
    public long lKey = 0;
    public String sCode = "";
    public String sCopywriting = "";
    public String sName = "";
    public short shtMarket = 0;
    public StockInfo[] vLeadStocks = null;

    public SBlockChange() {
    }

    /**
     * Parameters run in tag order, shtMarket at tag 1 through sCopywriting at tag 11, which
     * differs from the alphabetical field declarations.
     */
    public SBlockChange(short shtMarket, String sCode, int iTime, int eType, float fRise, String sName, StockInfo[] vLeadStocks, int iBlockType, int iDate, long lKey, String sCopywriting) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.iTime = iTime;
        this.eType = eType;
        this.fRise = fRise;
        this.sName = sName;
        this.vLeadStocks = vLeadStocks;
        this.iBlockType = iBlockType;
        this.iDate = iDate;
        this.lKey = lKey;
        this.sCopywriting = sCopywriting;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.startRead();
        // The market is a short here, while SLeadBlkInfo holds it as an int under tag 0.
        this.shtMarket = input.readShort(this.shtMarket, 1, false);
        this.sCode = input.readString(2, false);
        this.iTime = input.readInt(this.iTime, 3, false);
        this.eType = input.readInt(this.eType, 4, false);
        this.fRise = input.readFloat(this.fRise, 5, false);
        this.sName = input.readString(6, false);
        // Each element of vLeadStocks is decoded by StockInfo.readFrom, so its own tags 0 to 3 sit
        // nested inside tag 7.
        this.vLeadStocks = input.readArray(cache_vLeadStocks, 7, false);
        this.iBlockType = input.readInt(this.iBlockType, 8, false);
        this.iDate = input.readInt(this.iDate, 9, false);
        this.lKey = input.readLong(this.lKey, 10, false);
        this.sCopywriting = input.readString(11, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeShort(this.shtMarket, 1);
        String sCode = this.sCode;
        if (sCode != null) {
            output.writeString(sCode, 2);
        }
        output.writeInt(this.iTime, 3);
        output.writeInt(this.eType, 4);
        output.writeFloat(this.fRise, 5);
        String sName = this.sName;
        if (sName != null) {
            output.writeString(sName, 6);
        }
        StockInfo[] vLeadStocks = this.vLeadStocks;
        if (vLeadStocks != null) {
            output.writeArray(vLeadStocks, 7);
        }
        output.writeInt(this.iBlockType, 8);
        output.writeInt(this.iDate, 9);
        // Example: a record with sName and vLeadStocks null and everything else set writes tags 1
        // to 5 and 8 to 11, skipping 6 and 7.
        output.writeLong(this.lKey, 10);
        String sCopywriting = this.sCopywriting;
        if (sCopywriting != null) {
            output.writeString(sCopywriting, 11);
        }
        output.endWrite();
    }

    static {
        StockInfo[] stocks = new StockInfo[1];
        cache_vLeadStocks = stocks;
        stocks[0] = new StockInfo();
    }
}
