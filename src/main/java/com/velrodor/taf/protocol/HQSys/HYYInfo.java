/*
 * Holds one row of twelve fields (three strings, four doubles, three shorts and two ints), which
 * readFrom fills from tags 0 to 11 and writeTo emits in the same tag order. It is the element type
 * of the array in HYYDataRsp. The strings start as empty text and are skipped on write only when
 * set to null; every number is written, even at zero.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 11 in declaration order; every tag is read as optional.
 */
public final class HYYInfo extends JceStruct {
   public String sCode;
   public String sName;
   public String sBdCode;
   public double dBdPrice;
   public short shtType;
   public short shtStatus;
   public double dPrice;
   /**
    * iStartDate and iEndDate are plain ints at tags 7 and 8; the code checks neither their range
    * nor their order.
    */
   public int iStartDate;
   public int iEndDate;
   public double dVol;
   public double dYJL;
   public short shtBdMarket;

   public HYYInfo() {
      this.sCode = "";
      this.sName = "";
      this.sBdCode = "";
      this.dBdPrice = 0.0d;
      this.shtType = (short) 0;
      this.shtStatus = (short) 0;
      this.dPrice = 0.0d;
      this.iStartDate = 0;
      this.iEndDate = 0;
      this.dVol = 0.0d;
      this.dYJL = 0.0d;
      this.shtBdMarket = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The strings are read without a current value, unlike the number fields below, each of
      // which passes the field's value (0 after construction) as the first argument.
      this.sCode = reader.readString(0, false);
      this.sName = reader.readString(1, false);
      this.sBdCode = reader.readString(2, false);
      this.dBdPrice = reader.readDouble(this.dBdPrice, 3, false);
      this.shtType = reader.readShort(this.shtType, 4, false);
      this.shtStatus = reader.readShort(this.shtStatus, 5, false);
      this.dPrice = reader.readDouble(this.dPrice, 6, false);
      this.iStartDate = reader.readInt(this.iStartDate, 7, false);
      this.iEndDate = reader.readInt(this.iEndDate, 8, false);
      this.dVol = reader.readDouble(this.dVol, 9, false);
      this.dYJL = reader.readDouble(this.dYJL, 10, false);
      this.shtBdMarket = reader.readShort(this.shtBdMarket, 11, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 0);
      }
      if (null != this.sName) {
         writer.writeString(this.sName, 1);
      }
      if (null != this.sBdCode) {
         writer.writeString(this.sBdCode, 2);
      }
      writer.writeDouble(this.dBdPrice, 3);
      writer.writeShort(this.shtType, 4);
      writer.writeShort(this.shtStatus, 5);
      writer.writeDouble(this.dPrice, 6);
      writer.writeInt(this.iStartDate, 7);
      writer.writeInt(this.iEndDate, 8);
      writer.writeDouble(this.dVol, 9);
      writer.writeDouble(this.dYJL, 10);
      // shtBdMarket holds the highest tag, 11; a new field must take an unused tag in both
      // readFrom and writeTo so that it does not clash with an existing one.
      writer.writeShort(this.shtBdMarket, 11);
      writer.endWrite();
   }
}
