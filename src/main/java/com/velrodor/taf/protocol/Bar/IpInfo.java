/*
 * Holds two optional strings as tags 0 and 1 of a JCE struct. writeTo writes each only when it is
 * not null, and readFrom reads both in the same order.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IpInfo extends JceStruct {
    public String ip = "";
    public String ipAddress = "";

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.ip = input.readString(0, false);
        this.ipAddress = input.readString(1, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * Precision is set before the writes, so a decoded instance re-encodes with the precision it
     * was read with.
     */
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.ip) {
            output.writeString(this.ip, 0);
        }

        if (null != this.ipAddress) {
            output.writeString(this.ipAddress, 1);
        }

        output.endWrite();
    }

    public IpInfo(String ip, String ipAddress) {
        this.ip = ip;
        this.ipAddress = ipAddress;
    }

    public IpInfo() {
    }
}
