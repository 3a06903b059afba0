/*
 * Wraps an array of HPageInfo entries as one JCE struct with the list under tag 0. Each element is
 * encoded through HPageInfo's own readFrom and writeTo.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HPageInfoCache extends JceStruct {
    /**
     * Prototype array whose single default HPageInfo tells the stream which element type to build
     * when decoding tag 0.
     */
    static HPageInfo[] cache_pageList = new HPageInfo[1];
    public HPageInfo[] pageList = null;

    static {
        cache_pageList[0] = new HPageInfo();
    }

    public HPageInfoCache() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.pageList = _is.read(cache_pageList, 0, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // A null pageList, which is the default, omits tag 0 entirely, while an empty array is
        // still written.
        if (this.pageList != null) {
            _os.write(this.pageList, 0);
        }
        _os.finishWrite();
    }

    public HPageInfoCache(HPageInfo[] pageList) {
        this.pageList = pageList;
    }
}
