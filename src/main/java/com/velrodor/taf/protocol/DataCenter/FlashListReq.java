package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for one page of news flash items of the given tags: at most num items older than endTime
 * (seconds; 0 is the newest page). appParam is the client's XUA.
 */
public final class FlashListReq extends JceStruct {

    public String[] vTagId = null;
    public int endTime = 0;
    public int num = 0;
    public String appParam = "";

    static String[] cache_vTagId = new String[] {""};

    public FlashListReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vTagId = is.read(cache_vTagId, 0, false);
        this.endTime = is.read(this.endTime, 1, false);
        this.num = is.read(this.num, 2, false);
        this.appParam = is.readString(3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vTagId != null) {
            os.write(this.vTagId, 0);
        }
        os.write(this.endTime, 1);
        os.write(this.num, 2);
        if (this.appParam != null) {
            os.write(this.appParam, 3);
        }
        os.endWrite();
    }
}
