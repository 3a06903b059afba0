/*
 * Three-field struct with a short at tag 0 and doubles at tags 1 and 2, the same tags and types as
 * the first three fields of HRTMinData; readFrom and writeTo handle all three in that order, and
 * all are always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HRTMinDataSimp extends JceStruct {
   public short shtMinute;
   public double fNow;
   public double fAverage;

   public HRTMinDataSimp() {
      this.shtMinute = (short) 0;
      this.fNow = 0.0d;
      this.fAverage = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMinute = reader.readShort(this.shtMinute, 0, false);
      this.fNow = reader.readDouble(this.fNow, 1, false);
      this.fAverage = reader.readDouble(this.fAverage, 2, false);
      // The precision flag from endRead is stored so writeTo's startWrite gets it back unchanged.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtMinute, 0);
      writer.writeDouble(this.fNow, 1);
      writer.writeDouble(this.fAverage, 2);
      writer.endWrite();
   }
}
