/*
 * Holds a market-update request: a header, a version number, a size, a flag and a list of type
 * filters, serialized under tags 0 to 4. readFrom and writeTo use the same tag and order for each
 * field and must be changed together.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class JMarketsUpdateReq extends JceStruct {
    public HeaderInfo stHeader;
    public long lVersion;
    public int iSize;
    public boolean bSupportNewSHETFSubType;
    public TypeFilt[] vecType;

    static HeaderInfo cache_stHeader = new HeaderInfo();
    /**
     * Static prototypes shared by all instances; the single TypeFilt element lets readArray build
     * elements of the right type.
     */
    static TypeFilt[] cache_vecType = new TypeFilt[1];

    static {
        cache_vecType[0] = new TypeFilt();
    }

    public JMarketsUpdateReq() {
        this.stHeader = null;
        this.lVersion = 0L;
        // The no-argument constructor starts iSize at 500; the full constructor stores whatever
        // size it is given, including 0 or a negative value, without checks.
        this.iSize = 500;
        this.bSupportNewSHETFSubType = false;
        this.vecType = null;
    }

    @Override
    public void display(StringBuilder sb, int n) {

    }

    @Override
    public void readFrom(JceInputStream v) {
        v.startRead();
        stHeader = (HeaderInfo) v.readStruct(cache_stHeader, 0, false);
        // Each scalar read is given the field's current value as its default argument, for example
        // iSize is passed 500 after the no-argument constructor.
        lVersion = v.readLong(lVersion, 1, false);
        iSize = v.readInt(iSize, 2, false);
        bSupportNewSHETFSubType = v.readBoolean(bSupportNewSHETFSubType, 3, false);
        vecType = v.readArray(cache_vecType, 4, false);
        _jce_double_precision_ = v.endRead();
    }

    @Override
    public void writeTo(JceOutputStream v) {
        v.startWrite(_jce_double_precision_);
        // Header and filter list are skipped when null; version, size and flag are written every
        // time, so a 0 version is still sent.
        if (stHeader != null) {
            v.writeStruct(stHeader, 0);
        }
        v.writeLong(lVersion, 1);
        v.writeInt(iSize, 2);
        v.writeBoolean(bSupportNewSHETFSubType, 3);
        if (vecType != null) {
            v.writeArray(vecType, 4);
        }
        v.endWrite();
    }

    public JMarketsUpdateReq(HeaderInfo stHeader, long lVersion, int iSize, boolean bSupportNewSHETFSubType, TypeFilt[] vecType) {
        this.stHeader = stHeader;
        this.lVersion = lVersion;
        this.iSize = iSize;
        this.bSupportNewSHETFSubType = bSupportNewSHETFSubType;
        this.vecType = vecType;
    }
}
