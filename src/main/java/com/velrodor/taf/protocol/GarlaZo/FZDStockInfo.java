/*
 * Carries one stock record of nineteen fields at tags 0 to 18: booleans, ints, a long, doubles,
 * two strings, a nested FZDTBoardInfo and an FBlockSimpleInfo array. readFrom walks the tags in
 * declaration order with a typed read for each field, using static templates for the nested struct
 * and the array. writeTo mirrors that order. Primitive fields are always written, while the two
 * strings, stBoard and vecBlk are written only when they are not null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 18 in declaration order; every tag is read as optional.
 */
public final class FZDStockInfo extends JceStruct {
   public boolean bIsST;
   public boolean bUnOpenNewStock;
   public int iMarket;
   public String sCode;
   public double dNowPrice;
   public double dChgRatio;
   public double dTurnOver;
   public boolean bIsZt;
   public int iContinueBoard;
   public int iDetailNum;
   public int eType;
   public String strStockZTReason;
   public int iLastZDTime;
   public int iFirstZDTime;
   public long lLastZDTVol;
   public FZDTBoardInfo stBoard;
   public double dTotalMarketValue;
   public double dFloatValue;
   public FBlockSimpleInfo[] vecBlk;
   /**
    * Template for tag 15; readStruct returns an object that readFrom casts to FZDTBoardInfo.
    */
   static FZDTBoardInfo cache_stBoard = new FZDTBoardInfo();
   /**
    * One-element template that gives readArray the FBlockSimpleInfo element type for tag 18.
    */
   static FBlockSimpleInfo[] cache_vecBlk = new FBlockSimpleInfo[] {new FBlockSimpleInfo()};

   /**
    * Strings start empty while stBoard and vecBlk start null, so a fresh instance writes tags 3
    * and 11 but omits 15 and 18.
    */
   public FZDStockInfo() {
      this.bIsST = false;
      this.bUnOpenNewStock = false;
      this.iMarket = 0;
      this.sCode = "";
      this.dNowPrice = 0.0d;
      this.dChgRatio = 0.0d;
      this.dTurnOver = 0.0d;
      this.bIsZt = false;
      this.iContinueBoard = 0;
      this.iDetailNum = 0;
      this.eType = 0;
      this.strStockZTReason = "";
      this.iLastZDTime = 0;
      this.iFirstZDTime = 0;
      this.lLastZDTVol = 0L;
      this.stBoard = null;
      this.dTotalMarketValue = 0.0d;
      this.dFloatValue = 0.0d;
      this.vecBlk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Booleans, ints, longs and doubles each have their own read method, and the call must match
      // the type written at that tag; bIsST at 0 and bUnOpenNewStock at 1 are booleans on both
      // sides.
      this.bIsST = reader.readBoolean(this.bIsST, 0, false);
      this.bUnOpenNewStock = reader.readBoolean(this.bUnOpenNewStock, 1, false);
      this.iMarket = reader.readInt(this.iMarket, 2, false);
      // readString takes no default argument, unlike the primitive reads around it.
      this.sCode = reader.readString(3, false);
      this.dNowPrice = reader.readDouble(this.dNowPrice, 4, false);
      this.dChgRatio = reader.readDouble(this.dChgRatio, 5, false);
      this.dTurnOver = reader.readDouble(this.dTurnOver, 6, false);
      this.bIsZt = reader.readBoolean(this.bIsZt, 7, false);
      this.iContinueBoard = reader.readInt(this.iContinueBoard, 8, false);
      this.iDetailNum = reader.readInt(this.iDetailNum, 9, false);
      this.eType = reader.readInt(this.eType, 10, false);
      // Tag 11 is read with readString, like tag 3; changing either to another type would need a
      // matching change in writeTo at the same tag.
      this.strStockZTReason = reader.readString(11, false);
      this.iLastZDTime = reader.readInt(this.iLastZDTime, 12, false);
      this.iFirstZDTime = reader.readInt(this.iFirstZDTime, 13, false);
      // readLong keeps tag 14 as a 64-bit value, while the neighbouring time fields use int.
      this.lLastZDTVol = reader.readLong(this.lLastZDTVol, 14, false);
      // The cast only holds because the template and the cast target are both FZDTBoardInfo; if
      // they differed, the cast would fail at runtime.
      this.stBoard = (FZDTBoardInfo) reader.readStruct(cache_stBoard, 15, false);
      this.dTotalMarketValue = reader.readDouble(this.dTotalMarketValue, 16, false);
      this.dFloatValue = reader.readDouble(this.dFloatValue, 17, false);
      this.vecBlk = reader.readArray(cache_vecBlk, 18, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      // Writing follows tags 0 to 18 in the same order as readFrom, so the output lists tags in
      // ascending order.
      writer.startWrite(this._jce_double_precision_);
      writer.writeBoolean(this.bIsST, 0);
      writer.writeBoolean(this.bUnOpenNewStock, 1);
      writer.writeInt(this.iMarket, 2);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 3);
      }
      writer.writeDouble(this.dNowPrice, 4);
      writer.writeDouble(this.dChgRatio, 5);
      writer.writeDouble(this.dTurnOver, 6);
      writer.writeBoolean(this.bIsZt, 7);
      writer.writeInt(this.iContinueBoard, 8);
      writer.writeInt(this.iDetailNum, 9);
      writer.writeInt(this.eType, 10);
      if (null != this.strStockZTReason) {
         writer.writeString(this.strStockZTReason, 11);
      }
      writer.writeInt(this.iLastZDTime, 12);
      writer.writeInt(this.iFirstZDTime, 13);
      writer.writeLong(this.lLastZDTVol, 14);
      // Only object fields are guarded: a null stBoard or vecBlk drops tag 15 or 18, while the
      // doubles at 16 and 17 are still written.
      if (null != this.stBoard) {
         writer.writeStruct(this.stBoard, 15);
      }
      writer.writeDouble(this.dTotalMarketValue, 16);
      writer.writeDouble(this.dFloatValue, 17);
      if (null != this.vecBlk) {
         writer.writeArray(this.vecBlk, 18);
      }
      writer.endWrite();
   }
}
