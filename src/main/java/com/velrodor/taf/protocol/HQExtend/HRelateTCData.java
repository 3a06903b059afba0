/*
 * Holds one record with market, code, name, an int date, three boolean flags and an int level, and
 * encodes it in a JCE stream under tags 0 to 7. readFrom and writeTo walk the same tags in the
 * same order, and changing a tag number in one method without the other breaks decoding on the
 * receiving side. The precision read from the input stream is kept on the object and applied again
 * when it is next written.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HRelateTCData extends JceStruct {
    public int market;
    public String code;
    public String name;
    public int iIPODate;
    public boolean bMainTC;
    public boolean bNew;
    public int level;
    public boolean bStrong;

    public HRelateTCData() {
        // market defaults to -1 and level to 1, not 0; these values are passed to readInt as its
        // first argument when a default-built object is reused for a read.
        this.market = -1;
        this.code = "";
        this.name = "";
        this.iIPODate = 0;
        this.bMainTC = false;
        this.bNew = false;
        this.level = 1;
        this.bStrong = false;
    }

    public HRelateTCData(int market, String code, String name, int iIPODate, boolean bMainTC, boolean bNew, int level, boolean bStrong) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.iIPODate = iIPODate;
        this.bMainTC = bMainTC;
        this.bNew = bNew;
        this.level = level;
        this.bStrong = bStrong;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.market = _is.readInt(market, 0, false);
        this.code = _is.readString(1, false);
        this.name = _is.readString(2, false);
        this.iIPODate = _is.readInt(iIPODate, 3, false);
        this.bMainTC = _is.readBoolean(bMainTC, 4, false);
        this.bNew = _is.readBoolean(bNew, 5, false);
        this.level = _is.readInt(level, 6, false);
        this.bStrong = _is.readBoolean(bStrong, 7, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(this.market, 0);
        // Only code and name can be skipped when null; the int and boolean fields are written
        // unconditionally.
        if (null != this.code) {
            _os.writeString(this.code, 1);
        }
        if (null != this.name) {
            _os.writeString(this.name, 2);
        }
        _os.writeInt(this.iIPODate, 3);
        _os.writeBoolean(this.bMainTC, 4);
        _os.writeBoolean(this.bNew, 5);
        _os.writeInt(this.level, 6);
        _os.writeBoolean(this.bStrong, 7);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
