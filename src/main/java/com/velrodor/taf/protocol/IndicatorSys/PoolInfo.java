/*
 * Describes a pool entry: an int type, an int formula id and three strings, sent as JCE tags 0 to
 * 4. The two ints are always written and fall back to their current values on read. The strings
 * are written only when non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class PoolInfo extends JceStruct {
    static int cache_type;

    public int type = 0;

    public int iformulaId = 0;

    public String sPoolName = "";

    public String sUrl = "";

    public String sText = "";

    public PoolInfo() {
    }

    /**
     * Parameter order matches tags 0 to 4. The three Strings can be swapped without a compile
     * error.
     */
    public PoolInfo(int type, int iformulaId, String sPoolName, String sUrl, String sText) {
        this.type = type;
        this.iformulaId = iformulaId;
        this.sPoolName = sPoolName;
        this.sUrl = sUrl;
        this.sText = sText;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        // type is read as a plain int with no range check, so any value the stream carries is
        // kept.
        this.type = input.readInt(this.type, 0, false);
        this.iformulaId = input.readInt(this.iformulaId, 1, false);
        this.sPoolName = input.readString(2, false);
        this.sUrl = input.readString(3, false);
        this.sText = input.readString(4, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * The ints at tags 0 and 1 are written before the optional strings, and every field keeps the
     * tag that readFrom uses.
     */
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.type, 0);
        output.writeInt(this.iformulaId, 1);
        if (this.sPoolName != null) {
            output.writeString(this.sPoolName, 2);
        }

        if (this.sUrl != null) {
            output.writeString(this.sUrl, 3);
        }

        if (this.sText != null) {
            output.writeString(this.sText, 4);
        }

        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }
}
