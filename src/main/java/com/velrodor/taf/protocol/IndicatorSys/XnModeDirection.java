/*
 * Converts a short market value and a string code to and from JCE tags 1 and 2, and skips the code
 * on write when it is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XnModeDirection extends JceStruct {
    public short shtMarket = 0;

    public String tcCode = "";

    public XnModeDirection() {
    }

    public XnModeDirection(short shtMarket, String tcCode) {
        this.shtMarket = shtMarket;
        this.tcCode = tcCode;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        // Read as a short to match writeShort on tag 1; changing the field's type means changing
        // both calls together so that peers still agree.
        shtMarket = _is_.readShort(shtMarket, 1, false);

        tcCode = _is_.readString(2, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        _os_.writeShort(shtMarket, 1);
        if (null != tcCode) {
            _os_.writeString(tcCode, 2);
        }
        _os_.endWrite();
    }

}
