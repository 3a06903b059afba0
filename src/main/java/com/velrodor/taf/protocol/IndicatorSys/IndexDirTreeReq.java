/*
 * Sends a header, a pid and a date at tags 0 to 2. The header is read through the shared
 * cache_stHeader template with a cast and written only when not null. pid and nDate are always
 * written.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the indicator directory under a parent node, as of a date.
 */
public final class IndexDirTreeReq extends JceStruct {

    /**
     * Shared by all instances and only passed to read as the type template.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

    public IndexHeaderInfo stHeader = null;
    /**
     * Has the same name and int type as IndexDirTree.pid.
     */
    public int pid = 0;
    public int nDate = 0;

    public IndexDirTreeReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this.pid = is.read(this.pid, 1, false);
        this.nDate = is.read(this.nDate, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        os.write(this.pid, 1);
        os.write(this.nDate, 2);
        os.endWrite();
    }
}
