/*
 * Carries six ints at tags 0 to 5 and a string at tag 6 through the Jce stream. readFrom reads
 * them in ascending tag order, with each int falling back to its current value, and writeTo writes
 * them in the same order. Every int is written on each call, zeros included, while the string is
 * written only when non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class SHotMoneyInfo extends JceStruct {
   public int iUpStopType;
   public int iLastDownStopTime;
   public int iLastUpStopTime;
   public int iTradeDate;
   public int iFirstUpStopTime;
   public int iShutUpStopNum;
   public String strStopReason;

   /**
    * All the ints start at 0 and the string starts non-null, so a default instance writes all
    * seven tags.
    */
   public SHotMoneyInfo() {
      this.iUpStopType = 0;
      this.iLastDownStopTime = 0;
      this.iLastUpStopTime = 0;
      this.iTradeDate = 0;
      this.iFirstUpStopTime = 0;
      this.iShutUpStopNum = 0;
      this.strStopReason = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iUpStopType = reader.readInt(this.iUpStopType, 0, false);
      this.iLastDownStopTime = reader.readInt(this.iLastDownStopTime, 1, false);
      this.iLastUpStopTime = reader.readInt(this.iLastUpStopTime, 2, false);
      this.iTradeDate = reader.readInt(this.iTradeDate, 3, false);
      this.iFirstUpStopTime = reader.readInt(this.iFirstUpStopTime, 4, false);
      this.iShutUpStopNum = reader.readInt(this.iShutUpStopNum, 5, false);
      // Unlike the int reads, readString receives no current value, so strStopReason is always
      // replaced by its result, even when tag 6 is missing.
      this.strStopReason = reader.readString(6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iUpStopType, 0);
      writer.writeInt(this.iLastDownStopTime, 1);
      writer.writeInt(this.iLastUpStopTime, 2);
      writer.writeInt(this.iTradeDate, 3);
      writer.writeInt(this.iFirstUpStopTime, 4);
      writer.writeInt(this.iShutUpStopNum, 5);
      if (null != this.strStopReason) {
         writer.writeString(this.strStopReason, 6);
      }
      writer.endWrite();
   }
}
