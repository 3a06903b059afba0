/*
 * Carries a double and two longs at tags 0 to 2 to and from the tagged stream; all three are
 * primitives, so writeTo always emits every tag, in the order that readFrom reads them.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HOrderQueuePrice extends JceStruct {
   public double dPrice;
   public long lSumVol;
   public long lBigVol;

   public HOrderQueuePrice() {
      this.dPrice = 0.0d;
      this.lSumVol = 0L;
      this.lBigVol = 0L;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.dPrice = reader.readDouble(this.dPrice, 0, false);
      this.lSumVol = reader.readLong(this.lSumVol, 1, false);
      this.lBigVol = reader.readLong(this.lBigVol, 2, false);
      // The value endRead returns is kept in _jce_double_precision_ and passed back to startWrite
      // in writeTo.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.dPrice, 0);
      writer.writeLong(this.lSumVol, 1);
      writer.writeLong(this.lBigVol, 2);
      writer.endWrite();
   }
}
