/*
 * Holds four doubles at tags 0 to 3 and has no reference fields. writeTo therefore writes all four
 * tags every time, zero values included, and readFrom reads them back in the same order. A field
 * added later needs tag 4 in both methods so that existing tags keep their meaning.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HStockCwHq extends JceStruct {
   public double dMGJZC;
   public double dJZCSYL;
   public double dYSZZL3Y;
   public double dJLSZZL3Y;

   public HStockCwHq() {
      this.dMGJZC = 0.0d;
      this.dJZCSYL = 0.0d;
      this.dYSZZL3Y = 0.0d;
      this.dJLSZZL3Y = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value with its tag, so on a fresh object the value
      // handed over is 0.0.
      this.dMGJZC = reader.readDouble(this.dMGJZC, 0, false);
      this.dJZCSYL = reader.readDouble(this.dJZCSYL, 1, false);
      this.dYSZZL3Y = reader.readDouble(this.dYSZZL3Y, 2, false);
      this.dJLSZZL3Y = reader.readDouble(this.dJLSZZL3Y, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.dMGJZC, 0);
      writer.writeDouble(this.dJZCSYL, 1);
      writer.writeDouble(this.dYSZZL3Y, 2);
      writer.writeDouble(this.dJLSZZL3Y, 3);
      writer.endWrite();
   }
}
