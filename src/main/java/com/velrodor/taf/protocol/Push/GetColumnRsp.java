/*
 * Carries one PushColumn at tag 0, read through a static prototype and cast back, and written only
 * when non-null.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The answer of getColumnByTypeId.
 */
public final class GetColumnRsp extends JceStruct {
    /** the column, null when the type has none */
    public PushColumn stColumn = null;

    /**
     * Shared by every instance and passed to each read so the reader knows to build a PushColumn.
     */
    static PushColumn cache_stColumn = new PushColumn();

    public GetColumnRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stColumn = (PushColumn) is.read(cache_stColumn, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stColumn != null) {
            os.write(this.stColumn, 0);
        }
        os.endWrite();
    }
}
