package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceReader;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceWriter;

/**
 * The statistics upload (report): the client's XUA, user id, upload header and the summed
 * statistics of that XUA. Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class StatEventList extends JceStruct {
    public String sXua;
    public String sUid;
    public byte[] vHeader;
    public StatEvent[] vEvents;
    static byte[] cache_vHeader = new byte[] {0};
    static StatEvent[] cache_vEvents = new StatEvent[] {new StatEvent()};

    public StatEventList() {
        this.sXua = "";
        this.sUid = "";
        this.vHeader = null;
        this.vEvents = null;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceReader reader) {
        reader.startRead();
        this.sXua = reader.readString(0, false);
        this.sUid = reader.readString(1, false);
        this.vHeader = reader.read(cache_vHeader, 2, false);
        this.vEvents = reader.read(cache_vEvents, 3, false);
        this._jce_double_precision_ = reader.endRead();
    }

    @Override
    public void writeTo(JceWriter writer) {
        writer.startWrite(this._jce_double_precision_);
        if (null != this.sXua) {
            writer.write(this.sXua, 0);
        }
        if (null != this.sUid) {
            writer.write(this.sUid, 1);
        }
        if (null != this.vHeader) {
            writer.write(this.vHeader, 2);
        }
        if (null != this.vEvents) {
            writer.write(this.vEvents, 3);
        }
        writer.endWrite();
    }
}
