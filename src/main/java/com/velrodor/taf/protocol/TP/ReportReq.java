/*
 * JCE request struct that carries an optional header at tag 0 and a log string at tag 1, read and
 * written in that tag order.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class ReportReq extends JceStruct {
    /**
     * This shared static instance is passed to readStruct as the template for decoding tag 0.
     */
    static HHeaderInfo cache_header = new HHeaderInfo();

    public HHeaderInfo header = null;
    public String log = "";

    public ReportReq() {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        // The false argument marks each tag as optional, so input that lacks it does not fail as a
        // required field would.
        header = (HHeaderInfo) inputStream.readStruct(cache_header, 0, false);
        log = inputStream.readString(1, false);
        _jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(_jce_double_precision_);

        // Null fields are left out of the output, so a reader finds that tag missing.
        if (null != header) {
            outputStream.writeStruct(header, 0);
        }
        if (null != log) {
            outputStream.writeString(log, 1);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder out, int indent) {
    }

    public ReportReq(HHeaderInfo header, String log) {
        this.header = header;
        this.log = log;
    }
}
