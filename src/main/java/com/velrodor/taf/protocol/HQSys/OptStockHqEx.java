/*
 * Holds one row of 43 scalar and string fields plus four nested references, and converts it to and
 * from the Jce tagged stream. readFrom walks tags 0 to 46 in ascending order, and writeTo writes
 * the same tags in the same order. A tag number therefore has to change in both methods together,
 * or a round trip lands values in the wrong fields. Primitive fields are always written, while the
 * two strings and the four nested values are written only when non-null. The inherited precision
 * flag returned by endRead is handed back to startWrite, which links a read to the next write.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 46 in declaration order; every tag is read as optional.
 */
public final class OptStockHqEx extends JceStruct {
   public short shtSetcode;
   public String sCode;
   public String sName;
   public double fNowPrice;
   public double fChgValue;
   public double fChg;
   public byte bTransactionStatus;
   public double fTurnoverRate;
   public double dUpSpeed;
   /**
    * From tag 9 to tag 24 the Inflow and Ratio doubles alternate in pairs, each Inflow at an odd
    * tag and its Ratio at the next even tag; for example, f5MinMainMoneyInflow is tag 17 and
    * f5MinMainMoneyRatio is tag 18.
    */
   public double fDayMainMoneyInflow;
   public double fDayMainMoneyRatio;
   public double f3DayMainMoneyInflow;
   public double f3DayMainMoneyRatio;
   public double f5DayMainMoneyInflow;
   public double f5DayMainMoneyRatio;
   public double f3MinMainMoneyInflow;
   public double f3MinMainMoneyRatio;
   public double f5MinMainMoneyInflow;
   public double f5MinMainMoneyRatio;
   public double f10MinMainMoneyInflow;
   public double f10MinMainMoneyRatio;
   public double f30MinMainMoneyInflow;
   public double f30MinMainMoneyRatio;
   public double f60MinMainMoneyInflow;
   public double f60MinMainMoneyRatio;
   /**
    * A short at tag 25 that sits between the runs of doubles, moved with readShort and writeShort.
    */
   public short precise;
   public double dOpen;
   public double dHigh;
   public double dLow;
   public double dPreClose;
   /**
    * One of three long fields, together with the two rank fields at tags 35 and 36; all three go
    * through readLong and writeLong.
    */
   public long lVolume;
   public double dAmount;
   public double fZhenfu;
   public double fLiangBi;
   public double fWeibi;
   public long uiLYBCurrDayRank;
   public long uiLYBPreDayRank;
   public double f5DayChg;
   public double f10DayChg;
   public double f20DayChg;
   public double fMonthChg;
   public double fSeasonChg;
   public double fThisYearChg;
   /**
    * The four reference fields at tags 43 to 46 start as null in the no-argument constructor, and
    * writeTo omits each one while it is null.
    */
   public HStockTB stTB;
   public SZTData ztData;
   public BlockBasicInfo leadBlock;
   public HRTMinDataSimp[] vRTMinData;
   /**
    * These static samples are shared by every OptStockHqEx and are only passed to the reader as
    * the template for each nested type; this class never assigns through them.
    */
   static HStockTB cache_stTB = new HStockTB();
   static SZTData cache_ztData = new SZTData();
   static BlockBasicInfo cache_leadBlock = new BlockBasicInfo();
   /**
    * The one-element array gives readArray a typed sample element for tag 46.
    */
   static HRTMinDataSimp[] cache_vRTMinData = new HRTMinDataSimp[] {new HRTMinDataSimp()};

