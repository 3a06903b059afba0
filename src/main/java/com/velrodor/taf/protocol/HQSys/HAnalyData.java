/*
 * Holds one record of price, amount and volume values, plus a date-time struct and a nested
 * HTogetherZhiShu struct, encoded as a JCE struct. readFrom reads tags 1 through 19 in ascending
 * order, and writeTo writes them in the same order with the same numbers. Tags 0 and 8 appear in
 * neither method. The two struct fields are written only when not null, while every numeric field
 * is written on each call, zeros included. The encoding differs by field (double, long, float,
 * int), so changing a field's Java type changes what goes on the wire.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAnalyData extends JceStruct {
   public HDateTime sttDateTime;
   public double fOpen;
   public double fHigh;
   public double fLow;
   public double fClose;
   public double fAmount;
   public long lVolume;
   public double dSettlementPrice;
   public HTogetherZhiShu sttZhiShu;
   public long uiAtpVolume;
   public double dAtpAmount;
   public long uiAtpTradeNum;
   public float fZhenfu;
   public float fTurnoverRate;
   public double fZTPrice;
   public double fDTPrice;
   public int uiAuctionvolume;
   public double fAucAmount;
   /**
    * Static templates passed to readStruct, shared by all instances and created when the class
    * loads.
    */
   static HDateTime cache_sttDateTime = new HDateTime();
   static HTogetherZhiShu cache_sttZhiShu = new HTogetherZhiShu();

   public HAnalyData() {
      // Both struct fields start null, so a default-constructed record encodes only its numeric
      // tags: 2–7, 9 and 11–19.
      this.sttDateTime = null;
      this.fOpen = 0.0D;
      this.fHigh = 0.0D;
      this.fLow = 0.0D;
      this.fClose = 0.0D;
      this.fAmount = 0.0D;
      this.lVolume = 0L;
      this.dSettlementPrice = 0.0D;
      this.sttZhiShu = null;
      this.uiAtpVolume = 0L;
      this.dAtpAmount = 0.0D;
      this.uiAtpTradeNum = 0L;
      this.fZhenfu = 0.0F;
      this.fTurnoverRate = 0.0F;
      this.fZTPrice = 0.0D;
      this.fDTPrice = 0.0D;
      this.uiAuctionvolume = 0;
      this.fAucAmount = 0.0D;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sttDateTime = (HDateTime)reader.readStruct(cache_sttDateTime, 1, false);
      // Each numeric read passes the field's current value as its default argument, with required
      // set to false.
      this.fOpen = reader.readDouble(this.fOpen, 2, false);
      this.fHigh = reader.readDouble(this.fHigh, 3, false);
      this.fLow = reader.readDouble(this.fLow, 4, false);
      this.fClose = reader.readDouble(this.fClose, 5, false);
      this.fAmount = reader.readDouble(this.fAmount, 6, false);
      this.lVolume = reader.readLong(this.lVolume, 7, false);
      // Tag 8 is skipped between lVolume and dSettlementPrice, and no field here receives a value
      // sent under 8.
      this.dSettlementPrice = reader.readDouble(this.dSettlementPrice, 9, false);
      this.sttZhiShu = (HTogetherZhiShu)reader.readStruct(cache_sttZhiShu, 10, false);
      this.uiAtpVolume = reader.readLong(this.uiAtpVolume, 11, false);
      this.dAtpAmount = reader.readDouble(this.dAtpAmount, 12, false);
      this.uiAtpTradeNum = reader.readLong(this.uiAtpTradeNum, 13, false);
      this.fZhenfu = reader.readFloat(this.fZhenfu, 14, false);
      this.fTurnoverRate = reader.readFloat(this.fTurnoverRate, 15, false);
      this.fZTPrice = reader.readDouble(this.fZTPrice, 16, false);
      this.fDTPrice = reader.readDouble(this.fDTPrice, 17, false);
      // uiAuctionvolume is an int read with readInt, whereas uiAtpVolume and uiAtpTradeNum are
      // longs read with readLong. Keep the writeTo call matched to the type.
      this.uiAuctionvolume = reader.readInt(this.uiAuctionvolume, 18, false);
      this.fAucAmount = reader.readDouble(this.fAucAmount, 19, false);
      // Kept so that writeTo can hand the same value to startWrite when this record is encoded
      // again.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sttDateTime) {
         writer.writeStruct(this.sttDateTime, 1);
      }

      writer.writeDouble(this.fOpen, 2);
      writer.writeDouble(this.fHigh, 3);
      writer.writeDouble(this.fLow, 4);
      writer.writeDouble(this.fClose, 5);
      writer.writeDouble(this.fAmount, 6);
      writer.writeLong(this.lVolume, 7);
      writer.writeDouble(this.dSettlementPrice, 9);
      if (null != this.sttZhiShu) {
         writer.writeStruct(this.sttZhiShu, 10);
      }

      writer.writeLong(this.uiAtpVolume, 11);
      writer.writeDouble(this.dAtpAmount, 12);
      writer.writeLong(this.uiAtpTradeNum, 13);
      writer.writeFloat(this.fZhenfu, 14);
      writer.writeFloat(this.fTurnoverRate, 15);
      writer.writeDouble(this.fZTPrice, 16);
      writer.writeDouble(this.fDTPrice, 17);
      writer.writeInt(this.uiAuctionvolume, 18);
      writer.writeDouble(this.fAucAmount, 19);
      writer.endWrite();
   }

   /**
    * Assigns all eighteen fields in declaration order. The struct arguments are stored as given,
    * so passing null leaves out tag 1 or tag 10 when the record is written.
    */
   public HAnalyData(HDateTime sttDateTime, double fOpen, double fHigh, double fLow, double fClose, double fAmount, long lVolume, double dSettlementPrice, HTogetherZhiShu sttZhiShu, long uiAtpVolume, double dAtpAmount, long uiAtpTradeNum, float fZhenfu, float fTurnoverRate, double fZTPrice, double fDTPrice, int uiAuctionvolume, double fAucAmount) {
      this.sttDateTime = sttDateTime;
      this.fOpen = fOpen;
      this.fHigh = fHigh;
      this.fLow = fLow;
      this.fClose = fClose;
      this.fAmount = fAmount;
      this.lVolume = lVolume;
      this.dSettlementPrice = dSettlementPrice;
      this.sttZhiShu = sttZhiShu;
      this.uiAtpVolume = uiAtpVolume;
      this.dAtpAmount = dAtpAmount;
      this.uiAtpTradeNum = uiAtpTradeNum;
      this.fZhenfu = fZhenfu;
      this.fTurnoverRate = fTurnoverRate;
      this.fZTPrice = fZTPrice;
      this.fDTPrice = fDTPrice;
      this.uiAuctionvolume = uiAuctionvolume;
      this.fAucAmount = fAucAmount;
   }
}
