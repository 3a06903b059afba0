/*
 * Holds two rank values, rangeRiseRank and rangeZtNumRank, for a tc entry identified by date,
 * shtMarket, tcCode and tcName, encoded as a JCE struct with tags 1 to 6. readFrom and writeTo
 * walk the fields in the same tag order. The double precision taken from the input stream is set
 * again on the output stream, even though no field here is a double.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TcRecentBaseData extends JceStruct {
    public int date = 0;
    public short shtMarket = 0;
    public String tcCode = "";
    public String tcName = "";
    public int rangeRiseRank = 0;
    public int rangeZtNumRank = 0;

    public TcRecentBaseData() {
    }

    public TcRecentBaseData(int date, short shtMarket, String tcCode, String tcName, int rangeRiseRank, int rangeZtNumRank) {
        this.date = date;
        this.shtMarket = shtMarket;
        this.tcCode = tcCode;
        this.tcName = tcName;
        this.rangeRiseRank = rangeRiseRank;
        this.rangeZtNumRank = rangeZtNumRank;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        date = _is.readInt(date, 1, false);
        shtMarket = _is.readShort(shtMarket, 2, false);
        tcCode = _is.readString(3, false);
        tcName = _is.readString(4, false);
        rangeRiseRank = _is.readInt(rangeRiseRank, 5, false);
        rangeZtNumRank = _is.readInt(rangeZtNumRank, 6, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(date, 1);
        _os.writeShort(shtMarket, 2);
        // Null strings are skipped on write; the ints and the short are written unconditionally,
        // so zero values still occupy their tags.
        if (tcCode != null) {
            _os.writeString(tcCode, 3);
        }
        if (tcName != null) {
            _os.writeString(tcName, 4);
        }
        _os.writeInt(rangeRiseRank, 5);
        _os.writeInt(rangeZtNumRank, 6);
        _os.endWrite();
    }
}
