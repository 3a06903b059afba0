/*
 * Request naming a header, a stock, a type, a paging window (iStart, iSize), a date range and a
 * byte bitmap, encoded as JCE tagged fields 0 through 7. writeTo and readFrom give each field the
 * same tag in the same order, and a peer decoding this message depends on those numbers, so no tag
 * may be renumbered or reused. Null struct and byte fields are skipped on write, while the five
 * ints are always written, as 0 by default.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HIndexDataReq extends JceStruct {

    /**
     * Static prototypes handed to readStruct and readBytes so the stream knows which types to
     * build for tags 0, 1 and 7; one set is shared by every instance.
     */
    static HHeaderInfo cache_stHeader;
    static HStockID cache_stock;
    static byte[] cache_vBitmap;
    static {
        cache_stHeader = new HHeaderInfo();
        cache_stock = new HStockID();
        cache_vBitmap = new byte[1];
        // The bitmap prototype is a one-byte array holding 0, a single sample value like the other
        // prototypes.
        byte zero = 0;
        cache_vBitmap[0] = zero;
    }
    public HHeaderInfo stHeader;
    public HStockID stock;
    public int iType;
    public int iStart;
    public int iSize;
    public int iStartDate;
    public int iEndDate;
    public byte[] vBitmap;


    public HIndexDataReq() {
        stHeader = null;
        stock = null;
        iType = 0;
        iStart = 0;
        iSize = 0;
        iStartDate = 0;
        iEndDate = 0;
        vBitmap = null;
    }

    public HIndexDataReq(HHeaderInfo stHeader, HStockID stock, int iType, int iStart, int iSize, int iStartDate, int iEndDate, byte[] vBitmap) {
        this.stHeader = stHeader;
        this.stock = stock;
        this.iType = iType;
        this.iStart = iStart;
        this.iSize = iSize;
        this.iStartDate = iStartDate;
        this.iEndDate = iEndDate;
        this.vBitmap = vBitmap;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        stHeader = (HHeaderInfo)jceInputStream.readStruct(cache_stHeader, 0, false);
        stock = (HStockID)jceInputStream.readStruct(cache_stock, 1, false);
        // Each int read passes the field's current value, which the no-arg constructor sets to 0,
        // as the value used when the optional tag is absent.
        iType = jceInputStream.readInt(iType, 2, false);
        iStart = jceInputStream.readInt(iStart, 3, false);
        iSize = jceInputStream.readInt(iSize, 4, false);
        iStartDate = jceInputStream.readInt(iStartDate, 5, false);
        iEndDate = jceInputStream.readInt(iEndDate, 6, false);
        vBitmap = jceInputStream.readBytes(cache_vBitmap, 7, false);
        // Keeps the stream's double precision so that a later writeTo of this object reuses it.
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Restores the stored precision on the output stream before any field is written.
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (stHeader != null) {
            jceOutputStream.writeStruct(stHeader, 0);
        }

        if (stock != null) {
            jceOutputStream.writeStruct(stock, 1);
        }

        // Unlike the reference fields, the ints are written unconditionally, so a reader always
        // finds tags 2 to 6.
        jceOutputStream.writeInt(iType, 2);
        jceOutputStream.writeInt(iStart, 3);
        jceOutputStream.writeInt(iSize, 4);
        jceOutputStream.writeInt(iStartDate, 5);
        jceOutputStream.writeInt(iEndDate, 6);
        if (vBitmap != null) {
            jceOutputStream.writeBytes(vBitmap, 7);
        }

        jceOutputStream.endWrite();
    }
}
