/*
 * Builds a request that carries a header, an int array of types, a long refresh time and an int
 * date, and serializes them at tags 0 to 3. The header and the array are sent only when non-null,
 * while lRefreshTime and nDate are sent on every call.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.protocol.HQSys.HeaderInfo;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FUltraShortStkPoolLYBReq extends JceStruct {
    static HeaderInfo defaultStHeader = new HeaderInfo();
    /**
     * Holds a single 0 set in the static block and is handed to readIntArray in readFrom for tag
     * 1.
     */
    static int[] defaultVecType = new int[1];
    public HeaderInfo stHeader = null;
    public int[] vecType = null;
    public long lRefreshTime = 0;
    public int nDate = 0;

    static {
        defaultVecType[0] = 0;
    }

    public FUltraShortStkPoolLYBReq() {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        HeaderInfo stHeader = this.stHeader;
        if (stHeader != null) {
            writer.writeStruct(stHeader, 0);
        }
        int[] vecType = this.vecType;
        if (vecType != null) {
            writer.writeIntArray(vecType, 1);
        }
        // lRefreshTime goes through writeLong, so its full 64-bit range is kept and readLong reads
        // it back.
        writer.writeLong(lRefreshTime, 2);
        writer.writeInt(nDate, 3);
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        stHeader = (HeaderInfo) reader.readStruct(defaultStHeader, 0, false);
        vecType = reader.readIntArray(defaultVecType, 1, false);
        lRefreshTime = reader.readLong(lRefreshTime, 2, false);
        nDate = reader.readInt(nDate, 3, false);
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    /**
     * The array is stored by reference, so edits to it after construction show up in the next
     * writeTo.
     */
    public FUltraShortStkPoolLYBReq(HeaderInfo stHeader, int[] vecType, long lRefreshTime, int nDate) {
        this.stHeader = stHeader;
        this.vecType = vecType;
        this.lRefreshTime = lRefreshTime;
        this.nDate = nDate;
    }
}
