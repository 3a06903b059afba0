/*
 * Wraps one ExtData at tag 0 and nothing else, so with extData left null the request encodes with
 * no fields.
 */
package com.velrodor.taf.protocol.Gnn;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for a stock's event prompts.
 */
public final class GetStockDetailEventPromptsReq extends JceStruct {

    static ExtData cache_extData = new ExtData();

    public ExtData extData = null;

    public GetStockDetailEventPromptsReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Reads through the overloaded read with the static ExtData template and casts the result
        // back to ExtData.
        this.extData = (ExtData) is.read(cache_extData, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.extData != null) {
            os.write(this.extData, 0);
        }
        os.endWrite();
    }
}
