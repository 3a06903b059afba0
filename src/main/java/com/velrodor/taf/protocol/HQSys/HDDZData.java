/*
 * Record with an int time at tag 0 and three HTolMoneyFlow records at tags 1 to 3. Each nested
 * record is decoded against its own template. The precision from endRead is kept and passed to
 * startWrite on the next writeTo.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HDDZData extends JceStruct {
   public int iTime;
   public HTolMoneyFlow stMfAmt;
   public HTolMoneyFlow stMfVol;
   public HTolMoneyFlow stMfNum;
   /**
    * There are three separate templates, one for each tag, all created once at class load and
    * shared by every instance.
    */
   static HTolMoneyFlow cache_stMfAmt = new HTolMoneyFlow();
   static HTolMoneyFlow cache_stMfVol = new HTolMoneyFlow();
   static HTolMoneyFlow cache_stMfNum = new HTolMoneyFlow();

   public HDDZData() {
      this.iTime = 0;
      this.stMfAmt = null;
      this.stMfVol = null;
      this.stMfNum = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iTime = reader.readInt(this.iTime, 0, false);
      this.stMfAmt = (HTolMoneyFlow) reader.readStruct(cache_stMfAmt, 1, false);
      this.stMfVol = (HTolMoneyFlow) reader.readStruct(cache_stMfVol, 2, false);
      this.stMfNum = (HTolMoneyFlow) reader.readStruct(cache_stMfNum, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   /**
    * iTime is written on every call. Each money-flow record is written only when not null, so a
    * fresh instance writes tag 0 alone.
    */
   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iTime, 0);
      if (null != this.stMfAmt) {
         writer.writeStruct(this.stMfAmt, 1);
      }
      if (null != this.stMfVol) {
         writer.writeStruct(this.stMfVol, 2);
      }
      if (null != this.stMfNum) {
         writer.writeStruct(this.stMfNum, 3);
      }
      writer.endWrite();
   }
}
