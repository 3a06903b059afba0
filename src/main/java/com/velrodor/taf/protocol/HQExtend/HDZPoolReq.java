/*
 * Request holding an optional header, a date, an optional int array, an optional byte array and a
 * flag, under tags 0 to 4. A null header or array is left out when writing. On reading, tags 1 and
 * 4 fall back to the field's current value, so a fresh object that lacks tag 4 keeps bOnlyStat as
 * true.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HDZPoolReq extends JceStruct {

    public HHeaderInfo stHeader = null;
    public int iDate = 0;
    public int[] vExt = null;
    public byte[] vBitmap = null;
    public boolean bOnlyStat = true;

    public HDZPoolReq() {
    }

    public HDZPoolReq(HHeaderInfo stHeader, int iDate, int[] vExt, byte[] vBitmap, boolean bOnlyStat) {
        this.stHeader = stHeader;
        this.iDate = iDate;
        this.vExt = vExt;
        this.vBitmap = vBitmap;
        this.bOnlyStat = bOnlyStat;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != stHeader) {
            _os.writeStruct(stHeader, 0);
        }
        _os.writeInt(iDate, 1);
        if (null != vExt) {
            _os.writeIntArray(vExt, 2);
        }
        if (null != vBitmap) {
            _os.writeBytes(vBitmap, 3);
        }
        _os.writeBoolean(bOnlyStat, 4);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        stHeader = (HHeaderInfo) _is.readStruct(stHeaderCache, 0, false);
        iDate = _is.readInt(iDate, 1, false);
        // The int array and byte array reads take the static one-element sample arrays declared
        // below as their type templates. These samples are shared across every instance.
        vExt = _is.readIntArray(vExtCache, 2, false);
        vBitmap = _is.readBytes(vBitmapCache, 3, false);
        bOnlyStat = _is.readBoolean(bOnlyStat, 4, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    static HHeaderInfo stHeaderCache = new HHeaderInfo();
    static int[] vExtCache = new int[1];

    static {
        vExtCache[0] = 0;
    }
    static byte[] vBitmapCache;

    static {
        vBitmapCache = new byte[1];
        vBitmapCache[0] = 0;
    }

    public void display(StringBuilder _os, int _level) {
    }
}
