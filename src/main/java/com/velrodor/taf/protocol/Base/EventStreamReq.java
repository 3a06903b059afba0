/*
 * Serializes the event-stream upload: header bytes, user id, xua and an array of Session structs,
 * each holding its events. Every field is optional on read and written only when non-null, so a
 * fresh request with only sUid and sXua set writes tags 1 and 2.
 */
package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The closed sessions the statistics service uploads (reportEventStream): the device headers,
 * the user, the current xua and the sessions with their events.
 */
public final class EventStreamReq extends JceStruct {

    /**
     * One-element samples handed to read for the byte array and Session array tags.
     */
    static byte[] cache_vHeader = new byte[]{0};
    static Session[] cache_vSession = new Session[]{new Session()};

    public byte[] vHeader = null;
    public String sUid = "";
    public String sXua = "";
    public Session[] vSession = null;

    public EventStreamReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vHeader = is.read(cache_vHeader, 0, false);
        this.sUid = is.readString(1, false);
        this.sXua = is.readString(2, false);
        this.vSession = is.read(cache_vSession, 3, false);
        // The precision seen while reading is stored and set on the stream again in writeTo.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vHeader != null) {
            os.write(this.vHeader, 0);
        }
        if (this.sUid != null) {
            os.write(this.sUid, 1);
        }
        if (this.sXua != null) {
            os.write(this.sXua, 2);
        }
        if (this.vSession != null) {
            os.write(this.vSession, 3);
        }
        os.endWrite();
    }
}
