/*
 * Carries a stock extension request in JCE tagged form, tags 0 to 13, with writeTo and readFrom
 * walking the fields in the same ascending tag order. Besides the header and ids, it can hold a
 * list of stocks, a raw byte bitmap and a two-level map keyed by string. Null object fields are
 * omitted on write, primitives are always written, and the static templates give readFrom the
 * types to decode into.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HStockExtReq extends JceStruct {
   public HHeaderInfo stHeader = null;
   public long lDate = 0L;
   public int iType = 0;
   public int iId = 0;
   public int iExt = 0;
   public String sExt = "";
   public HStockInfo[] vStock = null;
   public byte[] vBitmap = null;
   /**
    * Two-level map in which each string key holds its own Integer-to-Long map, written and read as
    * a nested map value under tag 8.
    */
   public Map<String, Map<Integer, Long>> mapMd5 = null;
   /**
    * bFromCache defaults to true, while bAll and bDetail default to false; all three are written
    * on every call.
    */
   public boolean bFromCache = true;
   public boolean bAll = false;
   public long lUniqueId = 0L;
   public Map<Integer, String> mapReq = null;
   public boolean bDetail = false;
   static HHeaderInfo defaultStHeader;
   static HStockInfo[] defaultVStock;
   static byte[] defaultVBitmap;
   static Map<String, Map<Integer, Long>> defaultMapMd5;
   static Map<Integer, String> defaultMapReq;

   public HStockExtReq() {
   }

   /**
    * Keeps the given arrays and maps by reference rather than copying them.
    */
   public HStockExtReq(HHeaderInfo stHeader, long lDate, int iType, int iId, int iExt, String sExt, HStockInfo[] vStock, byte[] vBitmap, Map<String, Map<Integer, Long>> mapMd5, boolean bFromCache, boolean bAll, long lUniqueId, Map<Integer, String> mapReq, boolean bDetail) {
      this.stHeader = stHeader;
      this.lDate = lDate;
      this.iType = iType;
      this.iId = iId;
      this.iExt = iExt;
      this.sExt = sExt;
      this.vStock = vStock;
      this.vBitmap = vBitmap;
      this.mapMd5 = mapMd5;
      this.bFromCache = bFromCache;
      this.bAll = bAll;
      this.lUniqueId = lUniqueId;
      this.mapReq = mapReq;
      this.bDetail = bDetail;
   }

   public void display(StringBuilder _os, int _level) {
   }

   /**
    * Primitive reads fall back to the current field value when a tag is absent. Struct, array,
    * bytes and map reads are given the static templates instead of the current fields.
    */
   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.stHeader = (HHeaderInfo)_is.readStruct(defaultStHeader, 0, false);
      this.lDate = _is.readLong(this.lDate, 1, false);
      this.iType = _is.readInt(this.iType, 2, false);
      this.iId = _is.readInt(this.iId, 3, false);
      this.iExt = _is.readInt(this.iExt, 4, false);
      this.sExt = _is.readString(5, false);
      this.vStock = (HStockInfo[])_is.readArray(defaultVStock, 6, false);
      // vBitmap is read as raw bytes, with the one-byte defaultVBitmap as its template.
      this.vBitmap = _is.readBytes(defaultVBitmap, 7, false);
      this.mapMd5 = (Map)_is.readMap(defaultMapMd5, 8, false);
      this.bFromCache = _is.readBoolean(this.bFromCache, 9, false);
      this.bAll = _is.readBoolean(this.bAll, 10, false);
      this.lUniqueId = _is.readLong(this.lUniqueId, 11, false);
      this.mapReq = (Map)_is.readMap(defaultMapReq, 12, false);
      this.bDetail = _is.readBoolean(this.bDetail, 13, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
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

      if (this.vStock != null) {
         _os.writeArray(this.vStock, 6);
      }

      if (this.vBitmap != null) {
         _os.writeBytes(this.vBitmap, 7);
      }

      if (this.mapMd5 != null) {
         _os.writeMap(this.mapMd5, 8);
      }

      // Tags 9, 10, 11 and 13 are written on every call, whatever their value.
      _os.writeBoolean(this.bFromCache, 9);
      _os.writeBoolean(this.bAll, 10);
      _os.writeLong(this.lUniqueId, 11);
      if (this.mapReq != null) {
         _os.writeMap(this.mapReq, 12);
      }

      _os.writeBoolean(this.bDetail, 13);
      _os.endWrite();
   }

   static {
      defaultStHeader = new HHeaderInfo();
      defaultVStock = new HStockInfo[1];
      defaultVStock[0] = new HStockInfo();
      defaultVBitmap = new byte[1];
      defaultVBitmap[0] = 0;
      // The nested template is built bottom up: an inner map with the single entry 0 to 0L is
      // placed under one key of the outer map. This gives readMap sample types for both levels.
      defaultMapMd5 = new HashMap();
      HashMap md5Map = new HashMap();
      md5Map.put(0, 0L);
      defaultMapMd5.put("", md5Map);
      defaultMapReq = new HashMap();
      defaultMapReq.put(0, "");
   }
}
