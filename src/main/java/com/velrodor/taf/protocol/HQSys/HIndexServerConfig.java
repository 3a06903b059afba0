/*
 * A record of three strings and an int port at tags 0 to 3. The strings are skipped on write when
 * null, and the port is written on every call.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An indicator server: address, port, servant and display name.
 */
public final class HIndexServerConfig extends JceStruct {

    public String sIP = "";
    public int iPort = 0;
    public String sServantName = "";
    public String sServerName = "";

    public HIndexServerConfig() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sIP = is.readString(0, false);
        // iPort goes through the int overload of read with its current value as the default; no
        // port range is checked, so values outside 0 to 65535 pass through unchanged.
        this.iPort = is.read(this.iPort, 1, false);
        this.sServantName = is.readString(2, false);
        this.sServerName = is.readString(3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sIP != null) {
            os.write(this.sIP, 0);
        }
        // The port is written unconditionally, so an unset port still goes out as 0 at tag 1.
        os.write(this.iPort, 1);
        if (this.sServantName != null) {
            os.write(this.sServantName, 2);
        }
        if (this.sServerName != null) {
            os.write(this.sServerName, 3);
        }
        os.endWrite();
    }
}
