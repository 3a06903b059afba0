/*
 * Holds a nineteen-field request under JCE tags 0 to 18: a header, a long lDate, several ints
 * including iStart and iSize, a string, an int array, an HStockInfo array, three booleans, a
 * starting HStockID, a byte array and two Integer-keyed maps. readFrom and writeTo visit the tags
 * in ascending order and must stay in step. The static cache fields give the reader a sample of
 * every nested type, including one entry per map. Reference fields that are null are omitted on
 * write, while primitives are always written.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HStockExtDetailReq extends JceStruct {
    static HHeaderInfo cache_stHeader;
    static int[] cache_vFilterType;
    static HStockInfo[] cache_vStock;
    static int cache_eColumn;
    static int cache_eSort;
    static HStockID cache_stFrom;
    static byte[] cache_vBitmap;
    static Map<Integer, Integer> cache_mapIncFlag;
    static Map<Integer, String> cache_mapReq;
    public HHeaderInfo stHeader;
    public long lDate;
    public int iType;
    public int iId;
    public int iExt;
    public String sExt;
    public int[] vFilterType;
    public HStockInfo[] vStock;
    public int eColumn;
    public int eSort;
    public int iStart;
    public int iSize;
    public boolean bFromCache;
    public HStockID stFrom;
    public byte[] vBitmap;
    public Map<Integer, Integer> mapIncFlag;
    public Map<Integer, String> mapReq;
    public boolean bDetail;
    public int iReqType;

    /**
     * bFromCache is the only flag that defaults to true. sExt is empty rather than null, so tag 5
     * is written by default, while every array, map and nested struct starts null and is skipped.
     */
    public HStockExtDetailReq() {
        this.stHeader = null;
        this.lDate = 0L;
        this.iType = 0;
        this.iId = 0;
        this.iExt = 0;
        this.sExt = "";
        this.vFilterType = null;
        this.vStock = null;
        this.eColumn = 0;
        this.eSort = 0;
        this.iStart = 0;
        this.iSize = 0;
        this.bFromCache = true;
        this.stFrom = null;
        this.vBitmap = null;
        this.mapIncFlag = null;
        this.mapReq = null;
        this.bDetail = false;
        this.iReqType = 0;
    }

    /**
     * Arrays and maps are stored by reference, so later changes the caller makes to them show up
     * in what writeTo emits.
     */
    public HStockExtDetailReq(HHeaderInfo stHeader, long lDate, int iType, int iId, int iExt, String sExt, int[] vFilterType, HStockInfo[] vStock, int eColumn, int eSort, int iStart, int iSize, boolean bFromCache, HStockID stFrom, byte[] vBitmap, Map<Integer, Integer> mapIncFlag, Map<Integer, String> mapReq, boolean bDetail, int iReqType) {
        this.stHeader = stHeader;
        this.lDate = lDate;
        this.iType = iType;
        this.iId = iId;
        this.iExt = iExt;
        this.sExt = sExt;
        this.vFilterType = vFilterType;
        this.vStock = vStock;
        this.eColumn = eColumn;
        this.eSort = eSort;
        this.iStart = iStart;
        this.iSize = iSize;
        this.bFromCache = bFromCache;
        this.stFrom = stFrom;
        this.vBitmap = vBitmap;
        this.mapIncFlag = mapIncFlag;
        this.mapReq = mapReq;
        this.bDetail = bDetail;
        this.iReqType = iReqType;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // stHeader and stFrom are different struct types, and each has its own static sample.
        this.stHeader = (HHeaderInfo) _is.readStruct(cache_stHeader, 0, false);
        this.lDate = _is.readLong(lDate, 1, false);
        this.iType = _is.readInt(iType, 2, false);
        this.iId = _is.readInt(iId, 3, false);
        this.iExt = _is.readInt(iExt, 4, false);
        this.sExt = _is.readString(5, false);
        // Int arrays, byte arrays and maps each have their own read method, and the static sample
        // passed in fixes the element type each one returns.
        this.vFilterType = _is.readIntArray(cache_vFilterType, 6, false);
        this.vStock = _is.readArray(cache_vStock, 7, false);
        this.eColumn = _is.readInt(eColumn, 8, false);
        this.eSort = _is.readInt(eSort, 9, false);
        this.iStart = _is.readInt(iStart, 10, false);
        this.iSize = _is.readInt(iSize, 11, false);
        this.bFromCache = _is.readBoolean(bFromCache, 12, false);
        this.stFrom = (HStockID) _is.readStruct(cache_stFrom, 13, false);
        this.vBitmap = _is.readBytes(cache_vBitmap, 14, false);
        // Because Java erases generic types, the single entry in each sample map is what carries
        // the key and value types at runtime: Integer to Integer for mapIncFlag and Integer to
        // String for mapReq.
        this.mapIncFlag = _is.readMap(cache_mapIncFlag, 15, false);
        this.mapReq = _is.readMap(cache_mapReq, 16, false);
        this.bDetail = _is.readBoolean(bDetail, 17, false);
        this.iReqType = _is.readInt(iReqType, 18, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.stHeader) {
            _os.writeStruct(this.stHeader, 0);
        }
        _os.writeLong(this.lDate, 1);
        _os.writeInt(this.iType, 2);
        _os.writeInt(this.iId, 3);
        _os.writeInt(this.iExt, 4);
        if (null != this.sExt) {
            _os.writeString(this.sExt, 5);
        }
        if (null != this.vFilterType) {
            _os.writeIntArray(this.vFilterType, 6);
        }
        if (null != this.vStock) {
            _os.writeArray(this.vStock, 7);
        }
        _os.writeInt(this.eColumn, 8);
        _os.writeInt(this.eSort, 9);
        _os.writeInt(this.iStart, 10);
        _os.writeInt(this.iSize, 11);
        // bFromCache is always written, so a receiver sees true unless the caller sets it to
        // false.
        _os.writeBoolean(this.bFromCache, 12);
        if (null != this.stFrom) {
            _os.writeStruct(this.stFrom, 13);
        }
        if (null != this.vBitmap) {
            _os.writeBytes(this.vBitmap, 14);
        }
        if (null != this.mapIncFlag) {
            _os.writeMap(this.mapIncFlag, 15);
        }
        if (null != this.mapReq) {
            _os.writeMap(this.mapReq, 16);
        }
        _os.writeBoolean(this.bDetail, 17);
        _os.writeInt(this.iReqType, 18);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }

    static {
        cache_stHeader = new HHeaderInfo();
        // Each array template has one element, which is zero for both the int array and the byte
        // array.
        cache_vFilterType = new int[1];
        cache_vFilterType[0] = 0;
        cache_vStock = new HStockInfo[1];
        cache_vStock[0] = new HStockInfo();
        cache_eColumn = 0;
        cache_eSort = 0;
        cache_stFrom = new HStockID();
        cache_vBitmap = new byte[1];
        cache_vBitmap[0] = 0;
        // The templates use a raw HashMap, and the single put gives each map one Integer key and
        // one value of the declared value type.
        cache_mapIncFlag = new HashMap();
        cache_mapIncFlag.put(0, 0);
        cache_mapReq = new HashMap();
        cache_mapReq.put(0, "");
    }
}
