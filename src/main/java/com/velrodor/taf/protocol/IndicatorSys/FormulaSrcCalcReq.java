/*
 * Carries a request to evaluate formula source against one stock, as a tagged struct with tags 1
 * to 12. readFrom fills the fields from the stream and writeTo emits them in the same ascending
 * tag order. On write, only the four reference fields (the two strings, the stock and the
 * parameter map) are skipped when null; the eight primitive fields are always written. The static
 * cache objects are type templates for the nested struct and map reads, and all instances share
 * them.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class FormulaSrcCalcReq extends JceStruct {
   /**
    * Template passed to readStruct for tag 2. It is static and shared by every instance, so code
    * must not change it.
    */
   static StockInfo cache_stock = new StockInfo();
   static int cache_emQXMode = 0;
   /**
    * Template passed to readMap for tag 12. The static block gives it one String-to-Double entry
    * as a sample of the key and value types.
    */
   static Map<String, Double> cache_mapParam = new HashMap();
   public String strSrc = "";
   public StockInfo stock = null;
   public String strUser = "";
   public short nPeriodType = 0;
   public int nRTMinStartDate = 0;
   public int nRTMinDayNum = 0;
   public int nStartDate = 0;
   public int nEndDate = 0;
   public int nKLineNum = 0;
   public boolean bClearFormulaData = true;
   /**
    * Starts at 1 on a new object. readFrom passes the current value as the fallback, so a stream
    * without tag 11 leaves it at 1.
    */
   public int emQXMode = 1;
   public Map<String, Double> mapParam = null;

   public FormulaSrcCalcReq() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.strSrc = _is.readString(1, false);
      this.stock = (StockInfo)_is.readStruct(cache_stock, 2, false);
      this.strUser = _is.readString(3, false);
      // Each primitive read passes the field's current value as the fallback for a missing tag.
      // For example, a fresh object decoded from a stream without tag 4 keeps nPeriodType at 0.
      this.nPeriodType = _is.readShort(this.nPeriodType, 4, false);
      this.nRTMinStartDate = _is.readInt(this.nRTMinStartDate, 5, false);
      this.nRTMinDayNum = _is.readInt(this.nRTMinDayNum, 6, false);
      this.nStartDate = _is.readInt(this.nStartDate, 7, false);
      this.nEndDate = _is.readInt(this.nEndDate, 8, false);
      this.nKLineNum = _is.readInt(this.nKLineNum, 9, false);
      this.bClearFormulaData = _is.readBoolean(this.bClearFormulaData, 10, false);
      this.emQXMode = _is.readInt(this.emQXMode, 11, false);
      this.mapParam = (Map)_is.readMap(cache_mapParam, 12, false);
      // Keeps the stream's double precision, so a later writeTo on this object encodes with the
      // same setting it was read with.
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      // A null reference leaves its tag out of the stream entirely; nothing is written in its
      // place.
      if (null != this.strSrc) {
         _os.writeString(this.strSrc, 1);
      }

      if (null != this.stock) {
         _os.writeStruct(this.stock, 2);
      }

      if (null != this.strUser) {
         _os.writeString(this.strUser, 3);
      }

      _os.writeShort(this.nPeriodType, 4);
      _os.writeInt(this.nRTMinStartDate, 5);
      _os.writeInt(this.nRTMinDayNum, 6);
      _os.writeInt(this.nStartDate, 7);
      _os.writeInt(this.nEndDate, 8);
      _os.writeInt(this.nKLineNum, 9);
      _os.writeBoolean(this.bClearFormulaData, 10);
      _os.writeInt(this.emQXMode, 11);
      if (null != this.mapParam) {
         _os.writeMap(this.mapParam, 12);
      }

      _os.endWrite();
   }

   /**
    * Stores every argument as given, with no copying or checks. A null string, stock or map passed
    * here makes that tag absent when written.
    */
   public FormulaSrcCalcReq(String strSrc, StockInfo stock, String strUser, short nPeriodType, int nRTMinStartDate, int nRTMinDayNum, int nStartDate, int nEndDate, int nKLineNum, boolean bClearFormulaData, int emQXMode, Map<String, Double> mapParam) {
      this.strSrc = strSrc;
      this.stock = stock;
      this.strUser = strUser;
      this.nPeriodType = nPeriodType;
      this.nRTMinStartDate = nRTMinStartDate;
      this.nRTMinDayNum = nRTMinDayNum;
      this.nStartDate = nStartDate;
      this.nEndDate = nEndDate;
      this.nKLineNum = nKLineNum;
      this.bClearFormulaData = bClearFormulaData;
      this.emQXMode = emQXMode;
      this.mapParam = mapParam;
   }

   static {
      // Gives the map template its single sample entry so tag 12 can be decoded as String keys and
      // Double values.
      cache_mapParam.put("", 0.0D);
   }
}
