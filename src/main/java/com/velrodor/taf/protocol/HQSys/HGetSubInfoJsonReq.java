/*
 * Serializes an id string, a market short and a code string as tags 1 to 3 of a Jce stream.
 * writeTo and readFrom must use the same tag for each field, and readFrom marks all three as
 * required.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetSubInfoJsonReq extends JceStruct {
    public String sId;
    public short shtMarket;
    public String sCode;

    public HGetSubInfoJsonReq() {
        this.sId = "";
        this.shtMarket = (short) 0;
        this.sCode = "";
    }

    public HGetSubInfoJsonReq(String sId, short shtMarket, String sCode) {
        this.sId = "";
        this.shtMarket = (short) 0;
        this.sCode = "";
        this.sId = sId;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Copies the struct's double-precision setting into the stream before any field is
        // written.
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeString(this.sId, 1);
        _os.writeShort(this.shtMarket, 2);
        _os.writeString(this.sCode, 3);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.sId = _is.readString(1, true);
        this.shtMarket = _is.readShort(this.shtMarket, 2, true);
        this.sCode = _is.readString(3, true);
        // Reads the precision back only after all fields, so the struct keeps the setting it was
        // decoded with.
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
