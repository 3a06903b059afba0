/*
 * Carries a formula id, a name, a graph string and an array of DrawlineItem entries at tags 0 to
 * 3. readFrom reads them in order, taking the array through the one-element cache_vItem template.
 * writeTo always writes formulaID and writes the other three only when they are not null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * How an indicator formula is drawn: its id, name and graph, and the line items.
 */
public final class IndexDrawlineConfig extends JceStruct {

    static DrawlineItem[] cache_vItem = new DrawlineItem[]{new DrawlineItem()};

    public int formulaID = 0;
    public String name = "";
    public String graph = "";
    /**
     * Starts null while name and graph start empty, so a fresh config writes tags 0 to 2 but not
     * tag 3.
     */
    public DrawlineItem[] vItem = null;

    public IndexDrawlineConfig() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.formulaID = is.read(this.formulaID, 0, false);
        this.name = is.readString(1, false);
        this.graph = is.readString(2, false);
        this.vItem = is.read(cache_vItem, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.formulaID, 0);
        if (this.name != null) {
            os.write(this.name, 1);
        }
        if (this.graph != null) {
            os.write(this.graph, 2);
        }
        if (this.vItem != null) {
            os.write(this.vItem, 3);
        }
        os.endWrite();
    }
}
