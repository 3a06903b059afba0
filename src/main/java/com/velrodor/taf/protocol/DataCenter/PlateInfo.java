/*
 * Encodes one plate as seven tagged fields: code, market, name, parent name, driving event title
 * and time, and a nested SimHq at tag 6. Read and write use the same order.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A plate (theme, area or industry): code, market, names, its driving event and short quote.
 */
public final class PlateInfo extends JceStruct {

    /**
     * Static prototype that tag 6 is decoded into; readFrom casts the result to SimHq.
     */
    static SimHq cache_stSimHq = new SimHq();

    public String sPlateCode = "";
    public int iMarket = 0;
    public String sName = "";
    public String sParentName = "";
    public String sDriveEventTitle = "";
    public int iDriveEventTime = 0;
    public SimHq stSimHq = null;

    public PlateInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sPlateCode = is.readString(0, false);
        // The two ints pass their own values as defaults, so a missing tag keeps them.
        this.iMarket = is.read(this.iMarket, 1, false);
        this.sName = is.readString(2, false);
        this.sParentName = is.readString(3, false);
        this.sDriveEventTitle = is.readString(4, false);
        this.iDriveEventTime = is.read(this.iDriveEventTime, 5, false);
        this.stSimHq = (SimHq) is.read(cache_stSimHq, 6, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // The four strings and stSimHq are skipped when null, while iMarket and iDriveEventTime
        // are always written.
        if (this.sPlateCode != null) {
            os.write(this.sPlateCode, 0);
        }
        os.write(this.iMarket, 1);
        if (this.sName != null) {
            os.write(this.sName, 2);
        }
        if (this.sParentName != null) {
            os.write(this.sParentName, 3);
        }
        if (this.sDriveEventTitle != null) {
            os.write(this.sDriveEventTitle, 4);
        }
        os.write(this.iDriveEventTime, 5);
        if (this.stSimHq != null) {
            os.write(this.stSimHq, 6);
        }
        os.endWrite();
    }
}
