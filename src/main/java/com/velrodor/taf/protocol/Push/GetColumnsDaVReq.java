package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * getColumnsByDVId: the message columns of a user on a device.
 */
public final class GetColumnsDaVReq extends JceStruct {
    /** the user */
    public String sUid = "";
    /** the device (channel) the columns are asked for */
    public String sDvId = "";

    public GetColumnsDaVReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUid = is.readString(0, false);
        this.sDvId = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sUid != null) {
            os.write(this.sUid, 0);
        }
        if (this.sDvId != null) {
            os.write(this.sDvId, 1);
        }
        os.endWrite();
    }
}
