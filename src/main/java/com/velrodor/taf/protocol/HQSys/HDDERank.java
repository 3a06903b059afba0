/*
 * Row for one ranking entry: a short market code, a code string, a name string and eleven doubles,
 * fourteen fields at tags 0 to 13. readFrom reads them in tag order, each double taking its
 * current value as the default, and stores the precision returned by endRead. writeTo hands that
 * precision to startWrite before any double is written. The doubles are therefore encoded with the
 * precision of the input the record came from, or with whatever the inherited field holds on a
 * fresh instance.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 13 in declaration order; every tag is read as optional.
 */
public final class HDDERank extends JceStruct {
   public short shtSetcode;
   public String sCode;
   public double fNowPrice;
   public String sName;
   public double fChg;
   public double fTurnoverRate;
   public double fDDX;
   public double fDDY;
   public double fDDZ;
   public double fDDF;
   public double fDDX5;
   public double fDDY5;
   public double fDDX60;
   public double fDDY60;

   /**
    * All numbers start at 0 and both strings at "", so a fresh instance writes all fourteen tags.
    */
   public HDDERank() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.fNowPrice = 0.0d;
      this.sName = "";
      this.fChg = 0.0d;
      this.fTurnoverRate = 0.0d;
      this.fDDX = 0.0d;
      this.fDDY = 0.0d;
      this.fDDZ = 0.0d;
      this.fDDF = 0.0d;
      this.fDDX5 = 0.0d;
      this.fDDY5 = 0.0d;
      this.fDDX60 = 0.0d;
      this.fDDY60 = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   /**
    * The strings are read without a default argument, while every other field passes its current
    * value.
    */
   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      this.sCode = reader.readString(1, false);
      this.fNowPrice = reader.readDouble(this.fNowPrice, 2, false);
      this.sName = reader.readString(3, false);
      this.fChg = reader.readDouble(this.fChg, 4, false);
      this.fTurnoverRate = reader.readDouble(this.fTurnoverRate, 5, false);
      this.fDDX = reader.readDouble(this.fDDX, 6, false);
      this.fDDY = reader.readDouble(this.fDDY, 7, false);
      this.fDDZ = reader.readDouble(this.fDDZ, 8, false);
      this.fDDF = reader.readDouble(this.fDDF, 9, false);
      this.fDDX5 = reader.readDouble(this.fDDX5, 10, false);
      this.fDDY5 = reader.readDouble(this.fDDY5, 11, false);
      this.fDDX60 = reader.readDouble(this.fDDX60, 12, false);
      this.fDDY60 = reader.readDouble(this.fDDY60, 13, false);
      this._jce_double_precision_ = reader.endRead();
   }

   /**
    * Only sCode and sName can be skipped, when they are null. The short and the eleven doubles are
    * written on every call, so the output always has at least twelve tags.
    */
   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtSetcode, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      writer.writeDouble(this.fNowPrice, 2);
      if (null != this.sName) {
         writer.writeString(this.sName, 3);
      }
      writer.writeDouble(this.fChg, 4);
      writer.writeDouble(this.fTurnoverRate, 5);
      writer.writeDouble(this.fDDX, 6);
      writer.writeDouble(this.fDDY, 7);
      writer.writeDouble(this.fDDZ, 8);
      writer.writeDouble(this.fDDF, 9);
      writer.writeDouble(this.fDDX5, 10);
      writer.writeDouble(this.fDDY5, 11);
      writer.writeDouble(this.fDDX60, 12);
      writer.writeDouble(this.fDDY60, 13);
      writer.endWrite();
   }
}
