/*
 * Holds one dPrice and lVol pair and moves it to and from the JCE stream: readFrom fills both
 * fields from tags 0 and 1, and writeTo emits both under the same tags every time.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HPriceVolInfo extends JceStruct {
   public double dPrice;
   public long lVol;

   public HPriceVolInfo() {
      this.dPrice = 0.0d;
      this.lVol = 0L;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.dPrice = reader.readDouble(this.dPrice, 0, false);
      this.lVol = reader.readLong(this.lVol, 1, false);
      // The value endRead returns is kept so that a later writeTo on this object hands the same
      // precision setting to startWrite.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.dPrice, 0);
      writer.writeLong(this.lVol, 1);
      writer.endWrite();
   }
}
