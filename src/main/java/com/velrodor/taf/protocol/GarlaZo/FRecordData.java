/*
 * Holds an array of FRecord at tag 0. readFrom decodes it with a static one-element sample as the
 * type marker. writeTo writes it only when it is not null, so a fresh object encodes no fields.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The stocks recorded in a pool.
 */
public final class FRecordData extends JceStruct {

    static FRecord[] cache_vecRecordStk = new FRecord[]{new FRecord()};

    public FRecord[] vecRecordStk = null;

    public FRecordData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vecRecordStk = is.read(cache_vecRecordStk, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vecRecordStk != null) {
            os.write(this.vecRecordStk, 0);
        }
        os.endWrite();
    }
}
