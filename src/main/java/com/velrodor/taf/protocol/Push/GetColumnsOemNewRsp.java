/*
 * Carries a PushColumn array at tag 0; GetColumnRsp returns the same PushColumn struct singly. The
 * array is written only when non-null.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The answer of getColumnsByDVId: the columns with the user's unread counts and newest messages.
 */
public final class GetColumnsOemNewRsp extends JceStruct {
    /** the columns */
    public PushColumn[] vColumns = null;

    /**
     * One-element prototype shared by all instances; its type makes the read at tag 0 return
     * PushColumn[].
     */
    static PushColumn[] cache_vColumns = new PushColumn[]{new PushColumn()};

    public GetColumnsOemNewRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vColumns = is.read(cache_vColumns, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vColumns != null) {
            os.write(this.vColumns, 0);
        }
        os.endWrite();
    }
}
