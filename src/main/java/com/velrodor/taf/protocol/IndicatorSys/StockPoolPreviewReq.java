/*
 * Carries a single-type stock-pool preview request as a JCE struct. Unlike the batch request, the
 * business type is given as two ints, eBusType at tag 1 and iType at tag 2, rather than as an
 * array. The preview type and the stock codes move to tags 3 and 4. writeTo and readFrom both walk
 * tags 0 to 4 in order, and the header and stock array are skipped on write when null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 选股池预览请求
 */
public final class StockPoolPreviewReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;
    public int eBusType = 0;
    public int iType = 0;
    public int ePreviewType = 0;
    public String[] vStock = null;

    public StockPoolPreviewReq() {
    }

    public void display(StringBuilder builder, int level) {
    }

    /**
     * Prototypes and defaults are filled by the static block. The header and string-array
     * prototypes are what readStruct and readStringArray receive.
     */
    static IndexHeaderInfo stHeaderDefault;
    static int eBusTypeDefault;
    static int ePreviewTypeDefault;
    static String[] vStockDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (null != this.stHeader) {
            output.writeStruct(this.stHeader, 0);
        }
        // The three ints are always written, even when 0, so tags 1 to 3 appear in every encoded
        // request.
        output.writeInt(this.eBusType, 1);
        output.writeInt(this.iType, 2);
        output.writeInt(this.ePreviewType, 3);
        if (null != this.vStock) {
            output.writeArray(this.vStock, 4);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.stHeader = (IndexHeaderInfo) input.readStruct(stHeaderDefault, 0, false);
        // Each int read passes its current value as the fallback, so an absent tag leaves that
        // field as it was.
        this.eBusType = input.readInt(this.eBusType, 1, false);
        this.iType = input.readInt(this.iType, 2, false);
        this.ePreviewType = input.readInt(this.ePreviewType, 3, false);
        this.vStock = input.readStringArray(vStockDefault, 4, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        stHeaderDefault = new IndexHeaderInfo();
        eBusTypeDefault = 0;
        ePreviewTypeDefault = 0;
        // The one-element array holding an empty string is what readStringArray receives for tag
        // 4.
        vStockDefault = new String[1];
        vStockDefault[0] = "";
    }

    public StockPoolPreviewReq(IndexHeaderInfo stHeader, int eBusType, int iType, int ePreviewType, String[] vStock) {
        this.stHeader = stHeader;
        this.eBusType = eBusType;
        this.iType = iType;
        this.ePreviewType = ePreviewType;
        this.vStock = vStock;
    }
}
