/*
 * Describes one stock entry with 24 fields at tags 0 to 23: two structs, five ints, eight doubles,
 * two strings, two int arrays, two struct arrays, a boolean and two Integer-keyed maps. readFrom
 * walks tags 0 to 23 in order, and writeTo writes them in the same order. Every int, double and
 * the boolean are written unconditionally, and every object field only when it is non-null. Static
 * templates cover each struct, struct array, int array and map.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 23 in declaration order; every tag is read as optional.
 */
public final class FUltraShorttermStkIf extends JceStruct {
   /**
    * stk sits at tag 0 and starts null, so a default instance writes nothing for tag 0.
    */
   public StockInfo stk;
   public int iContinueBoard;
   /**
    * The eight doubles at tags 2 to 9 are always written, zeros included, so a receiver cannot
    * tell an unset double from a real 0.0.
    */
   public double dNowPrice;
   public double dOpenChgRatio;
   public double dChgRatio;
   public double dTurnOver;
   public double dFloatValue;
   public double dTotalMarketValue;
   public double dAttackWave;
   public double dTurnOverWave;
   public int iMaxConBoard;
   /**
    * eType and eFBType are plain ints at tags 12 and 13; no value is checked against any set here.
    */
   public int iIPODate;
   public int eType;
   public int eFBType;
   public String strStockZTReason;
   public String sSelectedReason;
   /**
    * vecTagType and vecOriPoolType are primitive int arrays, read with readIntArray and written
    * through the generic write overload rather than the writeArray used for the struct arrays.
    */
   public int[] vecTagType;
   public FZDTDetail[] vecDetail;
   /**
    * stBoard is a single FZDTBoardInfo struct at tag 18, lying between the two struct arrays at
    * tags 17 and 19.
    */
   public FZDTBoardInfo stBoard;
   public FBlockSimpleInfo[] vecBlk;
   public int[] vecOriPoolType;
   public boolean bUnOpenNewStock;
   /**
    * mapPoolLYB maps Integer keys to FLYBInfo at tag 22, and mapReason maps Integer keys to
    * strings at tag 23; both start null and are omitted from output until assigned.
    */
   public Map<Integer,FLYBInfo> mapPoolLYB;
   public Map<Integer,String> mapReason;
   static StockInfo cache_stk = new StockInfo();
   /**
    * One-element arrays holding 0, passed to readIntArray at tags 16 and 20 and shared by all
    * instances.
    */
   static int[] cache_vecTagType = new int[] {0};
   static FZDTDetail[] cache_vecDetail = new FZDTDetail[] {new FZDTDetail()};
   static FZDTBoardInfo cache_stBoard = new FZDTBoardInfo();
   static FBlockSimpleInfo[] cache_vecBlk = new FBlockSimpleInfo[] {new FBlockSimpleInfo()};
   static int[] cache_vecOriPoolType = new int[] {0};
   static Map<Integer,FLYBInfo> cache_mapPoolLYB;
   static Map<Integer,String> cache_mapReason;

   static {
      // Each map template gets one entry keyed 0: a fresh FLYBInfo for the struct map and an empty
      // string for the string map, giving readMap sample key and value objects.
      Map<Integer,FLYBInfo> m1 = new HashMap<>();
      m1.put(0, new FLYBInfo());
      cache_mapPoolLYB = m1;
      Map<Integer,String> m2 = new HashMap<>();
      m2.put(0, "");
      cache_mapReason = m2;
   }

