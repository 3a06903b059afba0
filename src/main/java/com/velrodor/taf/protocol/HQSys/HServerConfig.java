/*
 * Encodes three strings, an int and a boolean at tags 0 to 4 with the overloaded stream API;
 * readFrom begins with beginRead and stores getDoublePrecision, and writeTo sets that precision
 * first and writes each string only when it is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A quote server: address, port, servant and display name, and whether it serves level-2 data.
 */
public final class HServerConfig extends JceStruct {

    public String sIP = "";
    public int iPort = 0;
    public String sServantName = "";
    public String sServerName = "";
    public boolean bL2 = false;

    public HServerConfig() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // readString gets no fallback while the int and boolean reads pass their current values,
        // so the "" defaults from the declarations are not handed to the reader.
        this.sIP = is.readString(0, false);
        this.iPort = is.read(this.iPort, 1, false);
        this.sServantName = is.readString(2, false);
        this.sServerName = is.readString(3, false);
        this.bL2 = is.read(this.bL2, 4, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sIP != null) {
            os.write(this.sIP, 0);
        }
        os.write(this.iPort, 1);
        if (this.sServantName != null) {
            os.write(this.sServantName, 2);
        }
        if (this.sServerName != null) {
            os.write(this.sServerName, 3);
        }
        os.write(this.bL2, 4);
        os.endWrite();
    }
}
