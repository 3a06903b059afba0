/*
 * Serializes one summed statistics row through JCE tags 0 to 5, in declaration order, with every
 * tag optional on read. Unlike Session and Event, its readFrom and writeTo make no start, end or
 * precision calls around the fields.
 */
package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One summed statistics row the statistics service uploads: its business id, key, type, name,
 * summed value and the number of rows summed.
 */
public final class StatEvent extends JceStruct {
    public String sBid = "";
    public String sKey = "";
    public int iType = 0;
    public String sName = "";
    public float fValue = 0;
    public int iCount = 0;

    public StatEvent() {
    }

    /**
     * Stores all six values as given; a null string stays null and is then left out by writeTo.
     */
    public StatEvent(String sBid, String sKey, int iType, String sName, float fValue, int iCount) {
        this.sBid = sBid;
        this.sKey = sKey;
        this.iType = iType;
        this.sName = sName;
        this.fValue = fValue;
        this.iCount = iCount;
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.sBid = is.readString(0, false);
        this.sKey = is.readString(1, false);
        this.iType = is.read(this.iType, 2, false);
        this.sName = is.readString(3, false);
        this.fValue = is.read(this.fValue, 4, false);
        this.iCount = is.read(this.iCount, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (this.sBid != null) {
            os.write(this.sBid, 0);
        }
        if (this.sKey != null) {
            os.write(this.sKey, 1);
        }
        // iType, fValue and iCount are written every time; only the three strings can be skipped.
        os.write(this.iType, 2);
        if (this.sName != null) {
            os.write(this.sName, 3);
        }
        os.write(this.fValue, 4);
        os.write(this.iCount, 5);
    }
}