   /**
    * Strings start as empty strings, and all arrays, structs and maps start as null. A default
    * instance therefore writes tags 1 to 15 and 21 but skips tags 0, 16 to 20, 22 and 23.
    */
   public FUltraShorttermStkIf() {
      this.stk = null;
      this.iContinueBoard = 0;
      this.dNowPrice = 0.0d;
      this.dOpenChgRatio = 0.0d;
      this.dChgRatio = 0.0d;
      this.dTurnOver = 0.0d;
      this.dFloatValue = 0.0d;
      this.dTotalMarketValue = 0.0d;
      this.dAttackWave = 0.0d;
      this.dTurnOverWave = 0.0d;
      this.iMaxConBoard = 0;
      this.iIPODate = 0;
      this.eType = 0;
      this.eFBType = 0;
      this.strStockZTReason = "";
      this.sSelectedReason = "";
      this.vecTagType = null;
      this.vecDetail = null;
      this.stBoard = null;
      this.vecBlk = null;
      this.vecOriPoolType = null;
      this.bUnOpenNewStock = false;
      this.mapPoolLYB = null;
      this.mapReason = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The result of readStruct, given cache_stk as its template, is cast to StockInfo before
      // assignment.
      this.stk = (StockInfo) reader.readStruct(cache_stk, 0, false);
      this.iContinueBoard = reader.readInt(this.iContinueBoard, 1, false);
      this.dNowPrice = reader.readDouble(this.dNowPrice, 2, false);
      this.dOpenChgRatio = reader.readDouble(this.dOpenChgRatio, 3, false);
      this.dChgRatio = reader.readDouble(this.dChgRatio, 4, false);
      this.dTurnOver = reader.readDouble(this.dTurnOver, 5, false);
      this.dFloatValue = reader.readDouble(this.dFloatValue, 6, false);
      this.dTotalMarketValue = reader.readDouble(this.dTotalMarketValue, 7, false);
      this.dAttackWave = reader.readDouble(this.dAttackWave, 8, false);
      this.dTurnOverWave = reader.readDouble(this.dTurnOverWave, 9, false);
      this.iMaxConBoard = reader.readInt(this.iMaxConBoard, 10, false);
      this.iIPODate = reader.readInt(this.iIPODate, 11, false);
      this.eType = reader.readInt(this.eType, 12, false);
      this.eFBType = reader.readInt(this.eFBType, 13, false);
      // readString takes no default, so the empty strings set by the constructor are not passed as
      // fallbacks for tags 14 and 15.
      this.strStockZTReason = reader.readString(14, false);
      this.sSelectedReason = reader.readString(15, false);
      this.vecTagType = reader.readIntArray(cache_vecTagType, 16, false);
      this.vecDetail = reader.readArray(cache_vecDetail, 17, false);
      this.stBoard = (FZDTBoardInfo) reader.readStruct(cache_stBoard, 18, false);
      this.vecBlk = reader.readArray(cache_vecBlk, 19, false);
      this.vecOriPoolType = reader.readIntArray(cache_vecOriPoolType, 20, false);
      // bUnOpenNewStock passes its current value as the default, so a missing tag 21 leaves false
      // after construction.
      this.bUnOpenNewStock = reader.readBoolean(this.bUnOpenNewStock, 21, false);
      // Both maps are read with the templates from the static block, and the returned maps replace
      // the fields.
      this.mapPoolLYB = reader.readMap(cache_mapPoolLYB, 22, false);
      this.mapReason = reader.readMap(cache_mapReason, 23, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // The precision stored by the last readFrom is given back here, so decoding and then
      // encoding carries it through.
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stk) {
         writer.writeStruct(this.stk, 0);
      }
      // Tags 1 to 13, every int and double, are written with no checks.
      writer.writeInt(this.iContinueBoard, 1);
      writer.writeDouble(this.dNowPrice, 2);
      writer.writeDouble(this.dOpenChgRatio, 3);
      writer.writeDouble(this.dChgRatio, 4);
      writer.writeDouble(this.dTurnOver, 5);
      writer.writeDouble(this.dFloatValue, 6);
      writer.writeDouble(this.dTotalMarketValue, 7);
      writer.writeDouble(this.dAttackWave, 8);
      writer.writeDouble(this.dTurnOverWave, 9);
      writer.writeInt(this.iMaxConBoard, 10);
      writer.writeInt(this.iIPODate, 11);
      writer.writeInt(this.eType, 12);
      writer.writeInt(this.eFBType, 13);
      // From tag 14 on, each object field is guarded by its own null check, so a partly filled
      // instance writes only the tags it holds.
      if (null != this.strStockZTReason) {
         writer.writeString(this.strStockZTReason, 14);
      }
      if (null != this.sSelectedReason) {
         writer.writeString(this.sSelectedReason, 15);
      }
      if (null != this.vecTagType) {
         writer.write(this.vecTagType, 16);
      }
      if (null != this.vecDetail) {
         writer.writeArray(this.vecDetail, 17);
      }
      if (null != this.stBoard) {
         writer.writeStruct(this.stBoard, 18);
      }
      if (null != this.vecBlk) {
         writer.writeArray(this.vecBlk, 19);
      }
      if (null != this.vecOriPoolType) {
         writer.write(this.vecOriPoolType, 20);
      }
      // The boolean at tag 21 sits between guarded fields yet is always written, so false is sent
      // explicitly.
      writer.writeBoolean(this.bUnOpenNewStock, 21);
      if (null != this.mapPoolLYB) {
         writer.writeMap(this.mapPoolLYB, 22);
      }
      if (null != this.mapReason) {
         writer.writeMap(this.mapReason, 23);
      }
      // endWrite comes only after all 24 tags, so any new field must be written before this call,
      // under a tag above 23.
      writer.endWrite();
   }
}
