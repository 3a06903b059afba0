/*
 * Encodes a short and three floats at tags 0 to 3 with the overloaded read and write calls;
 * readFrom starts with beginRead and takes the precision from getDoublePrecision after the reads,
 * and writeTo sets it back before writing.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One north/south-bound fund row, in millions: net, balance and total, with its type.
 */
public final class HSNFundsData extends JceStruct {

    /**
     * Fields get their defaults at declaration, so the empty constructor leaves all four at 0.
     */
    public short shtType = 0;
    public float fNet = 0.0F;
    public float fBalance = 0.0F;
    public float fTotal = 0.0F;

    public HSNFundsData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.shtType = is.read(this.shtType, 0, false);
        this.fNet = is.read(this.fNet, 1, false);
        this.fBalance = is.read(this.fBalance, 2, false);
        this.fTotal = is.read(this.fTotal, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.shtType, 0);
        os.write(this.fNet, 1);
        os.write(this.fBalance, 2);
        os.write(this.fTotal, 3);
        os.endWrite();
    }
}
