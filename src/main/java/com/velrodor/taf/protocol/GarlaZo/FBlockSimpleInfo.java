/*
 * Holds a block's market, code, name and type as tags 0 to 3, and is the type of struct fields in
 * FBlockBasicInfo, FBlockLYBInfo and FBlkStormEyeSimpleInfo. Unlike most records in this package,
 * it sets defaults with field initializers and reads through beginRead and read. It takes the
 * precision flag from getDoublePrecision after the last field.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A block by market, code and name, with its block type.
 */
public final class FBlockSimpleInfo extends JceStruct {

    public int iMarket = 0;
    public String sCode = "";
    public String sName = "";
    public int eType = 0;

    public FBlockSimpleInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iMarket = is.read(this.iMarket, 0, false);
        this.sCode = is.readString(1, false);
        this.sName = is.readString(2, false);
        this.eType = is.read(this.eType, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iMarket, 0);
        if (this.sCode != null) {
            os.write(this.sCode, 1);
        }
        if (this.sName != null) {
            os.write(this.sName, 2);
        }
        os.write(this.eType, 3);
        os.endWrite();
    }
}
