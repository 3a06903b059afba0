/*
 * Eleven-field struct that makes up the array in HRTMinDataRsp: readFrom and writeTo walk tags 0
 * to 10 in one fixed order, pairing each field with the stream call for its Java type.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 10 in declaration order; every tag is read as optional.
 */
public final class HRTMinData extends JceStruct {
   /**
    * Wire types follow the Java types: shorts at tags 0 and 9, doubles at tags 1, 2, 6 and 8,
    * longs at tags 3, 4, 5 and 7, and an int at tag 10; changing a field's type changes which read
    * and write call it needs in both methods.
    */
   public short shtMinute;
   public double fNow;
   public double fAverage;
   public long uiNowVol;
   public long uiBuyv;
   public long uiSellv;
   public double dAmount;
   public long uiVolInStock;
   public double fLead;
   public short shtFlag;
   public int iDate;

   public HRTMinData() {
      this.shtMinute = (short) 0;
      this.fNow = 0.0d;
      this.fAverage = 0.0d;
      this.uiNowVol = 0L;
      this.uiBuyv = 0L;
      this.uiSellv = 0L;
      this.dAmount = 0.0d;
      this.uiVolInStock = 0L;
      this.fLead = 0.0d;
      this.shtFlag = (short) 0;
      this.iDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      // Every field is primitive, so writeTo emits all eleven tags unconditionally and no null
      // checks like those in the request structs are needed.
      reader.startRead();
      this.shtMinute = reader.readShort(this.shtMinute, 0, false);
      this.fNow = reader.readDouble(this.fNow, 1, false);
      this.fAverage = reader.readDouble(this.fAverage, 2, false);
      this.uiNowVol = reader.readLong(this.uiNowVol, 3, false);
      this.uiBuyv = reader.readLong(this.uiBuyv, 4, false);
      this.uiSellv = reader.readLong(this.uiSellv, 5, false);
      this.dAmount = reader.readDouble(this.dAmount, 6, false);
      this.uiVolInStock = reader.readLong(this.uiVolInStock, 7, false);
      this.fLead = reader.readDouble(this.fLead, 8, false);
      this.shtFlag = reader.readShort(this.shtFlag, 9, false);
      this.iDate = reader.readInt(this.iDate, 10, false);
      // The value from endRead is stored so the next writeTo passes it back to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtMinute, 0);
      writer.writeDouble(this.fNow, 1);
      writer.writeDouble(this.fAverage, 2);
      writer.writeLong(this.uiNowVol, 3);
      writer.writeLong(this.uiBuyv, 4);
      writer.writeLong(this.uiSellv, 5);
      writer.writeDouble(this.dAmount, 6);
      writer.writeLong(this.uiVolInStock, 7);
      writer.writeDouble(this.fLead, 8);
      writer.writeShort(this.shtFlag, 9);
      writer.writeInt(this.iDate, 10);
      writer.endWrite();
   }
}
