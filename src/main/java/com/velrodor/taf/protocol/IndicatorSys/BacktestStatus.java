/*
 * Three-int record under tags 1 to 3, written and read in the same order with the JCE tagged
 * streams. Because it has only primitives, writeTo writes every tag on each call.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class BacktestStatus extends JceStruct {


    public int id;

    public int iIndexId;

    public int status;

    public BacktestStatus() {
        this.id = 0;
        this.iIndexId = 0;
        this.status = 0;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // A missing tag keeps the field's current value, which is 0 on a freshly built object.
        this.id = inputStream.readInt(this.id, 1, false);
        this.iIndexId = inputStream.readInt(this.iIndexId, 2, false);
        this.status = inputStream.readInt(this.status, 3, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        outputStream.writeInt(this.id, 1);
        outputStream.writeInt(this.iIndexId, 2);
        outputStream.writeInt(this.status, 3);
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    /**
     * Fills all three ints in tag order, for building an outgoing record.
     */
    public BacktestStatus(int id, int iIndexId, int status) {
        this.id = id;
        this.iIndexId = iIndexId;
        this.status = status;
    }
}
