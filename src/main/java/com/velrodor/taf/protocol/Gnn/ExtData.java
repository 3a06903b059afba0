/*
 * A stock code at tag 0 and an int mode at tag 1, forming the payload that
 * GetStockDetailEventPromptsReq sends at its tag 0.
 */
package com.velrodor.taf.protocol.Gnn;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The stock that event prompts are asked for, and the prompt mode.
 */
public final class ExtData extends JceStruct {

    public String stockCode = "";
    public int mode = 0;

    public ExtData() {
    }

    /**
     * Takes both values as given, with no check on the code or on the range of mode.
     */
    public ExtData(String stockCode, int mode) {
        this.stockCode = stockCode;
        this.mode = mode;
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stockCode = is.readString(0, false);
        this.mode = is.read(this.mode, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stockCode != null) {
            os.write(this.stockCode, 0);
        }
        // mode is written on every call, while the code is skipped only when it is null.
        os.write(this.mode, 1);
        os.endWrite();
    }
}
