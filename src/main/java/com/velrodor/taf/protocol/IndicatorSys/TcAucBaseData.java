/*
 * Carries one dated record for a tc entry, keyed by date, shtMarket and tcCode, as a JCE struct
 * with eight optional fields tagged 1 to 8. readFrom fills the fields from a JceInputStream in tag
 * order and keeps the stream's double precision. writeTo puts that precision back on the output
 * stream and writes the same tags in the same order, so a decoded instance re-encodes under
 * matching tags.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TcAucBaseData extends JceStruct {
    public int date = 0;
    public short shtMarket = 0;
    public String tcCode = "";
    public String tcName = "";
    public int aucZfGreater3StockNum = 0;
    public double aucZdf = 0;
    public int aucYzbNum = 0;
    public double dOpenPrice = 0;

    public TcAucBaseData() {
    }

    public TcAucBaseData(int date, short shtMarket, String tcCode, String tcName, int aucZfGreater3StockNum, double aucZdf, int aucYzbNum, double dOpenPrice) {
        this.date = date;
        this.shtMarket = shtMarket;
        this.tcCode = tcCode;
        this.tcName = tcName;
        this.aucZfGreater3StockNum = aucZfGreater3StockNum;
        this.aucZdf = aucZdf;
        this.aucYzbNum = aucYzbNum;
        this.dOpenPrice = dOpenPrice;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // Each read passes the field's current value as the fallback and false as not-required, so
        // a missing tag leaves the default (here 0) in place.
        date = _is.readInt(date, 1, false);
        shtMarket = _is.readShort(shtMarket, 2, false);
        tcCode = _is.readString(3, false);
        tcName = _is.readString(4, false);
        aucZfGreater3StockNum = _is.readInt(aucZfGreater3StockNum, 5, false);
        aucZdf = _is.readDouble(aucZdf, 6, false);
        aucYzbNum = _is.readInt(aucYzbNum, 7, false);
        dOpenPrice = _is.readDouble(dOpenPrice, 8, false);
        // Stored so that a later writeTo uses the same double precision setting this instance was
        // read with.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(date, 1);
        _os.writeShort(shtMarket, 2);
        // A null string is skipped rather than written, so a reader sees tag 3 as absent; an empty
        // string is still written.
        if (tcCode != null) {
            _os.writeString(tcCode, 3);
        }
        if (tcName != null) {
            _os.writeString(tcName, 4);
        }
        _os.writeInt(aucZfGreater3StockNum, 5);
        _os.writeDouble(aucZdf, 6);
        _os.writeInt(aucYzbNum, 7);
        _os.writeDouble(dOpenPrice, 8);
        _os.endWrite();
    }
}
