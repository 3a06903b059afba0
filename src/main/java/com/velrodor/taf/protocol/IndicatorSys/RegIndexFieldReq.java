/*
 * Registration request naming stocks and fields: a header at tag 0, two string arrays at tags 1
 * and 2, then int mode and ePushFlag at tags 3 and 4. A null header or null array is left out on
 * write. mode starts at 1, so a request built with the no-arg constructor sends 1 unless it is
 * changed. Static caches give readStruct a header template and give each string array read a
 * sample holding one empty string.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class RegIndexFieldReq extends JceStruct {
    static IndexHeaderInfo stHeaderCache;
    static String[] vStockCache;
    static String[] vFieldCache;
    static int modeCache = 0;
    static int ePushFlagCache = 0;
    public IndexHeaderInfo stHeader = null;
    public String[] vStock = null;
    public String[] vField = null;
    public int mode = 1;
    public int ePushFlag = 0;

    public RegIndexFieldReq() {
    }

    public RegIndexFieldReq(IndexHeaderInfo stHeader, String[] vStock, String[] vField, int mode, int ePushFlag) {
        this.stHeader = stHeader;
        this.vStock = vStock;
        this.vField = vField;
        this.mode = mode;
        this.ePushFlag = ePushFlag;
    }

    public final void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            _os.writeStruct(this.stHeader, 0);
        }

        if (this.vStock != null) {
            _os.writeArray(this.vStock, 1);
        }

        if (this.vField != null) {
            _os.writeArray(this.vField, 2);
        }

        _os.writeInt(this.mode, 3);
        _os.writeInt(this.ePushFlag, 4);
        _os.endWrite();
    }

    public final void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.stHeader = (IndexHeaderInfo) _is.readStruct(stHeaderCache, 0, false);
        // vStock and vField each use their own sample array, though both hold the same single
        // empty string.
        this.vStock = _is.readStringArray(vStockCache, 1, false);
        this.vField = _is.readStringArray(vFieldCache, 2, false);
        // The current mode, 1 on a freshly constructed instance, is passed as the default
        // argument.
        this.mode = _is.readInt(this.mode, 3, false);
        this.ePushFlag = _is.readInt(this.ePushFlag, 4, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        stHeaderCache = new IndexHeaderInfo();
        vStockCache = new String[1];
        vStockCache[0] = "";
        vFieldCache = new String[1];
        vFieldCache[0] = "";
        modeCache = 0;
        ePushFlagCache = 0;
    }
}
