/*
 * Encodes an int at tag 0, two longs at tags 1 and 2, and another int at tag 3. Every field is a
 * primitive, so writeTo writes all four every time and readFrom reads them in the same tag order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class ExcraInfo extends JceStruct {
   public int iDate;
   public long lTradeAmount;
   public long lTradeNum;
   public int iTypeCode;

   public ExcraInfo() {
      this.iDate = 0;
      this.lTradeAmount = 0L;
      this.lTradeNum = 0L;
      this.iTypeCode = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value as the fallback for an absent tag; on a fresh
      // instance that is 0 or 0L.
      this.iDate = reader.readInt(this.iDate, 0, false);
      // The two amounts go through readLong and writeLong, so values beyond int range survive a
      // round trip. Switching either side to int would truncate them.
      this.lTradeAmount = reader.readLong(this.lTradeAmount, 1, false);
      this.lTradeNum = reader.readLong(this.lTradeNum, 2, false);
      this.iTypeCode = reader.readInt(this.iTypeCode, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      writer.writeLong(this.lTradeAmount, 1);
      writer.writeLong(this.lTradeNum, 2);
      writer.writeInt(this.iTypeCode, 3);
      writer.endWrite();
   }
}
