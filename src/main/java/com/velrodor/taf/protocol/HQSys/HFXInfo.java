/*
 * Holds one record of a response list: two shorts, three strings, six doubles and two ints at tags
 * 0 to 12. Each primitive is read with its current value passed as the default argument, and each
 * primitive is written on every call. The strings start as empty text, so writeTo emits them
 * unless a caller sets them to null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 12 in declaration order; every tag is read as optional.
 */
public final class HFXInfo extends JceStruct {
   public short shtType;
   public String sCode;
   public String sName;
   public String sBdCode;
   public double dPrice;
   public double dLowPrice;
   public double dHighPrice;
   public int iStartDate;
   public int iEndDate;
   public double dMinVol;
   public double dMaxVol;
   public double dVol;
   public short shtFXMethod;

   /**
    * Because the strings start as empty text and not null, a freshly built record writes all
    * thirteen tags.
    */
   public HFXInfo() {
      this.shtType = (short) 0;
      this.sCode = "";
      this.sName = "";
      this.sBdCode = "";
      this.dPrice = 0.0d;
      this.dLowPrice = 0.0d;
      this.dHighPrice = 0.0d;
      this.iStartDate = 0;
      this.iEndDate = 0;
      this.dMinVol = 0.0d;
      this.dMaxVol = 0.0d;
      this.dVol = 0.0d;
      this.shtFXMethod = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtType = reader.readShort(this.shtType, 0, false);
      // readString takes no default argument, so its return value is assigned to sCode whether or
      // not tag 1 was present.
      this.sCode = reader.readString(1, false);
      this.sName = reader.readString(2, false);
      this.sBdCode = reader.readString(3, false);
      this.dPrice = reader.readDouble(this.dPrice, 4, false);
      this.dLowPrice = reader.readDouble(this.dLowPrice, 5, false);
      this.dHighPrice = reader.readDouble(this.dHighPrice, 6, false);
      this.iStartDate = reader.readInt(this.iStartDate, 7, false);
      this.iEndDate = reader.readInt(this.iEndDate, 8, false);
      this.dMinVol = reader.readDouble(this.dMinVol, 9, false);
      this.dMaxVol = reader.readDouble(this.dMaxVol, 10, false);
      this.dVol = reader.readDouble(this.dVol, 11, false);
      this.shtFXMethod = reader.readShort(this.shtFXMethod, 12, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtType, 0);
      // Only the three strings are null-checked. For example, a record with sName set to null is
      // written as twelve tags, skipping tag 2.
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 2);
      }
      if (null != this.sBdCode) {
         writer.writeString(this.sBdCode, 3);
      }
      writer.writeDouble(this.dPrice, 4);
      writer.writeDouble(this.dLowPrice, 5);
      writer.writeDouble(this.dHighPrice, 6);
      // The two dates travel as plain ints at tags 7 and 8, with no format or range check in this
      // class.
      writer.writeInt(this.iStartDate, 7);
      writer.writeInt(this.iEndDate, 8);
      writer.writeDouble(this.dMinVol, 9);
      writer.writeDouble(this.dMaxVol, 10);
      writer.writeDouble(this.dVol, 11);
      writer.writeShort(this.shtFXMethod, 12);
      writer.endWrite();
   }
}
