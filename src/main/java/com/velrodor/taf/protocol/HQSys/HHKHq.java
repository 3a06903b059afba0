/*
 * A flat record of eleven primitives (eight doubles, two longs and one byte) at tags 0 to 10.
 * readFrom and writeTo walk the same tag sequence, and since no field is a reference, every tag is
 * written on each call.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 10 in declaration order; every tag is read as optional.
 */
public final class HHKHq extends JceStruct {
   public double dBalancePrice;
   /**
    * lBalanceVol and lImbalanceVol are longs, so counts above Integer.MAX_VALUE (2147483647) fit
    * without overflow.
    */
   public long lBalanceVol;
   public double dReferencePrice;
   public double dLowLimitPrice;
   public double dHighLimitPrice;
   /**
    * cDirection is carried as a single byte at tag 5; this class gives its values no meaning and
    * passes them through unchanged.
    */
   public byte cDirection;
   public long lImbalanceVol;
   public double dBuyLowLimitPrice;
   public double dBuyHighLimitPrice;
   public double dSellLowLimitPrice;
   public double dSellHighLimitPrice;

   public HHKHq() {
      this.dBalancePrice = 0.0d;
      this.lBalanceVol = 0L;
      this.dReferencePrice = 0.0d;
      this.dLowLimitPrice = 0.0d;
      this.dHighLimitPrice = 0.0d;
      this.cDirection = (byte) 0;
      this.lImbalanceVol = 0L;
      this.dBuyLowLimitPrice = 0.0d;
      this.dBuyHighLimitPrice = 0.0d;
      this.dSellLowLimitPrice = 0.0d;
      this.dSellHighLimitPrice = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value as the default argument, so on a reused
      // instance an absent tag leaves the previous decode's value in place.
      this.dBalancePrice = reader.readDouble(this.dBalancePrice, 0, false);
      this.lBalanceVol = reader.readLong(this.lBalanceVol, 1, false);
      this.dReferencePrice = reader.readDouble(this.dReferencePrice, 2, false);
      this.dLowLimitPrice = reader.readDouble(this.dLowLimitPrice, 3, false);
      this.dHighLimitPrice = reader.readDouble(this.dHighLimitPrice, 4, false);
      this.cDirection = reader.readByte(this.cDirection, 5, false);
      this.lImbalanceVol = reader.readLong(this.lImbalanceVol, 6, false);
      this.dBuyLowLimitPrice = reader.readDouble(this.dBuyLowLimitPrice, 7, false);
      this.dBuyHighLimitPrice = reader.readDouble(this.dBuyHighLimitPrice, 8, false);
      this.dSellLowLimitPrice = reader.readDouble(this.dSellLowLimitPrice, 9, false);
      this.dSellHighLimitPrice = reader.readDouble(this.dSellHighLimitPrice, 10, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The tag numbers here must match those in readFrom. Because neighbouring doubles share a
      // type, a mismatch between the two methods can show up as swapped values rather than as a
      // type error.
      writer.writeDouble(this.dBalancePrice, 0);
      writer.writeLong(this.lBalanceVol, 1);
      writer.writeDouble(this.dReferencePrice, 2);
      writer.writeDouble(this.dLowLimitPrice, 3);
      writer.writeDouble(this.dHighLimitPrice, 4);
      writer.writeByte(this.cDirection, 5);
      writer.writeLong(this.lImbalanceVol, 6);
      writer.writeDouble(this.dBuyLowLimitPrice, 7);
      writer.writeDouble(this.dBuyHighLimitPrice, 8);
      writer.writeDouble(this.dSellLowLimitPrice, 9);
      writer.writeDouble(this.dSellHighLimitPrice, 10);
      writer.endWrite();
   }
}
