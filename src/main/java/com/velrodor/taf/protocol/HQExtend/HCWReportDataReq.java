/*
 * Builds a query for report data: a header, date, type and id values, filters, a stock list,
 * column and sort choice, a paging window, a starting stock, a bitmap, and three maps, carried
 * under JCE tags 0 to 20. readFrom hands static template objects to readStruct, readArray,
 * readBytes and readMap so the stream knows each container's element types, and the static block
 * fills those templates with one sample entry each. writeTo skips every reference field that is
 * null. The default constructor leaves most of these null, so a fresh request writes only its
 * primitive fields and sExt. The endRead setting is kept for the next beginWrite.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class HCWReportDataReq extends JceStruct {
    /**
     * This is a static type template for tag 0 and is never assigned to stHeader directly.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
    public HHeaderInfo stHeader;

    public long lDate;

    public int iType;

    public int iId;

    public int iExt;

    public String sExt;

    static int[] cache_vFilterType = new int[]{0};
    public int[] vFilterType;

    /**
     * This template holds one default HStockInfo, which gives readArray the element type for tag
     * 7.
     */
    static HStockInfo[] cache_vStock = new HStockInfo[]{new HStockInfo()};
    public HStockInfo[] vStock;

    static int cache_eColumn = 0;
    public int eColumn;

    static int cache_eSort = 0;
    static HStockID cache_stFrom = new HStockID();
    /**
     * The single-byte template tells readBytes to build a byte array for tag 14.
     */
    static byte[] cache_vBitmap = new byte[]{0};
    static Map<Integer, Integer> cache_mapIncFlag = new HashMap();
    static Map<Integer, String> cache_mapReq = new HashMap();
    /**
     * This nested template maps a String key to a map from Integer to Long. The static block gives
     * it one inner entry so that both key and value types can be taken from it.
     */
    static Map<String, Map<Integer, Long>> cache_mapMd5 = new HashMap();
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

    public int reportDate;

    public Map<String, Map<Integer, Long>> mapMd5;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Reads happen in tag order from 0 to 20. Primitive fields pass their current value as the
        // fallback, while struct, array and map fields pass the static templates.
        this.stHeader = (HHeaderInfo) _is.readStruct(cache_stHeader, 0, false);
        this.lDate = _is.readLong(this.lDate, 1, false);
        this.iType = _is.readInt(this.iType, 2, false);
        this.iId = _is.readInt(this.iId, 3, false);
        this.iExt = _is.readInt(this.iExt, 4, false);
        this.sExt = _is.readString(5, false);
        this.vFilterType = _is.readIntArray(cache_vFilterType, 6, false);
        this.vStock = _is.readArray(cache_vStock, 7, false);
        this.eColumn = _is.readInt(this.eColumn, 8, false);
        this.eSort = _is.readInt(this.eSort, 9, false);
        this.iStart = _is.readInt(this.iStart, 10, false);
        this.iSize = _is.readInt(this.iSize, 11, false);
        this.bFromCache = _is.readBoolean(this.bFromCache, 12, false);
        this.stFrom = (HStockID) _is.readStruct(cache_stFrom, 13, false);
        this.vBitmap = _is.readBytes(cache_vBitmap, 14, false);
        this.mapIncFlag = _is.readMap(cache_mapIncFlag, 15, false);
        this.mapReq = _is.readMap(cache_mapReq, 16, false);
        this.bDetail = _is.readBoolean(this.bDetail, 17, false);
        this.iReqType = _is.readInt(this.iReqType, 18, false);
        this.reportDate = _is.readInt(this.reportDate, 19, false);
        // mapMd5 comes last at tag 20, so adding a field means using tag 21 in both methods.
        this.mapMd5 = _is.readMap(cache_mapMd5, 20, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        // Each null reference field (stHeader, sExt, vFilterType, vStock, stFrom, vBitmap and the
        // three maps) has its tag omitted, while primitives are always written.
        if (this.stHeader != null) {
            _os.writeStruct(this.stHeader, 0);
        }

        _os.writeLong(this.lDate, 1);
        _os.writeInt(this.iType, 2);
        _os.writeInt(this.iId, 3);
        _os.writeInt(this.iExt, 4);
        if (this.sExt != null) {
            _os.writeString(this.sExt, 5);
        }

        if (this.vFilterType != null) {
            _os.writeIntArray(this.vFilterType, 6);
        }

        if (this.vStock != null) {
            _os.writeArray(this.vStock, 7);
        }

        _os.writeInt(this.eColumn, 8);
        _os.writeInt(this.eSort, 9);
        _os.writeInt(this.iStart, 10);
        _os.writeInt(this.iSize, 11);
        _os.writeBoolean(this.bFromCache, 12);
        if (this.stFrom != null) {
            _os.writeStruct(this.stFrom, 13);
        }

        if (this.vBitmap != null) {
            _os.writeBytes(this.vBitmap, 14);
        }

        if (this.mapIncFlag != null) {
            _os.writeMap(this.mapIncFlag, 15);
        }

        if (this.mapReq != null) {
            _os.writeMap(this.mapReq, 16);
        }

        _os.writeBoolean(this.bDetail, 17);
        _os.writeInt(this.iReqType, 18);
        _os.writeInt(this.reportDate, 19);
        if (this.mapMd5 != null) {
            _os.writeMap(this.mapMd5, 20);
        }

        _os.endWrite();
    }

    public HCWReportDataReq() {
        this.stHeader = null;
        this.lDate = 0L;
        this.iType = 0;
        this.iId = 0;
        this.iExt = 0;
        this.sExt = "";
        this.vFilterType = null;
        this.vStock = null;
        this.eColumn = 0;
        // The defaults are not all zero: eSort starts at 1 and bFromCache starts as true. A
        // request built with this constructor sends those values unless the caller changes them.
        this.eSort = 1;
        this.iStart = 0;
        this.iSize = 0;
        this.bFromCache = true;
        this.stFrom = null;
        this.vBitmap = null;
        this.mapIncFlag = null;
        this.mapReq = null;
        this.bDetail = false;
        this.iReqType = 0;
        this.reportDate = 0;
        this.mapMd5 = null;
    }

    /**
     * The parameters follow the tag order from 0 to 20. Arrays and maps are stored by reference
     * with no checks.
     */
    public HCWReportDataReq(HHeaderInfo stHeader, long lDate, int iType, int iId, int iExt, String sExt, int[] vFilterType, HStockInfo[] vStock, int eColumn, int eSort, int iStart, int iSize, boolean bFromCache, HStockID stFrom, byte[] vBitmap, Map<Integer, Integer> mapIncFlag, Map<Integer, String> mapReq, boolean bDetail, int iReqType, int reportDate, Map<String, Map<Integer, Long>> mapMd5) {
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
        this.reportDate = reportDate;
        this.mapMd5 = mapMd5;
    }

    static {
        // Each template gets one sample entry, a zero int, an entry mapping 0 to 0, an entry
        // mapping 0 to "", and "" mapped to a map from 0 to 0L, so readMap and readIntArray can
        // tell the key and value types.
        cache_vFilterType[0] = 0;
        cache_mapIncFlag.put(0, 0);
        cache_mapReq.put(0, "");
        Map<Integer, Long> md5 = new HashMap();
        md5.put(0, 0L);
        cache_mapMd5.put("", md5);
    }
}
