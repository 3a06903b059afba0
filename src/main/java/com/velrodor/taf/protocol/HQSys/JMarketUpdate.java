/*
 * Wraps one array of JStockUpdate at tag 0; readFrom takes it from the stream's array read, and
 * writeTo writes it only when it is not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The code-table entries of one market.
 */
public final class JMarketUpdate extends JceStruct {

    /**
     * One default JStockUpdate, passed on each read and shared by every instance.
     */
    static JStockUpdate[] cache_vStockUpdate = new JStockUpdate[]{new JStockUpdate()};

    public JStockUpdate[] vStockUpdate = null;

    public JMarketUpdate() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vStockUpdate = is.read(cache_vStockUpdate, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vStockUpdate != null) {
            os.write(this.vStockUpdate, 0);
        }
        os.endWrite();
    }
}
