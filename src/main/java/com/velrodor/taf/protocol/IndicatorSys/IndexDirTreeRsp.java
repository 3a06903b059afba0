/*
 * Holds the IndexDirTree nodes as an array at tag 0. readFrom reads the array through a
 * one-element template, and writeTo writes it only when it is not null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The nodes of the indicator directory.
 */
public final class IndexDirTreeRsp extends JceStruct {

    static IndexDirTree[] cache_vTree = new IndexDirTree[]{new IndexDirTree()};

    /**
     * A null vTree writes nothing between the precision setup and endWrite, whereas an empty array
     * is still written.
     */
    public IndexDirTree[] vTree = null;

    public IndexDirTreeRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vTree = is.read(cache_vTree, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vTree != null) {
            os.write(this.vTree, 0);
        }
        os.endWrite();
    }
}
