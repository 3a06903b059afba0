package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceReader;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceWriter;

/**
 * The event-stream upload (reportEventStream): the client's XUA, user id, upload header and the
 * closed sessions with their events. Fields sit at tags 0 to 3 in declaration order; every tag is
 * read as optional.
 */
public final class EventStreamReq extends JceStruct {
    public String sXua;
    public String sUid;
    public byte[] vHeader;
    public Session[] vSessions;
    static byte[] cache_vHeader = new byte[] {0};
    static Session[] cache_vSessions = new Session[] {new Session()};

    public EventStreamReq() {
        this.sXua = "";
        this.sUid = "";
        this.vHeader = null;
        this.vSessions = null;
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
        this.vSessions = reader.read(cache_vSessions, 3, false);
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
        if (null != this.vSessions) {
            writer.write(this.vSessions, 3);
        }
        writer.endWrite();
    }
}
