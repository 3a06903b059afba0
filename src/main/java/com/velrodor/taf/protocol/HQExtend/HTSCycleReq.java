/*
 * Request struct for paged listing parameters: a block id, column and sort selectors, a date,
 * sizes, a start offset, a flag, a header and a request type, under JCE tags 0 to 9. The
 * no-argument constructor sets nonzero defaults, which readFrom then uses as fallbacks for any tag
 * absent from the stream. writeTo always emits the nine primitive fields and emits the string and
 * header only when non-null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSCycleReq extends JceStruct {

    static int cache_eColumn;
    static int cache_eSort;
    /**
     * Created eagerly at declaration, unlike the other classes, which use a static block. It is
     * the template for readStruct at tag 7.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
    public String sBlockId = "";
    public int eColumn;
    public int eSort;
    public int lDate;
    public int iSize;
    public int iCount;
    public boolean bRemoveTS;
    public HHeaderInfo stHeader;
    public int iReqType;
    public int iStart;

    /**
     * These defaults matter for decoding. Reading a stream that has no tag 2 or tag 5 into a fresh
     * object leaves eSort 2 and iCount 30. The other numeric fields fall back to 0.
     */
    public HTSCycleReq() {
        this.eColumn = 0;
        this.eSort = 2;
        this.lDate = 0;
        this.iSize = 0;
        this.iCount = 30;
        this.bRemoveTS = false;
        this.stHeader = null;
        this.iReqType = 0;
        this.iStart = 0;
    }

    /**
     * This constructor sets every field from its arguments, so none of the defaults from the
     * no-argument constructor apply.
     */
    public HTSCycleReq(String sBlockId, int eColumn, int eSort, int lDate, int iSize, int iCount, boolean bRemoveTS, HHeaderInfo stHeader, int iReqType, int iStart) {
        this.sBlockId = sBlockId;
        this.eColumn = eColumn;
        this.eSort = eSort;
        this.lDate = lDate;
        this.iSize = iSize;
        this.iCount = iCount;
        this.bRemoveTS = bRemoveTS;
        this.stHeader = stHeader;
        this.iReqType = iReqType;
        this.iStart = iStart;
    }


    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        this.sBlockId = reader.readString(0, false);
        // eColumn and eSort are read as plain ints, and no range is checked, so any value on the
        // wire is accepted as is.
        this.eColumn = reader.readInt(this.eColumn, 1, false);
        this.eSort = reader.readInt(this.eSort, 2, false);
        this.lDate = reader.readInt(this.lDate, 3, false);
        this.iSize = reader.readInt(this.iSize, 4, false);
        this.iCount = reader.readInt(this.iCount, 5, false);
        this.bRemoveTS = reader.readBoolean(this.bRemoveTS, 6, false);
        // Decodes the header through the shared template and casts it back, because readStruct
        // returns the general struct type.
        this.stHeader = (HHeaderInfo) reader.readStruct(cache_stHeader, 7, false);
        this.iReqType = reader.readInt(this.iReqType, 8, false);
        this.iStart = reader.readInt(this.iStart, 9, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        // sBlockId is the only string field, and tag 0 is emitted only when it is non-null.
        if (null != this.sBlockId) {
            writer.writeString(this.sBlockId, 0);
        }

        writer.writeInt(this.eColumn, 1);
        writer.writeInt(this.eSort, 2);
        writer.writeInt(this.lDate, 3);
        writer.writeInt(this.iSize, 4);
        writer.writeInt(this.iCount, 5);
        writer.writeBoolean(this.bRemoveTS, 6);
        // The header is optional on the wire, so a request without one simply has no tag 7.
        if (null != this.stHeader) {
            writer.writeStruct(this.stHeader, 7);
        }

        // iReqType and iStart come last, at tags 8 and 9. This keeps the write order the same as
        // the read order in readFrom.
        writer.writeInt(this.iReqType, 8);
        writer.writeInt(this.iStart, 9);
        writer.writeStructEnd();
    }
}
