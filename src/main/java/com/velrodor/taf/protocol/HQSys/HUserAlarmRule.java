/*
 * Holds one user's alarm rule (user id, code, market, type, threshold and update time) and moves
 * it through the JCE streams. writeTo emits tags 1 to 6 and readFrom consumes the same tags in
 * order. At the end, readFrom hands the stream's double precision back to the struct for the next
 * writeTo.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 用户条件单
 */
public final class HUserAlarmRule extends JceStruct {

    public String sUid = "";
    public String sCode = "";
    public short shtMarket = 0;
    public int eType = 0;
    public double dThreshold = 0.0D;
    public String updateTime = "";


    public HUserAlarmRule() {
    }

    public HUserAlarmRule(String sUid, String sCode, short shtMarket, int eType, double dThreshold, String updateTime) {
        this.sUid = sUid;
        this.sCode = sCode;
        this.shtMarket = shtMarket;
        this.eType = eType;
        this.dThreshold = dThreshold;
        this.updateTime = updateTime;
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeString(sUid, 1);
        os.writeString(sCode, 2);
        os.writeShort(shtMarket, 3);
        os.writeInt(eType, 4);
        os.writeDouble(dThreshold, 5);
        // Only updateTime is skipped when null. sUid and sCode above are written without a guard.
        if (null != updateTime) {
            os.writeString(updateTime, 6);
        }
        os.endWrite();
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
        is.beginRead();
        sUid = is.readString(1, true);
        sCode = is.readString(2, true);
        shtMarket = is.readShort(shtMarket, 3, true);
        eType = is.readInt(eType, 4, true);
        // Tags 1 to 4 are read with the third argument true, while tags 5 and 6 use false. Of
        // those two, only updateTime can be missing from writeTo's output.
        dThreshold = is.readDouble(dThreshold, 5, false);
        updateTime = is.readString(6, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

}
