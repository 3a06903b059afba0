/*
 * Flat per-stock record of 28 fields that HL2ListRsp carries as an array. readFrom pulls each tag
 * in ascending order into its field, and writeTo pushes them back in the same order. Only the four
 * string fields can be left out of the output, when null; the short, int, long and double fields
 * are written on every call. No field is computed from another, so one group can be set without
 * touching the others.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * One stock of a Level-2 list, written from the list screens that read it (see HL2ListReq): its key,
 * name and quote (change in percent), and the figures of its list: the eye's big orders (count,
 * volume, rate), the fund list's net amount and ratios, the signal light's signal (time, warning
 * type, count, four star ratings), a strategy tab's signal (name, time, change since, tab type and
 * status), the order lists' buy and sell orders (count, volume, amount). Fields sit at tags 0 to 27 in
 * declaration order; every tag is read as optional.
 */
public final class HL2Stock extends JceStruct {
   public short shtMarket;
   public String sCode;
   public String sName;
   public double dNowPrice;
   public double dChgRatio;
   public int iCount;
   public double dVolume;
   public double dRate;
   public double dNetAmount;
   public double dFirstRatio;
   public double dSecondRatio;
   public String sSignalName;
   public String sSignalTime;
   public int iWarningType;
   public int iSignalCount;
   public int iStar1;
   public int iStar2;
   public int iStar3;
   public int iStar4;
   public double dExtraChgRatio;
   public int iTabType;
   public int iStatus;
   public int iBuyCount;
   public long lBuyVolume;
   public double dBuyAmount;
   public int iSellCount;
   public long lSellVolume;
   public double dSellAmount;

   /**
    * Strings start empty rather than null, so a fresh instance writes all four string tags. Every
    * numeric field starts at zero.
    */
   public HL2Stock() {
      this.shtMarket = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.dNowPrice = 0.0d;
      this.dChgRatio = 0.0d;
      this.iCount = 0;
      this.dVolume = 0.0d;
      this.dRate = 0.0d;
      this.dNetAmount = 0.0d;
      this.dFirstRatio = 0.0d;
      this.dSecondRatio = 0.0d;
      this.sSignalName = "";
      this.sSignalTime = "";
      this.iWarningType = 0;
      this.iSignalCount = 0;
      this.iStar1 = 0;
      this.iStar2 = 0;
      this.iStar3 = 0;
      this.iStar4 = 0;
      this.dExtraChgRatio = 0.0d;
      this.iTabType = 0;
      this.iStatus = 0;
      this.iBuyCount = 0;
      this.lBuyVolume = 0L;
      this.dBuyAmount = 0.0d;
      this.iSellCount = 0;
      this.lSellVolume = 0L;
      this.dSellAmount = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each numeric read passes in the field's current value. readString at tags 1 and 2 does
      // not, so its result replaces the string outright.
      this.shtMarket = reader.readShort(this.shtMarket, 0, false);
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.dNowPrice = reader.readDouble(this.dNowPrice, 3, false);
      this.dChgRatio = reader.readDouble(this.dChgRatio, 4, false);
      // Tags 5 to 7 hold the count, volume and rate. dVolume is a double here, while the volumes
      // at tags 23 and 26 are longs.
      this.iCount = reader.readInt(this.iCount, 5, false);
      this.dVolume = reader.readDouble(this.dVolume, 6, false);
      this.dRate = reader.readDouble(this.dRate, 7, false);
      this.dNetAmount = reader.readDouble(this.dNetAmount, 8, false);
      this.dFirstRatio = reader.readDouble(this.dFirstRatio, 9, false);
      this.dSecondRatio = reader.readDouble(this.dSecondRatio, 10, false);
      // Tags 11 and 12 are the only strings after the name, so they are the only later fields that
      // writeTo may leave out.
      this.sSignalName = reader.readString(11, false);
      this.sSignalTime = reader.readString(12, false);
      this.iWarningType = reader.readInt(this.iWarningType, 13, false);
      this.iSignalCount = reader.readInt(this.iSignalCount, 14, false);
      this.iStar1 = reader.readInt(this.iStar1, 15, false);
      this.iStar2 = reader.readInt(this.iStar2, 16, false);
      this.iStar3 = reader.readInt(this.iStar3, 17, false);
      this.iStar4 = reader.readInt(this.iStar4, 18, false);
      // dExtraChgRatio sits at tag 19, between the star ints and iTabType. Each call names its tag
      // explicitly, so the Java declaration order matters only as far as the tags stay the same.
      this.dExtraChgRatio = reader.readDouble(this.dExtraChgRatio, 19, false);
      this.iTabType = reader.readInt(this.iTabType, 20, false);
      this.iStatus = reader.readInt(this.iStatus, 21, false);
      // Tags 22 to 27 repeat one pattern, first for buys and then for sells: an int count, a long
      // volume and a double amount. writeTo uses the same types, and both must stay in step for
      // the other side to decode them.
      this.iBuyCount = reader.readInt(this.iBuyCount, 22, false);
      this.lBuyVolume = reader.readLong(this.lBuyVolume, 23, false);
      this.dBuyAmount = reader.readDouble(this.dBuyAmount, 24, false);
      this.iSellCount = reader.readInt(this.iSellCount, 25, false);
      this.lSellVolume = reader.readLong(this.lSellVolume, 26, false);
      this.dSellAmount = reader.readDouble(this.dSellAmount, 27, false);
      // endRead's result is stored so that writeTo can pass it to startWrite, which carries it
      // from a decode to a re-encode.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Primitives are written even when they are zero, so to the receiver a zero price and a
      // price never set look the same.
      writer.writeShort(this.shtMarket, 0);
      // A null string skips its tag entirely, so the receiver finds the tag missing, which is not
      // the same as an empty string, which is still written.
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      writer.writeDouble(this.dNowPrice, 3);
      writer.writeDouble(this.dChgRatio, 4);
      writer.writeInt(this.iCount, 5);
      writer.writeDouble(this.dVolume, 6);
      writer.writeDouble(this.dRate, 7);
      writer.writeDouble(this.dNetAmount, 8);
      writer.writeDouble(this.dFirstRatio, 9);
      writer.writeDouble(this.dSecondRatio, 10);
      if (null != this.sSignalName) {
         writer.writeString(this.sSignalName, 11);
      }
      if (null != this.sSignalTime) {
         writer.writeString(this.sSignalTime, 12);
      }
      writer.writeInt(this.iWarningType, 13);
      writer.writeInt(this.iSignalCount, 14);
      writer.writeInt(this.iStar1, 15);
      writer.writeInt(this.iStar2, 16);
      writer.writeInt(this.iStar3, 17);
      writer.writeInt(this.iStar4, 18);
      writer.writeDouble(this.dExtraChgRatio, 19);
      writer.writeInt(this.iTabType, 20);
      writer.writeInt(this.iStatus, 21);
      writer.writeInt(this.iBuyCount, 22);
      writer.writeLong(this.lBuyVolume, 23);
      writer.writeDouble(this.dBuyAmount, 24);
      writer.writeInt(this.iSellCount, 25);
      writer.writeLong(this.lSellVolume, 26);
      writer.writeDouble(this.dSellAmount, 27);
      writer.endWrite();
   }
}
