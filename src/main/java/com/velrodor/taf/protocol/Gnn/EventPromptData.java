/*
 * Two strings, title at tag 0 and summary at tag 1, used six times over by
 * GetStockDetailEventPromptsRsp. Each string is skipped on write only when it has been set to
 * null.
 */
package com.velrodor.taf.protocol.Gnn;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One event prompt of a stock: its title and summary.
 */
public final class EventPromptData extends JceStruct {

    public String title = "";
    public String summary = "";

    public EventPromptData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Each read replaces the field with the value the reader returns, because the initializer
        // is not passed in.
        this.title = is.readString(0, false);
        this.summary = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.title != null) {
            os.write(this.title, 0);
        }
        if (this.summary != null) {
            os.write(this.summary, 1);
        }
        os.endWrite();
    }
}
