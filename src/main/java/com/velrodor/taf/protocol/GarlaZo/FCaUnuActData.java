/*
 * Aggregates a date and six optional nested parts for the JCE tagged stream, using tags 0 to 6 in
 * field order in both readFrom and writeTo. Two of the nested types, FCaExternData at tag 2 and
 * FCaTsLevelChanceData at tag 5, are the structs defined above, so encoding this object writes
 * theirs inside it. The static cache_ prototypes are passed to readStruct and readArray on every
 * decode.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FCaUnuActData extends JceStruct {
    /**
     * The first three caches are built by their initializers. The other three are left null here
     * and set in the static block, which Java runs after these initializers and before any
     * instance method.
     */
    static FCaTsData cache_stCaTs = new FCaTsData();
    static FCaExternData cache_stExternData = new FCaExternData();
    static FCaUnuActTypeData[] cache_vecCaUnuActData = new FCaUnuActTypeData[1];
    static FRecordData cache_stRecordData;
    static FCaTsLevelChanceData cache_stTsLevelChanceData;
    static FTsLevelChanceRecordData cache_stTsLevelRecordData;
    public int iDate;
    public FCaTsData stCaTs;
    public FCaExternData stExternData;
    public FCaUnuActTypeData[] vecCaUnuActData;
    public FRecordData stRecordData;
    public FCaTsLevelChanceData stTsLevelChanceData;
    public FTsLevelChanceRecordData stTsLevelRecordData;

    /**
     * All six parts start null, so a default object encodes tag 0 alone.
     */
    public FCaUnuActData() {
        this.iDate = 0;
        this.stCaTs = null;
        this.stExternData = null;
        this.vecCaUnuActData = null;
        this.stRecordData = null;
        this.stTsLevelChanceData = null;
        this.stTsLevelRecordData = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder stringBuilder, int i) {
    }

    /**
     * Stores every argument by reference, and a null part is omitted when writing.
     */
    public FCaUnuActData(int iDate, FCaTsData stCaTs, FCaExternData stExternData, FCaUnuActTypeData[] vecCaUnuActData, FRecordData stRecordData, FCaTsLevelChanceData stTsLevelChanceData, FTsLevelChanceRecordData stTsLevelRecordData) {
        this.iDate = iDate;
        this.stCaTs = stCaTs;
        this.stExternData = stExternData;
        this.vecCaUnuActData = vecCaUnuActData;
        this.stRecordData = stRecordData;
        this.stTsLevelChanceData = stTsLevelChanceData;
        this.stTsLevelRecordData = stTsLevelRecordData;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // beginRead comes first and the double-precision copy last. writeTo mirrors this with
        // setDoublePrecision before tag 0 and endWrite after tag 6.
        jceInputStream.beginRead();
        this.iDate = jceInputStream.readInt(this.iDate, 0, false);
        this.stCaTs = (FCaTsData) jceInputStream.readStruct(cache_stCaTs, 1, false);
        this.stExternData = (FCaExternData) jceInputStream.readStruct(cache_stExternData, 2, false);
        // This is the only array part. readArray returns the typed array directly, so no cast is
        // needed, unlike the struct reads.
        this.vecCaUnuActData = jceInputStream.readArray(cache_vecCaUnuActData, 3, false);
        // Reads cache_stRecordData, which the static block assigns, so it is non-null by the time
        // readFrom runs.
        this.stRecordData = (FRecordData) jceInputStream.readStruct(cache_stRecordData, 4, false);
        this.stTsLevelChanceData = (FCaTsLevelChanceData) jceInputStream.readStruct(cache_stTsLevelChanceData, 5, false);
        this.stTsLevelRecordData = (FTsLevelChanceRecordData) jceInputStream.readStruct(cache_stTsLevelRecordData, 6, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.iDate, 0);
        // Each part is guarded by a null check, and the tags must stay in step with readFrom.
        if (this.stCaTs != null) {
            jceOutputStream.writeStruct(this.stCaTs, 1);
        }
        if (this.stExternData != null) {
            jceOutputStream.writeStruct(this.stExternData, 2);
        }
        if (this.vecCaUnuActData != null) {
            jceOutputStream.writeArray(this.vecCaUnuActData, 3);
        }
        if (this.stRecordData != null) {
            jceOutputStream.writeStruct(this.stRecordData, 4);
        }
        if (this.stTsLevelChanceData != null) {
            jceOutputStream.writeStruct(this.stTsLevelChanceData, 5);
        }
        if (this.stTsLevelRecordData != null) {
            jceOutputStream.writeStruct(this.stTsLevelRecordData, 6);
        }
        jceOutputStream.endWrite();
    }

    static {
        cache_vecCaUnuActData[0] = new FCaUnuActTypeData();
        cache_stRecordData = new FRecordData();
        cache_stTsLevelChanceData = new FCaTsLevelChanceData();
        cache_stTsLevelRecordData = new FTsLevelChanceRecordData();
    }
}
