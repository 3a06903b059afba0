/*
 * Describes one stock entry: a market (short), a type (int), a code, a name and a change ratio
 * (double), carried as JCE tags 0 to 4. It is the element type of the sortedStockList arrays in
 * both brief structs.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HStock extends JceStruct {
    public double chgRatio = 0.0d;
    public String sCode = "";
    public String sName = "";
    public short shtMarket = 0;
    public int type = 0;

    public HStock() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // Tag order is market, type, code, name, ratio, which differs from the alphabetical field
        // declarations; writeTo follows the same order.
        this.shtMarket = _is.read(this.shtMarket, 0, false);
        this.type = _is.read(this.type, 1, false);
        this.sCode = _is.readString(2, false);
        this.sName = _is.readString(3, false);
        this.chgRatio = _is.read(this.chgRatio, 4, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // Numeric fields are written unconditionally, so a market or type of 0 or a chgRatio of
        // 0.0 still appears in the output. Only null strings drop their tag.
        _os.write(this.shtMarket, 0);
        _os.write(this.type, 1);
        if (this.sCode != null) {
            _os.write(this.sCode, 2);
        }
        if (this.sName != null) {
            _os.write(this.sName, 3);
        }
        _os.write(this.chgRatio, 4);
        _os.finishWrite();
    }

    public HStock(short shtMarket, int type, String sCode, String sName, double chgRatio) {
        this.shtMarket = shtMarket;
        this.type = type;
        this.sCode = sCode;
        this.sName = sName;
        this.chgRatio = chgRatio;
    }
}
