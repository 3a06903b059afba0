/*
 * Request struct pairing an HHeaderInfo header and an HStockID with an int date value and a
 * boolean flag, under JCE tags 0 to 3. Nested structs are decoded through static template
 * instances and cast back to their concrete types. The two primitives are always written, while
 * the header and stock are written only when non-null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTCTreeReq extends JceStruct {

    static HHeaderInfo cache_stHeader;
    static HStockID cache_stock;
    public HHeaderInfo stHeader = null;
    public HStockID stock = null;
    public int iDate = 0;
    /**
     * Uses the name as it stands. The field is carried under tag 3 and defaults to false.
     */
    public boolean bOnldFindParent = false;

    public HTCTreeReq() {
    }

    public HTCTreeReq(HHeaderInfo stHeader, HStockID stock, int iDate, boolean bOnldFindParent) {
        this.stHeader = stHeader;
        this.stock = stock;
        this.iDate = iDate;
        this.bOnldFindParent = bOnldFindParent;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        // Both struct reads depend on templates that are created together in the static block.
        this.stHeader = (HHeaderInfo) reader.readStruct(cache_stHeader, 0, false);
        this.stock = (HStockID) reader.readStruct(cache_stock, 1, false);
        this.iDate = reader.readInt(this.iDate, 2, false);
        this.bOnldFindParent = reader.readBoolean(this.bOnldFindParent, 3, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        // A null header or stock leaves its tag out, and the reader treats tags 0 and 1 as
        // optional to match.
        if (null != this.stHeader) {
            writer.writeStruct(this.stHeader, 0);
        }

        if (null != this.stock) {
            writer.writeStruct(this.stock, 1);
        }

        writer.writeInt(this.iDate, 2);
        // The boolean is written with no null check because a primitive always has a value.
        writer.writeBoolean(this.bOnldFindParent, 3);
        writer.writeStructEnd();
    }

    static {
        // Builds both templates once, so decoding reuses them and creates no per-call prototypes.
        cache_stHeader = new HHeaderInfo();
        cache_stock = new HStockID();
    }
}
