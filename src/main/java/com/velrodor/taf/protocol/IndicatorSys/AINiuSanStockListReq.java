/*
 * Carries a stock list query in the JCE tagged format, and readFrom and writeTo walk the same
 * eighteen tags in the same order so each field keeps its number in both directions. It shares
 * tags 1 to 11 with AINiuSanStockListRankReq but has no eColumn or eSort, so nStart, nNum, vStocks
 * and the four date fields sit at 12 to 18, two below their tags in the ranking request. Ints and
 * booleans pass their current value as the fallback when reading, so a fresh object keeps its
 * constructor defaults for any tag the sender left out.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanStockListReq extends JceStruct {
    /**
     * Shared template that tells readStruct which struct class to decode at tag 1.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    static byte[] cache_vBitmap;
    /**
     * Single-element template whose one entry gives readArray the element type for tag 14.
     */
    static AINiuSanStockInfo[] cache_vStocks;
    public IndexHeaderInfo stHeader;
    public boolean bFilterKcb;
    public boolean bFilterCyb;
    public boolean bFilterST;
    public boolean bFilterSZ;
    public boolean bFilterSH;
    public boolean bFilterBJ;
    public int reportDate;
    public boolean bAISelected;
    public int niuSanType;
    public byte[] vBitmap;
    public int nStart;
    public int nNum;
    public AINiuSanStockInfo[] vStocks;
    public int riseBegDate;
    public int riseEndDate;
    public int maxRiseBegDate;
    public int maxRiseEndDate;

    /**
     * The reference fields start null and so are left out by writeTo until set. nNum starts at -1,
     * and that value is sent as is when the caller leaves it alone.
     */
    public AINiuSanStockListReq() {
        this.stHeader = null;
        this.bFilterKcb = false;
        this.bFilterCyb = false;
        this.bFilterST = false;
        this.bFilterSZ = false;
        this.bFilterSH = false;
        this.bFilterBJ = false;
        this.reportDate = 0;
        this.bAISelected = false;
        this.niuSanType = 0;
        this.vBitmap = null;
        this.nStart = 0;
        this.nNum = -1;
        this.vStocks = null;
        this.riseBegDate = 0;
        this.riseEndDate = 0;
        this.maxRiseBegDate = 0;
        this.maxRiseEndDate = 0;
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The cast is needed because readStruct returns the general struct type; the template
        // decides the concrete class.
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(AINiuSanStockListReq.cache_stHeader, 1, false);
        this.bFilterKcb = jceInputStream.readBoolean(this.bFilterKcb, 2, false);
        this.bFilterCyb = jceInputStream.readBoolean(this.bFilterCyb, 3, false);
        this.bFilterST = jceInputStream.readBoolean(this.bFilterST, 4, false);
        this.bFilterSZ = jceInputStream.readBoolean(this.bFilterSZ, 5, false);
        this.bFilterSH = jceInputStream.readBoolean(this.bFilterSH, 6, false);
        this.bFilterBJ = jceInputStream.readBoolean(this.bFilterBJ, 7, false);
        this.reportDate = jceInputStream.readInt(this.reportDate, 8, false);
        this.bAISelected = jceInputStream.readBoolean(this.bAISelected, 9, false);
        this.niuSanType = jceInputStream.readInt(this.niuSanType, 10, false);
        this.vBitmap = jceInputStream.readBytes(AINiuSanStockListReq.cache_vBitmap, 11, false);
        // Tag 12 holds nStart here, while the ranking request uses 12 for eColumn, so the two
        // classes read each other's buffers wrongly from tag 12 on.
        this.nStart = jceInputStream.readInt(this.nStart, 12, false);
        this.nNum = jceInputStream.readInt(this.nNum, 13, false);
        this.vStocks = jceInputStream.readArray(AINiuSanStockListReq.cache_vStocks, 14, false);
        this.riseBegDate = jceInputStream.readInt(this.riseBegDate, 15, false);
        this.riseEndDate = jceInputStream.readInt(this.riseEndDate, 16, false);
        this.maxRiseBegDate = jceInputStream.readInt(this.maxRiseBegDate, 17, false);
        this.maxRiseEndDate = jceInputStream.readInt(this.maxRiseEndDate, 18, false);
        // Keeps the stream's double precision so that writeTo can apply it again on output.
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // A null header is skipped, so the receiver finds tag 1 absent; the booleans and ints that
        // follow are always written.
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 1);
        }
        jceOutputStream.writeBoolean(this.bFilterKcb, 2);
        jceOutputStream.writeBoolean(this.bFilterCyb, 3);
        jceOutputStream.writeBoolean(this.bFilterST, 4);
        jceOutputStream.writeBoolean(this.bFilterSZ, 5);
        jceOutputStream.writeBoolean(this.bFilterSH, 6);
        jceOutputStream.writeBoolean(this.bFilterBJ, 7);
        jceOutputStream.writeInt(this.reportDate, 8);
        jceOutputStream.writeBoolean(this.bAISelected, 9);
        jceOutputStream.writeInt(this.niuSanType, 10);
        if (this.vBitmap != null) {
            jceOutputStream.writeBytes(this.vBitmap, 11);
        }
        jceOutputStream.writeInt(this.nStart, 12);
        // nNum is written without a check, so an untouched object sends -1.
        jceOutputStream.writeInt(this.nNum, 13);
        if (this.vStocks != null) {
            jceOutputStream.writeArray(this.vStocks, 14);
        }
        jceOutputStream.writeInt(this.riseBegDate, 15);
        jceOutputStream.writeInt(this.riseEndDate, 16);
        jceOutputStream.writeInt(this.maxRiseBegDate, 17);
        jceOutputStream.writeInt(this.maxRiseEndDate, 18);
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    /**
     * Assigns every argument directly; the header and the arrays are shared with the caller, not
     * copied.
     */
    public AINiuSanStockListReq(final IndexHeaderInfo stHeader, final boolean bFilterKcb, final boolean bFilterCyb, final boolean bFilterST, final boolean bFilterSZ, final boolean bFilterSH, final boolean bFilterBJ, final int reportDate, final boolean bAISelected, final int niuSanType, final byte[] vBitmap, final int nStart, final int nNum, final AINiuSanStockInfo[] vStocks, final int riseBegDate, final int riseEndDate, final int maxRiseBegDate, final int maxRiseEndDate) {
        this.stHeader = stHeader;
        this.bFilterKcb = bFilterKcb;
        this.bFilterCyb = bFilterCyb;
        this.bFilterST = bFilterST;
        this.bFilterSZ = bFilterSZ;
        this.bFilterSH = bFilterSH;
        this.bFilterBJ = bFilterBJ;
        this.reportDate = reportDate;
        this.bAISelected = bAISelected;
        this.niuSanType = niuSanType;
        this.vBitmap = vBitmap;
        this.nStart = nStart;
        this.nNum = nNum;
        this.vStocks = vStocks;
        this.riseBegDate = riseBegDate;
        this.riseEndDate = riseEndDate;
        this.maxRiseBegDate = maxRiseBegDate;
        this.maxRiseEndDate = maxRiseEndDate;
    }

    static {
        // Filled once at class load; the array slot holds a real AINiuSanStockInfo so readArray
        // has a concrete element type.
        cache_vBitmap = new byte[] { 0 };
        cache_vStocks = new AINiuSanStockInfo[1];
        AINiuSanStockListReq.cache_vStocks[0] = new AINiuSanStockInfo();
    }
}
