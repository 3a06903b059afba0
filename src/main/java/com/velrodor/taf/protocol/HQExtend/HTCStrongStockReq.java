/*
 * Request struct made of an HHeaderInfo header, a code string, a count, a byte array and a request
 * type, serialized to JCE under tags 0 to 4. The static templates let readFrom decode the nested
 * header and the byte array. writeTo emits the int fields unconditionally and the reference fields
 * only when set.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTCStrongStockReq extends JceStruct {

    static HHeaderInfo cache_stHeader;
    /**
     * Template passed to readBytes for tag 3. Its single zero byte is filled in the static block.
     */
    static byte[] cache_vBitmap;
    public HHeaderInfo stHeader = null;
    public String sCode = "";
    /**
     * Defaults to 4, so both a fresh object and one read from a stream lacking tag 2 send a count
     * of 4.
     */
    public int iCount = 4;
    public byte[] vBitmap = null;
    public int iReqType = 0;

    public HTCStrongStockReq() {
    }

    public HTCStrongStockReq(HHeaderInfo stHeader, String sCode, int iCount, byte[] vBitmap, int iReqType) {
        this.stHeader = stHeader;
        this.sCode = sCode;
        this.iCount = iCount;
        this.vBitmap = vBitmap;
        this.iReqType = iReqType;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        // The cast is needed because readStruct returns the general struct type. The shared
        // HHeaderInfo instance only tells the reader what type to build.
        this.stHeader = (HHeaderInfo) reader.readStruct(cache_stHeader, 0, false);
        this.sCode = reader.readString(1, false);
        this.iCount = reader.readInt(this.iCount, 2, false);
        // Byte arrays use readBytes with their own cache instead of readArray.
        this.vBitmap = reader.readBytes(cache_vBitmap, 3, false);
        this.iReqType = reader.readInt(this.iReqType, 4, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        // Without a header set, tag 0 is left out of the output entirely rather than written
        // empty.
        if (null != this.stHeader) {
            writer.writeStruct(this.stHeader, 0);
        }

        if (null != this.sCode) {
            writer.writeString(this.sCode, 1);
        }

        writer.writeInt(this.iCount, 2);
        if (null != this.vBitmap) {
            writer.writeBytes(this.vBitmap, 3);
        }

        writer.writeInt(this.iReqType, 4);
        writer.writeStructEnd();
    }

    static {
        cache_stHeader = new HHeaderInfo();
        // A one-byte array is enough for a template. Its contents are overwritten by the next line
        // anyway.
        cache_vBitmap = new byte[1];
        cache_vBitmap[0] = 0;
    }
}