   /**
    * The strings start non-null while the nested references start null, so writeTo on a fresh
    * instance emits tags 0 to 42 and skips tags 43 to 46.
    */
   public OptStockHqEx() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.fNowPrice = 0.0d;
      this.fChgValue = 0.0d;
      this.fChg = 0.0d;
      this.bTransactionStatus = 0;
      this.fTurnoverRate = 0.0d;
      this.dUpSpeed = 0.0d;
      this.fDayMainMoneyInflow = 0.0d;
      this.fDayMainMoneyRatio = 0.0d;
      this.f3DayMainMoneyInflow = 0.0d;
      this.f3DayMainMoneyRatio = 0.0d;
      this.f5DayMainMoneyInflow = 0.0d;
      this.f5DayMainMoneyRatio = 0.0d;
      this.f3MinMainMoneyInflow = 0.0d;
      this.f3MinMainMoneyRatio = 0.0d;
      this.f5MinMainMoneyInflow = 0.0d;
      this.f5MinMainMoneyRatio = 0.0d;
      this.f10MinMainMoneyInflow = 0.0d;
      this.f10MinMainMoneyRatio = 0.0d;
      this.f30MinMainMoneyInflow = 0.0d;
      this.f30MinMainMoneyRatio = 0.0d;
      this.f60MinMainMoneyInflow = 0.0d;
      this.f60MinMainMoneyRatio = 0.0d;
      this.precise = (short) 0;
      this.dOpen = 0.0d;
      this.dHigh = 0.0d;
      this.dLow = 0.0d;
      this.dPreClose = 0.0d;
      this.lVolume = 0L;
      this.dAmount = 0.0d;
      this.fZhenfu = 0.0d;
      this.fLiangBi = 0.0d;
      this.fWeibi = 0.0d;
      this.uiLYBCurrDayRank = 0L;
      this.uiLYBPreDayRank = 0L;
      this.f5DayChg = 0.0d;
      this.f10DayChg = 0.0d;
      this.f20DayChg = 0.0d;
      this.fMonthChg = 0.0d;
      this.fSeasonChg = 0.0d;
      this.fThisYearChg = 0.0d;
      this.stTB = null;
      this.ztData = null;
      this.leadBlock = null;
      this.vRTMinData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   /**
    * Each primitive read passes the field's current value as the fallback, so on a reused instance
    * an absent tag keeps the old value. For example, a row holding fNowPrice 12.5 that reads a
    * stream without tag 3 still holds 12.5.
    */
   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      // readString receives no current value, so unlike the primitive fields, sCode and sName are
      // always replaced by whatever readString returns, even when tag 1 or tag 2 is missing.
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.fNowPrice = reader.readDouble(this.fNowPrice, 3, false);
      this.fChgValue = reader.readDouble(this.fChgValue, 4, false);
      this.fChg = reader.readDouble(this.fChg, 5, false);
      this.bTransactionStatus = reader.readByte(this.bTransactionStatus, 6, false);
      this.fTurnoverRate = reader.readDouble(this.fTurnoverRate, 7, false);
      this.dUpSpeed = reader.readDouble(this.dUpSpeed, 8, false);
      this.fDayMainMoneyInflow = reader.readDouble(this.fDayMainMoneyInflow, 9, false);
      this.fDayMainMoneyRatio = reader.readDouble(this.fDayMainMoneyRatio, 10, false);
      this.f3DayMainMoneyInflow = reader.readDouble(this.f3DayMainMoneyInflow, 11, false);
      this.f3DayMainMoneyRatio = reader.readDouble(this.f3DayMainMoneyRatio, 12, false);
      this.f5DayMainMoneyInflow = reader.readDouble(this.f5DayMainMoneyInflow, 13, false);
      this.f5DayMainMoneyRatio = reader.readDouble(this.f5DayMainMoneyRatio, 14, false);
      this.f3MinMainMoneyInflow = reader.readDouble(this.f3MinMainMoneyInflow, 15, false);
      this.f3MinMainMoneyRatio = reader.readDouble(this.f3MinMainMoneyRatio, 16, false);
      this.f5MinMainMoneyInflow = reader.readDouble(this.f5MinMainMoneyInflow, 17, false);
      this.f5MinMainMoneyRatio = reader.readDouble(this.f5MinMainMoneyRatio, 18, false);
      this.f10MinMainMoneyInflow = reader.readDouble(this.f10MinMainMoneyInflow, 19, false);
      this.f10MinMainMoneyRatio = reader.readDouble(this.f10MinMainMoneyRatio, 20, false);
      this.f30MinMainMoneyInflow = reader.readDouble(this.f30MinMainMoneyInflow, 21, false);
      this.f30MinMainMoneyRatio = reader.readDouble(this.f30MinMainMoneyRatio, 22, false);
      this.f60MinMainMoneyInflow = reader.readDouble(this.f60MinMainMoneyInflow, 23, false);
      this.f60MinMainMoneyRatio = reader.readDouble(this.f60MinMainMoneyRatio, 24, false);
      this.precise = reader.readShort(this.precise, 25, false);
      this.dOpen = reader.readDouble(this.dOpen, 26, false);
      this.dHigh = reader.readDouble(this.dHigh, 27, false);
      this.dLow = reader.readDouble(this.dLow, 28, false);
      this.dPreClose = reader.readDouble(this.dPreClose, 29, false);
      this.lVolume = reader.readLong(this.lVolume, 30, false);
      this.dAmount = reader.readDouble(this.dAmount, 31, false);
      this.fZhenfu = reader.readDouble(this.fZhenfu, 32, false);
      this.fLiangBi = reader.readDouble(this.fLiangBi, 33, false);
      this.fWeibi = reader.readDouble(this.fWeibi, 34, false);
      this.uiLYBCurrDayRank = reader.readLong(this.uiLYBCurrDayRank, 35, false);
      this.uiLYBPreDayRank = reader.readLong(this.uiLYBPreDayRank, 36, false);
      this.f5DayChg = reader.readDouble(this.f5DayChg, 37, false);
      this.f10DayChg = reader.readDouble(this.f10DayChg, 38, false);
      this.f20DayChg = reader.readDouble(this.f20DayChg, 39, false);
      this.fMonthChg = reader.readDouble(this.fMonthChg, 40, false);
      this.fSeasonChg = reader.readDouble(this.fSeasonChg, 41, false);
      this.fThisYearChg = reader.readDouble(this.fThisYearChg, 42, false);
      // Each nested struct is read against its static sample instance, and the returned JceStruct
      // is cast to the field's type.
      this.stTB = (HStockTB) reader.readStruct(cache_stTB, 43, false);
      this.ztData = (SZTData) reader.readStruct(cache_ztData, 44, false);
      this.leadBlock = (BlockBasicInfo) reader.readStruct(cache_leadBlock, 45, false);
      this.vRTMinData = reader.readArray(cache_vRTMinData, 46, false);
      // Storing endRead's result here lets the next writeTo pass the same flag to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtSetcode, 0);
      // A null string is skipped rather than written, so tag 1 is absent from the output and a
      // reader of that output uses its own default for the tag.
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      // The doubles, byte, shorts and longs have no null state, so they are written on every call,
      // zeros included.
      writer.writeDouble(this.fNowPrice, 3);
      writer.writeDouble(this.fChgValue, 4);
      writer.writeDouble(this.fChg, 5);
      writer.writeByte(this.bTransactionStatus, 6);
      writer.writeDouble(this.fTurnoverRate, 7);
      writer.writeDouble(this.dUpSpeed, 8);
      writer.writeDouble(this.fDayMainMoneyInflow, 9);
      writer.writeDouble(this.fDayMainMoneyRatio, 10);
      writer.writeDouble(this.f3DayMainMoneyInflow, 11);
      writer.writeDouble(this.f3DayMainMoneyRatio, 12);
      writer.writeDouble(this.f5DayMainMoneyInflow, 13);
      writer.writeDouble(this.f5DayMainMoneyRatio, 14);
      writer.writeDouble(this.f3MinMainMoneyInflow, 15);
      writer.writeDouble(this.f3MinMainMoneyRatio, 16);
      writer.writeDouble(this.f5MinMainMoneyInflow, 17);
      writer.writeDouble(this.f5MinMainMoneyRatio, 18);
      writer.writeDouble(this.f10MinMainMoneyInflow, 19);
      writer.writeDouble(this.f10MinMainMoneyRatio, 20);
      writer.writeDouble(this.f30MinMainMoneyInflow, 21);
      writer.writeDouble(this.f30MinMainMoneyRatio, 22);
      writer.writeDouble(this.f60MinMainMoneyInflow, 23);
      writer.writeDouble(this.f60MinMainMoneyRatio, 24);
      writer.writeShort(this.precise, 25);
      writer.writeDouble(this.dOpen, 26);
      writer.writeDouble(this.dHigh, 27);
      writer.writeDouble(this.dLow, 28);
      writer.writeDouble(this.dPreClose, 29);
      writer.writeLong(this.lVolume, 30);
      writer.writeDouble(this.dAmount, 31);
      writer.writeDouble(this.fZhenfu, 32);
      writer.writeDouble(this.fLiangBi, 33);
      writer.writeDouble(this.fWeibi, 34);
      writer.writeLong(this.uiLYBCurrDayRank, 35);
      writer.writeLong(this.uiLYBPreDayRank, 36);
      writer.writeDouble(this.f5DayChg, 37);
      writer.writeDouble(this.f10DayChg, 38);
      writer.writeDouble(this.f20DayChg, 39);
      writer.writeDouble(this.fMonthChg, 40);
      writer.writeDouble(this.fSeasonChg, 41);
      writer.writeDouble(this.fThisYearChg, 42);
      // From tag 43 onward, each nested value is written only when set; a null leaves a gap in the
      // tag sequence, and this class's readFrom reads these tags as optional.
      if (null != this.stTB) {
         writer.writeStruct(this.stTB, 43);
      }
      if (null != this.ztData) {
         writer.writeStruct(this.ztData, 44);
      }
      if (null != this.leadBlock) {
         writer.writeStruct(this.leadBlock, 45);
      }
      if (null != this.vRTMinData) {
         writer.writeArray(this.vRTMinData, 46);
      }
      writer.endWrite();
   }
}
