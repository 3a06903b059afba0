/*
 * Carries one record of twenty-four mixed int, byte, double and String fields and converts it to
 * and from the tagged stream. readFrom must run between startRead and endRead, fetching each field
 * by its tag, and stores the value endRead returns in _jce_double_precision_. writeTo passes that
 * same value back to startWrite, so a record that is read and then rewritten keeps that setting.
 * Numeric fields are always written, while each of the five String fields is written only when it
 * is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 23 in declaration order; every tag is read as optional.
 */
public final class HOptionBaseInfo extends JceStruct {
   public int market;
   public String sCode;
   public String sName;
   public String sUnderlyingCode;
   public String sUnerlyingName;
   public int usUnderlyingMarket;
   public byte cCallOrPut;
   public byte cOptionType;
   public int iContractMutiplierUnit;
   public double dExercisePrice;
   public int iEndDate;
   public int iExerciseDate;
   public double dPreClose;
   public double dPreSettlPrice;
   public double dUpLimit;
   public double dDownLimit;
   public int iRoundLot;
   public double fTickSize;
   public byte cTradeFlag;
   public byte cTradePhase;
   public byte cExpireStatus;
   public byte cChangeStatus;
   public int iDaysLeft;
   public String sContractType;

   /**
    * Starts every number at zero and every String at the empty string, so a fresh record writes
    * all twenty-four tags, the five String tags included.
    */
   public HOptionBaseInfo() {
      this.market = 0;
      this.sCode = "";
      this.sName = "";
      this.sUnderlyingCode = "";
      this.sUnerlyingName = "";
      this.usUnderlyingMarket = 0;
      this.cCallOrPut = (byte) 0;
      this.cOptionType = (byte) 0;
      this.iContractMutiplierUnit = 0;
      this.dExercisePrice = 0.0d;
      this.iEndDate = 0;
      this.iExerciseDate = 0;
      this.dPreClose = 0.0d;
      this.dPreSettlPrice = 0.0d;
      this.dUpLimit = 0.0d;
      this.dDownLimit = 0.0d;
      this.iRoundLot = 0;
      this.fTickSize = 0.0d;
      this.cTradeFlag = (byte) 0;
      this.cTradePhase = (byte) 0;
      this.cExpireStatus = (byte) 0;
      this.cChangeStatus = (byte) 0;
      this.iDaysLeft = 0;
      this.sContractType = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Primitive reads pass the field's current value along with the tag, as the value to keep
      // when that optional tag is absent.
      this.market = reader.readInt(this.market, 0, false);
      // String reads take no fallback value, so unlike the numeric fields these are replaced by
      // whatever the reader returns for the tag.
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.sUnderlyingCode = reader.readString(3, false);
      this.sUnerlyingName = reader.readString(4, false);
      this.usUnderlyingMarket = reader.readInt(this.usUnderlyingMarket, 5, false);
      this.cCallOrPut = reader.readByte(this.cCallOrPut, 6, false);
      this.cOptionType = reader.readByte(this.cOptionType, 7, false);
      this.iContractMutiplierUnit = reader.readInt(this.iContractMutiplierUnit, 8, false);
      this.dExercisePrice = reader.readDouble(this.dExercisePrice, 9, false);
      this.iEndDate = reader.readInt(this.iEndDate, 10, false);
      this.iExerciseDate = reader.readInt(this.iExerciseDate, 11, false);
      this.dPreClose = reader.readDouble(this.dPreClose, 12, false);
      this.dPreSettlPrice = reader.readDouble(this.dPreSettlPrice, 13, false);
      this.dUpLimit = reader.readDouble(this.dUpLimit, 14, false);
      this.dDownLimit = reader.readDouble(this.dDownLimit, 15, false);
      this.iRoundLot = reader.readInt(this.iRoundLot, 16, false);
      this.fTickSize = reader.readDouble(this.fTickSize, 17, false);
      this.cTradeFlag = reader.readByte(this.cTradeFlag, 18, false);
      this.cTradePhase = reader.readByte(this.cTradePhase, 19, false);
      this.cExpireStatus = reader.readByte(this.cExpireStatus, 20, false);
      this.cChangeStatus = reader.readByte(this.cChangeStatus, 21, false);
      this.iDaysLeft = reader.readInt(this.iDaysLeft, 22, false);
      this.sContractType = reader.readString(23, false);
      // endRead closes the struct; its return value is kept so that writeTo can hand it back to
      // startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.market, 0);
      // A null String is skipped, which leaves tag 1 out of the output; the matching read in
      // readFrom is optional, so the gap is accepted.
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      if (null != this.sUnderlyingCode) {
         writer.writeString(this.sUnderlyingCode, 3);
      }
      if (null != this.sUnerlyingName) {
         writer.writeString(this.sUnerlyingName, 4);
      }
      // From here on, tags 5 to 22 are all primitives and are written unconditionally, in the same
      // ascending order that readFrom reads them.
      writer.writeInt(this.usUnderlyingMarket, 5);
      writer.writeByte(this.cCallOrPut, 6);
      writer.writeByte(this.cOptionType, 7);
      writer.writeInt(this.iContractMutiplierUnit, 8);
      writer.writeDouble(this.dExercisePrice, 9);
      writer.writeInt(this.iEndDate, 10);
      writer.writeInt(this.iExerciseDate, 11);
      writer.writeDouble(this.dPreClose, 12);
      writer.writeDouble(this.dPreSettlPrice, 13);
      writer.writeDouble(this.dUpLimit, 14);
      writer.writeDouble(this.dDownLimit, 15);
      writer.writeInt(this.iRoundLot, 16);
      writer.writeDouble(this.fTickSize, 17);
      writer.writeByte(this.cTradeFlag, 18);
      writer.writeByte(this.cTradePhase, 19);
      writer.writeByte(this.cExpireStatus, 20);
      writer.writeByte(this.cChangeStatus, 21);
      writer.writeInt(this.iDaysLeft, 22);
      // Tag 23 is the last field; like the other Strings it is omitted when null.
      if (null != this.sContractType) {
         writer.writeString(this.sContractType, 23);
      }
      writer.endWrite();
   }
}
