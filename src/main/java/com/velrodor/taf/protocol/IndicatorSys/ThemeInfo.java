/*
 * Represents a theme entry that holds both a stock reference (shtMarket, sCode) and a block
 * reference (shtBlkMarket, sBlkCode), together with the strings sBlockName, sText, sFactoryName
 * and sUrl, encoded as a JCE struct. Unlike the neighbouring structs its tags start at 0 and run
 * to 7. readFrom and writeTo must keep that numbering in step with each other and with whatever
 * sends or receives it.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class ThemeInfo extends JceStruct {
    public String sBlockName = "";
    public String sText = "";
    public short shtMarket = 0;
    public String sCode = "";
    public String sFactoryName = "";
    public String sUrl = "";
    public short shtBlkMarket = 0;
    public String sBlkCode = "";

    public ThemeInfo() {
    }

    public ThemeInfo(String sBlockName, String sText, short shtMarket, String sCode, String sFactoryName, String sUrl, short shtBlkMarket, String sBlkCode) {
        this.sBlockName = sBlockName;
        this.sText = sText;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sFactoryName = sFactoryName;
        this.sUrl = sUrl;
        this.shtBlkMarket = shtBlkMarket;
        this.sBlkCode = sBlkCode;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // Tag 0 is a valid JCE tag; renumbering these to start at 1 would change the wire layout.
        sBlockName = _is.readString(0, false);
        sText = _is.readString(1, false);
        shtMarket = _is.readShort(shtMarket, 2, false);
        sCode = _is.readString(3, false);
        sFactoryName = _is.readString(4, false);
        sUrl = _is.readString(5, false);
        shtBlkMarket = _is.readShort(shtBlkMarket, 6, false);
        sBlkCode = _is.readString(7, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Six of the eight fields are strings and each is omitted when null; the two shorts are
        // written unconditionally, zero included.
        if (sBlockName != null) {
            _os.writeString(sBlockName, 0);
        }
        if (sText != null) {
            _os.writeString(sText, 1);
        }
        _os.writeShort(shtMarket, 2);
        if (sCode != null) {
            _os.writeString(sCode, 3);
        }
        if (sFactoryName != null) {
            _os.writeString(sFactoryName, 4);
        }
        if (sUrl != null) {
            _os.writeString(sUrl, 5);
        }
        _os.writeShort(shtBlkMarket, 6);
        if (sBlkCode != null) {
            _os.writeString(sBlkCode, 7);
        }
        _os.endWrite();
    }
}
