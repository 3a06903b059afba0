/*
 * A three-field record of an int id, a name and a double, serialized under JCE tags 1 to 3.
 * readFrom treats each tag as optional and passes the current values of the two numbers as their
 * fallbacks. writeTo skips only a null name.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanInfo extends JceStruct {
    public int niuSanId = 0;
    public String niuSanName = "";
    public double dHoldValue = 0.0;

    public AINiuSanInfo() {
    }

    public AINiuSanInfo(int niuSanId, String niuSanName, double dHoldValue) {
        this.niuSanId = niuSanId;
        this.niuSanName = niuSanName;
        this.dHoldValue = dHoldValue;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Like AINiuSanBaseData, the numbering starts at tag 1 rather than 0.
        this.niuSanId = jceInputStream.readInt(this.niuSanId, 1, false);
        this.niuSanName = jceInputStream.readString(2, false);
        this.dHoldValue = jceInputStream.readDouble(this.dHoldValue, 3, false);
        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        jceOutputStream.writeInt(this.niuSanId, 1);
        // Only the string can be null, so both number fields always appear in the output.
        if (this.niuSanName != null) {
            jceOutputStream.writeString(this.niuSanName, 2);
        }
        jceOutputStream.writeDouble(this.dHoldValue, 3);
        jceOutputStream.endWrite();
    }
}
