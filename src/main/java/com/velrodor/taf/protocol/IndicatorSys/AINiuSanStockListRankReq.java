/*
 * Carries a ranking query between client and server in the JCE tagged binary format: readFrom
 * fills each public field from its numbered tag, and writeTo emits the same fields under the same
 * numbers, so the two methods must stay paired tag for tag. Ints and booleans pass their current
 * value as the fallback when reading, so readFrom on a fresh object keeps the constructor defaults
 * for any tag the sender left out. The static cache_ fields are shared by every instance and serve
 * as type templates for decoding the header, the byte array and the stock array. Tags 1 to 11
 * match AINiuSanStockListReq, but eColumn and eSort take 12 and 13 here, which moves nStart
 * through maxRiseEndDate two tags higher.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanStockListRankReq extends JceStruct {
    /**
     * Template handed to readStruct at tag 1 so the stream knows which struct class to decode; it
     * is static and shared by every instance of this class.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    /**
     * One-byte array, set up in the static block, passed to readBytes as the shared template for
     * the bitmap at tag 11.
     */
    static byte[] cache_vBitmap;
    static int cache_eColumn;
    static int cache_eSort;
    /**
     * Single-element array whose one AINiuSanStockInfo gives readArray the element type to decode
     * at tag 16.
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
    public int eColumn;
    public int eSort;
    public int nStart;
    public int nNum;
    public AINiuSanStockInfo[] vStocks;
    public int riseBegDate;
    public int riseEndDate;
    public int maxRiseBegDate;
    public int maxRiseEndDate;
    public boolean bOnlyGZ;
    public boolean bOnlyProfit;
    public boolean bFilterBombRisk;

    /**
     * Sets the fallbacks readFrom relies on. The header and both arrays start null, so writeTo
     * leaves out tags 1, 11 and 16 until they are set. nNum starts at -1 rather than 0 and goes on
     * the wire as -1 if left alone, because ints are always written.
     */
    public AINiuSanStockListRankReq() {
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
        this.eColumn = 0;
        this.eSort = 0;
        this.nStart = 0;
        this.nNum = -1;
        this.vStocks = null;
        this.riseBegDate = 0;
        this.riseEndDate = 0;
        this.maxRiseBegDate = 0;
        this.maxRiseEndDate = 0;
        this.bOnlyGZ = false;
        this.bOnlyProfit = false;
        this.bFilterBombRisk = false;
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The cast is needed because readStruct returns the general struct type; the template
        // argument fixes which class is actually decoded.
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(AINiuSanStockListRankReq.cache_stHeader, 1, false);
        this.bFilterKcb = jceInputStream.readBoolean(this.bFilterKcb, 2, false);
        this.bFilterCyb = jceInputStream.readBoolean(this.bFilterCyb, 3, false);
        this.bFilterST = jceInputStream.readBoolean(this.bFilterST, 4, false);
        this.bFilterSZ = jceInputStream.readBoolean(this.bFilterSZ, 5, false);
        this.bFilterSH = jceInputStream.readBoolean(this.bFilterSH, 6, false);
        this.bFilterBJ = jceInputStream.readBoolean(this.bFilterBJ, 7, false);
        this.reportDate = jceInputStream.readInt(this.reportDate, 8, false);
        this.bAISelected = jceInputStream.readBoolean(this.bAISelected, 9, false);
        this.niuSanType = jceInputStream.readInt(this.niuSanType, 10, false);
        this.vBitmap = jceInputStream.readBytes(AINiuSanStockListRankReq.cache_vBitmap, 11, false);
        this.eColumn = jceInputStream.readInt(this.eColumn, 12, false);
        this.eSort = jceInputStream.readInt(this.eSort, 13, false);
        // nStart and nNum sit at 14 and 15 because eColumn and eSort hold 12 and 13. A buffer
        // written by AINiuSanStockListReq puts nStart at tag 12, so reading it with this class
        // would load that value into eColumn.
        this.nStart = jceInputStream.readInt(this.nStart, 14, false);
        this.nNum = jceInputStream.readInt(this.nNum, 15, false);
        this.vStocks = jceInputStream.readArray(AINiuSanStockListRankReq.cache_vStocks, 16, false);
        this.riseBegDate = jceInputStream.readInt(this.riseBegDate, 17, false);
        this.riseEndDate = jceInputStream.readInt(this.riseEndDate, 18, false);
        this.maxRiseBegDate = jceInputStream.readInt(this.maxRiseBegDate, 19, false);
        this.maxRiseEndDate = jceInputStream.readInt(this.maxRiseEndDate, 20, false);
        this.bOnlyGZ = jceInputStream.readBoolean(this.bOnlyGZ, 21, false);
        this.bOnlyProfit = jceInputStream.readBoolean(this.bOnlyProfit, 22, false);
        this.bFilterBombRisk = jceInputStream.readBoolean(this.bFilterBombRisk, 23, false);
        // Records the stream's double precision setting so that a later writeTo can apply it again
        // to its output stream.
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // Applies the precision recorded by the last readFrom before any field is written.
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // Null reference fields are skipped rather than written, so the receiver finds the tag
        // absent. Primitive fields are always written, even when they hold their defaults.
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
        jceOutputStream.writeInt(this.eColumn, 12);
        jceOutputStream.writeInt(this.eSort, 13);
        jceOutputStream.writeInt(this.nStart, 14);
        // Written without a check, so the constructor default of -1 is sent unless the caller
        // replaces it.
        jceOutputStream.writeInt(this.nNum, 15);
        if (this.vStocks != null) {
            jceOutputStream.writeArray(this.vStocks, 16);
        }
        jceOutputStream.writeInt(this.riseBegDate, 17);
        jceOutputStream.writeInt(this.riseEndDate, 18);
        jceOutputStream.writeInt(this.maxRiseBegDate, 19);
        jceOutputStream.writeInt(this.maxRiseEndDate, 20);
        jceOutputStream.writeBoolean(this.bOnlyGZ, 21);
        jceOutputStream.writeBoolean(this.bOnlyProfit, 22);
        jceOutputStream.writeBoolean(this.bFilterBombRisk, 23);
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    /**
     * Stores each argument as given; the header and the arrays are kept by reference, so later
     * changes the caller makes to them show up in the next writeTo.
     */
    public AINiuSanStockListRankReq(final IndexHeaderInfo stHeader, final boolean bFilterKcb, final boolean bFilterCyb, final boolean bFilterST, final boolean bFilterSZ, final boolean bFilterSH, final boolean bFilterBJ, final int reportDate, final boolean bAISelected, final int niuSanType, final byte[] vBitmap, final int eColumn, final int eSort, final int nStart, final int nNum, final AINiuSanStockInfo[] vStocks, final int riseBegDate, final int riseEndDate, final int maxRiseBegDate, final int maxRiseEndDate, final boolean bOnlyGZ, final boolean bOnlyProfit, final boolean bFilterBombRisk) {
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
        this.eColumn = eColumn;
        this.eSort = eSort;
        this.nStart = nStart;
        this.nNum = nNum;
        this.vStocks = vStocks;
        this.riseBegDate = riseBegDate;
        this.riseEndDate = riseEndDate;
        this.maxRiseBegDate = maxRiseBegDate;
        this.maxRiseEndDate = maxRiseEndDate;
        this.bOnlyGZ = bOnlyGZ;
        this.bOnlyProfit = bOnlyProfit;
        this.bFilterBombRisk = bFilterBombRisk;
    }

    static {
        // Builds the templates once, at class load. The one array slot is filled so the template
        // carries a concrete instance of the element type.
        cache_vBitmap = new byte[] { 0 };
        AINiuSanStockListRankReq.cache_eColumn = 0;
        AINiuSanStockListRankReq.cache_eSort = 0;
        cache_vStocks = new AINiuSanStockInfo[1];
        AINiuSanStockListRankReq.cache_vStocks[0] = new AINiuSanStockInfo();
    }
}
