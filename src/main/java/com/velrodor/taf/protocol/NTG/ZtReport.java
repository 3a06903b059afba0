/*
 * Holds a list of stockMsg entries with two int fields and a reason string, and converts them to
 * and from JCE tags 0 to 3, read and written in matching order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ZtReport extends JceStruct {
    static stockMsg[] cache_stockList = new stockMsg[1];
    public stockMsg[] stockList = null;
    public int iContinueBoard = 0;
    public String strStockZTReason = "";
    public int iLastZDTime = 0;

    static {
        // Fills the single slot of cache_stockList with a default stockMsg, which readArray at tag
        // 0 uses as its element template.
        stockMsg msg = new stockMsg();
        cache_stockList[0] = msg;
    }

    public ZtReport() {
    }

    public ZtReport(stockMsg[] stockList, int iContinueBoard, String strStockZTReason, int iLastZDTime) {
        this.stockList = stockList;
        this.iContinueBoard = iContinueBoard;
        this.strStockZTReason = strStockZTReason;
        this.iLastZDTime = iLastZDTime;
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // Each read marks its tag optional; when a tag is absent, iContinueBoard and iLastZDTime
        // keep their current values, 0 on a new object.
        this.stockList = reader.readArray(cache_stockList, 0, false);
        this.iContinueBoard = reader.readInt(this.iContinueBoard, 1, false);
        this.strStockZTReason = reader.readString(2, false);
        this.iLastZDTime = reader.readInt(this.iLastZDTime, 3, false);
        this._jce_double_precision_ = reader.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        stockMsg[] stockList = this.stockList;
        if (stockList != null) {
            // A null stockList drops tag 0, while both int fields are always written, so an
            // iLastZDTime of 0 still appears in the output.
            writer.writeArray(stockList, 0);
        }
        writer.writeInt(this.iContinueBoard, 1);
        String strStockZTReason = this.strStockZTReason;
        if (strStockZTReason != null) {
            writer.writeString(strStockZTReason, 2);
        }
        writer.writeInt(this.iLastZDTime, 3);
        writer.endWrite();
    }
}
