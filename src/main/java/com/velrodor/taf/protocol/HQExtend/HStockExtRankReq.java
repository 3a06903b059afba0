/*
 * Carries a stock ranking request in JCE tagged binary form. writeTo emits each field under a
 * fixed tag from 0 to 22, and readFrom reads the same tags back in the same ascending order. Null
 * object fields are left out of the output, while primitive fields are always written. The static
 * templates built in the static block are handed to the stream's struct, array and map reads as
 * type templates.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HStockExtRankReq extends JceStruct {
   public HHeaderInfo stHeader = null;
   public long lDate = 0L;
   public int iType = 0;
   public int iId = 0;
   public int iExt = 0;
   public String sExt = "";
   public int[] vFilterType = null;
   public HStockInfo[] vStock = null;
   public int eColumn = 0;
   public int eSort = 0;
   public int iStart = 0;
   public int iSize = 0;
   /**
    * Defaults to true, unlike the other flags, so a request built with the no-argument constructor
    * writes true under tag 12.
    */
   public boolean bFromCache = true;
   public HStockID stFrom = null;
   public long lUniqueId = 0L;
   public Map<Integer, Integer> mapIncFlag = null;
   public Map<Integer, String> mapReq = null;
   public int iRetControl = 0;
   public int iSaveFlag = 0;
   public int iRepairDate = 0;
   public Map<Integer, Integer> mapExcluFlag = null;
   public HStockInfo[] vIncStock = null;
   public Map<Integer, String[]> mapIncFlag2 = null;
   /**
    * Type templates for readFrom, set once in the static block and shared by every instance.
    */
   static HHeaderInfo defaultStHeader;
   static int[] defaultVFilterType;
   static HStockInfo[] defaultVStock;
   static int defaultEColumn;
   static int defaultESort;
   static HStockID defaultStFrom;
   static Map<Integer, Integer> defaultMapIncFlag;
   static Map<Integer, String> defaultMapReq;
   static Map<Integer, Integer> defaultMapExcluFlag;
   static HStockInfo[] defaultVIncStock;
   static Map<Integer, String[]> defaultMapIncFlag2;

   public HStockExtRankReq() {
   }

   /**
    * Stores each argument as given, so arrays and maps are kept by reference, not copied. Later
    * changes by the caller show up in what writeTo encodes.
    */
   public HStockExtRankReq(HHeaderInfo stHeader, long lDate, int iType, int iId, int iExt, String sExt, int[] vFilterType, HStockInfo[] vStock, int eColumn, int eSort, int iStart, int iSize, boolean bFromCache, HStockID stFrom, long lUniqueId, Map<Integer, Integer> mapIncFlag, Map<Integer, String> mapReq, int iRetControl, int iSaveFlag, int iRepairDate, Map<Integer, Integer> mapExcluFlag, HStockInfo[] vIncStock, Map<Integer, String[]> mapIncFlag2) {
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
      this.lUniqueId = lUniqueId;
      this.mapIncFlag = mapIncFlag;
      this.mapReq = mapReq;
      this.iRetControl = iRetControl;
      this.iSaveFlag = iSaveFlag;
      this.iRepairDate = iRepairDate;
      this.mapExcluFlag = mapExcluFlag;
      this.vIncStock = vIncStock;
      this.mapIncFlag2 = mapIncFlag2;
   }

   public void display(StringBuilder _os, int _level) {
   }

   /**
    * Each read uses the tag that writeTo uses for the same field and marks it as not required.
    * Primitive reads pass the field's current value as the fallback, so a tag missing from the
    * input leaves that field unchanged; for example, iSize stays 0 on a fresh instance.
    */
   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.stHeader = (HHeaderInfo)_is.readStruct(defaultStHeader, 0, false);
      this.lDate = _is.readLong(this.lDate, 1, false);
      this.iType = _is.readInt(this.iType, 2, false);
      this.iId = _is.readInt(this.iId, 3, false);
      this.iExt = _is.readInt(this.iExt, 4, false);
      this.sExt = _is.readString(5, false);
      this.vFilterType = _is.readIntArray(defaultVFilterType, 6, false);
      this.vStock = (HStockInfo[])_is.readArray(defaultVStock, 7, false);
      this.eColumn = _is.readInt(this.eColumn, 8, false);
      this.eSort = _is.readInt(this.eSort, 9, false);
      this.iStart = _is.readInt(this.iStart, 10, false);
      this.iSize = _is.readInt(this.iSize, 11, false);
      this.bFromCache = _is.readBoolean(this.bFromCache, 12, false);
      this.stFrom = (HStockID)_is.readStruct(defaultStFrom, 13, false);
      this.lUniqueId = _is.readLong(this.lUniqueId, 14, false);
      this.mapIncFlag = (Map)_is.readMap(defaultMapIncFlag, 15, false);
      this.mapReq = (Map)_is.readMap(defaultMapReq, 16, false);
      this.iRetControl = _is.readInt(this.iRetControl, 17, false);
      this.iSaveFlag = _is.readInt(this.iSaveFlag, 18, false);
      this.iRepairDate = _is.readInt(this.iRepairDate, 19, false);
      this.mapExcluFlag = (Map)_is.readMap(defaultMapExcluFlag, 20, false);
      this.vIncStock = (HStockInfo[])_is.readArray(defaultVIncStock, 21, false);
      this.mapIncFlag2 = (Map)_is.readMap(defaultMapIncFlag2, 22, false);
      // Records the input stream's double-precision setting so that a later writeTo of this object
      // encodes with the same setting.
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      // Applies the precision recorded by readFrom, or whatever the inherited field holds on a
      // fresh object, before any field is written.
      _os.setDoublePrecision(this._jce_double_precision_);
      // Null object fields are skipped, so their tag is absent from the output and the reader
      // falls back for that tag.
      if (this.stHeader != null) {
         _os.writeStruct(this.stHeader, 0);
      }

      // Primitive fields are passed to the stream on every call, zeros included: tags 1 to 4, 8 to
      // 12, 14 and 17 to 19.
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

      _os.writeLong(this.lUniqueId, 14);
      if (this.mapIncFlag != null) {
         _os.writeMap(this.mapIncFlag, 15);
      }

      if (this.mapReq != null) {
         _os.writeMap(this.mapReq, 16);
      }

      _os.writeInt(this.iRetControl, 17);
      _os.writeInt(this.iSaveFlag, 18);
      _os.writeInt(this.iRepairDate, 19);
      if (this.mapExcluFlag != null) {
         _os.writeMap(this.mapExcluFlag, 20);
      }

      if (this.vIncStock != null) {
         _os.writeArray(this.vIncStock, 21);
      }

      if (this.mapIncFlag2 != null) {
         _os.writeMap(this.mapIncFlag2, 22);
      }

      // Ends the write after the last tag, 22, matching the beginRead that opens readFrom.
      _os.endWrite();
   }

   static {
      // Each collection template holds exactly one sample element. For example, defaultMapIncFlag
      // maps 0 to 0 and defaultVStock holds one empty HStockInfo, so each read has concrete key
      // and value types to decode against.
      defaultStHeader = new HHeaderInfo();
      defaultVFilterType = new int[]{0};
      defaultVStock = new HStockInfo[1];
      defaultVStock[0] = new HStockInfo();
      defaultEColumn = 0;
      defaultESort = 0;
      defaultStFrom = new HStockID();
      defaultMapIncFlag = new HashMap();
      defaultMapIncFlag.put(0, 0);
      defaultMapReq = new HashMap();
      defaultMapReq.put(0, "");
      defaultMapExcluFlag = new HashMap();
      defaultMapExcluFlag.put(0, 0);
      defaultVIncStock = new HStockInfo[1];
      defaultVIncStock[0] = new HStockInfo();
      defaultMapIncFlag2 = new HashMap();
      defaultMapIncFlag2.put(0, new String[]{""});
   }
}
