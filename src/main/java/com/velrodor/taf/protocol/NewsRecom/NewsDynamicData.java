/*
 * Holds the dynamics block: an int count at tag 0 and a OneDynamicData array at tag 1. It is
 * nested in NewsRecomAssemblyData at tag 3. The count is its own field, and nothing here ties it
 * to the array's length.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The dynamics block: the count and the events.
 */
public final class NewsDynamicData extends JceStruct {

    /**
     * One-element prototype shared by every instance; its type makes tag 1 come back as
     * OneDynamicData[].
     */
    static OneDynamicData[] cache_vDynamicData = new OneDynamicData[]{new OneDynamicData()};

    public int dataCount = 0;
    public OneDynamicData[] vDynamicData = null;

    public NewsDynamicData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.dataCount = is.read(this.dataCount, 0, false);
        this.vDynamicData = is.read(cache_vDynamicData, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.dataCount, 0);
        if (this.vDynamicData != null) {
            os.write(this.vDynamicData, 1);
        }
        os.endWrite();
    }
}
