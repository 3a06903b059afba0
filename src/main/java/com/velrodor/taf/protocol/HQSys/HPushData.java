/*
 * Holds an int type and a nested HStockInfo as required tags 1 and 2, then name, time and uid
 * strings and a raw byte payload as optional tags 3 to 6. writeTo emits the optional tags only
 * when they are non-null, matching readFrom's non-required reads. Decoding the nested struct uses
 * the shared cache_stock instance as its template.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HPushData extends JceStruct {
    static int cache_eType = 0;
    /**
     * Static templates shared by every instance: cache_stock for tag 2 and the one-byte
     * cache_vData for tag 6.
     */
    static HStockInfo cache_stock = new HStockInfo();
    static byte[] cache_vData = new byte[1];
    public int eType;
    public String sName;
    public String sTime;
    public String sUid;
    public HStockInfo stock;
    public byte[] vData;

    static {
        cache_vData[0] = (byte) 0;
    }

    public HPushData() {
        this.eType = 0;
        this.stock = null;
        this.sName = "";
        this.sTime = "";
        this.sUid = "";
        this.vData = null;
    }

    public HPushData(int eType, HStockInfo stock, String sName, String sTime, String sUid, byte[] vData) {
        this.eType = 0;
        this.stock = null;
        this.sName = "";
        this.sTime = "";
        this.sUid = "";
        this.vData = null;
        this.eType = eType;
        this.stock = stock;
        this.sName = sName;
        this.sTime = sTime;
        this.sUid = sUid;
        this.vData = vData;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.eType, 1);
        // stock is written with no null check, unlike tags 3 to 6, and readFrom requires tag 2, so
        // a sender sets it before serializing.
        _os.writeStruct(this.stock, 2);
        if (this.sName != null) {
            _os.writeString(this.sName, 3);
        }
        if (this.sTime != null) {
            _os.writeString(this.sTime, 4);
        }
        if (this.sUid != null) {
            _os.writeString(this.sUid, 5);
        }
        if (this.vData != null) {
            _os.writeBytes(this.vData, 6);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.eType = _is.readInt(this.eType, 1, true);
        this.stock = (HStockInfo) _is.readStruct(cache_stock, 2, true);
        this.sName = _is.readString(3, false);
        this.sTime = _is.readString(4, false);
        this.sUid = _is.readString(5, false);
        this.vData = _is.readBytes(cache_vData, 6, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
