/*
 * A double price and two int dates. All three are primitives, so writeTo emits each one
 * unconditionally, and readFrom hands each read the field's current value, so a tag the stream
 * lacks can keep the constructor's zero.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HKZZInfo extends JceStruct {
   public double fPrice;
   public int iStartDate;
   public int iEndDate;

   public HKZZInfo() {
      this.fPrice = 0.0d;
      this.iStartDate = 0;
      this.iEndDate = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.fPrice = reader.readDouble(this.fPrice, 0, false);
      this.iStartDate = reader.readInt(this.iStartDate, 1, false);
      this.iEndDate = reader.readInt(this.iEndDate, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The tag numbers here must match those in readFrom; the tags, not the Java field order, tie
      // each value to its field.
      writer.writeDouble(this.fPrice, 0);
      writer.writeInt(this.iStartDate, 1);
      writer.writeInt(this.iEndDate, 2);
      writer.endWrite();
   }
}
