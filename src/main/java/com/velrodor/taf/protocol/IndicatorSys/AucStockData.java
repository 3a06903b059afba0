/*
 * Per-stock record of a market short, a code string, three flags and two doubles, encoded and
 * decoded under tags 1 to 7 with the JCE streams. writeTo and readFrom use the same tag for each
 * field, so they must be changed together.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class AucStockData extends JceStruct {


    public short shtMarket;

    public String sCode;

    public boolean bAucYzb;

    public double dAucYzbFde;

    public double dOpenPrice;

    public boolean bAucZt;

    public boolean bAucDt;

    public AucStockData() {
        this.shtMarket = 0;
        this.sCode = "";
        // Unlike the other two flags, this one starts as true. Decoding into a fresh object whose
        // input lacks tag 3 therefore yields true, while missing tags 6 and 7 yield false.
        this.bAucYzb = true;
        this.dAucYzbFde = 0.0;
        this.dOpenPrice = 0.0;
        this.bAucZt = false;
        this.bAucDt = false;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.shtMarket = inputStream.readShort(this.shtMarket, 1, false);
        // readString gets no default here, unlike the short, boolean and double reads around it.
        this.sCode = inputStream.readString(2, false);
        this.bAucYzb = inputStream.readBoolean(this.bAucYzb, 3, false);
        this.dAucYzbFde = inputStream.readDouble(this.dAucYzbFde, 4, false);
        this.dOpenPrice = inputStream.readDouble(this.dOpenPrice, 5, false);
        this.bAucZt = inputStream.readBoolean(this.bAucZt, 6, false);
        this.bAucDt = inputStream.readBoolean(this.bAucDt, 7, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        outputStream.writeShort(this.shtMarket, 1);
        String sCode = this.sCode;
        // A null code is skipped, leaving tag 2 absent in the output; every other tag is still
        // written because its field is primitive.
        if (sCode != null) {
            outputStream.writeString(sCode, 2);
        }
        outputStream.writeBoolean(this.bAucYzb, 3);
        outputStream.writeDouble(this.dAucYzbFde, 4);
        outputStream.writeDouble(this.dOpenPrice, 5);
        outputStream.writeBoolean(this.bAucZt, 6);
        outputStream.writeBoolean(this.bAucDt, 7);
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public AucStockData(short shtMarket, String sCode, boolean bAucYzb, double dAucYzbFde, double dOpenPrice, boolean bAucZt, boolean bAucDt) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.bAucYzb = bAucYzb;
        this.dAucYzbFde = dAucYzbFde;
        this.dOpenPrice = dOpenPrice;
        this.bAucZt = bAucZt;
        this.bAucDt = bAucDt;
    }
}
