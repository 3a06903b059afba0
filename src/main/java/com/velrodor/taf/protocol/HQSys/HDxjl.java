/*
 * Row record with a short market code, a code string, a name string, three doubles and three ints
 * at tags 0 to 8. readFrom walks the tags in order, passing each number's current value as its
 * default, and keeps the precision that endRead returns. writeTo passes that precision to
 * startWrite before any double is written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 8 in declaration order; every tag is read as optional.
 */
public final class HDxjl extends JceStruct {
   public short shtSetcode;
   public String sCode;
   public String sName;
   public double fNowPrice;
   public double fChg;
   public double dOrderVol;
   public int iOrderTime;
   public int iShtType;
   public int iNum;

   /**
    * Strings start as "" and numbers as 0, so a fresh instance writes all nine tags.
    */
   public HDxjl() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.fNowPrice = 0.0d;
      this.fChg = 0.0d;
      this.dOrderVol = 0.0d;
      this.iOrderTime = 0;
      this.iShtType = 0;
      this.iNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.fNowPrice = reader.readDouble(this.fNowPrice, 3, false);
      this.fChg = reader.readDouble(this.fChg, 4, false);
      this.dOrderVol = reader.readDouble(this.dOrderVol, 5, false);
      this.iOrderTime = reader.readInt(this.iOrderTime, 6, false);
      this.iShtType = reader.readInt(this.iShtType, 7, false);
      this.iNum = reader.readInt(this.iNum, 8, false);
      this._jce_double_precision_ = reader.endRead();
   }

   /**
    * Only the two strings can be dropped, when they are null. The short, the three doubles and the
    * three ints are written on every call.
    */
   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtSetcode, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      writer.writeDouble(this.fNowPrice, 3);
      writer.writeDouble(this.fChg, 4);
      writer.writeDouble(this.dOrderVol, 5);
      writer.writeInt(this.iOrderTime, 6);
      writer.writeInt(this.iShtType, 7);
      writer.writeInt(this.iNum, 8);
      writer.endWrite();
   }
}
