/*
 * Holds one page of HPreMarketBriefSimple items under tag 0 plus an end flag, bEnd, under tag 1,
 * serialized over a JCE stream.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HSimplePageCache extends JceStruct {
    static HPreMarketBriefSimple[] cache_list = new HPreMarketBriefSimple[1];
    /**
     * Defaults to true. readFrom passes the current value as the fallback, so on a fresh instance
     * a stream without tag 1 leaves it true.
     */
    public boolean bEnd = true;
    public HPreMarketBriefSimple[] list = null;

    static {
        cache_list[0] = new HPreMarketBriefSimple();
    }

    public HSimplePageCache() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.list = _is.read(cache_list, 0, false);
        this.bEnd = _is.read(this.bEnd, 1, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        if (this.list != null) {
            // The list is written only when it is non-null, but bEnd is always written, whether
            // true or false.
            _os.write(this.list, 0);
        }
        _os.write(this.bEnd, 1);
        _os.finishWrite();
    }

    public HSimplePageCache(HPreMarketBriefSimple[] list, boolean bEnd) {
        this.list = list;
        this.bEnd = bEnd;
    }
}
