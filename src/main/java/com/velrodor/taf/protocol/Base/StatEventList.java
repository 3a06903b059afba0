package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The statistics rows of one xua that the statistics service uploads (report): the device
 * headers, the user, the xua the rows were recorded under and the summed rows.
 */
public final class StatEventList extends JceStruct {

    static byte[] cache_vHeader = new byte[]{0};
    static StatEvent[] cache_vEvent = new StatEvent[]{new StatEvent()};

    public byte[] vHeader = null;
    public String sUid = "";
    public String sXua = "";
    public StatEvent[] vEvent = null;

    public StatEventList() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vHeader = is.read(cache_vHeader, 0, false);
        this.sUid = is.readString(1, false);
        this.sXua = is.readString(2, false);
        this.vEvent = is.read(cache_vEvent, 3, false);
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
        if (this.vEvent != null) {
            os.write(this.vEvent, 3);
        }
        os.endWrite();
    }
}
