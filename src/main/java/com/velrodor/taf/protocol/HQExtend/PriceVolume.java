/*
 * Encodes two doubles, fPrice at tag 0 and fVolume at tag 1. Both are primitives, so neither needs
 * a null check on write.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class PriceVolume extends JceStruct {
   public double fPrice;
   public double fVolume;

   public PriceVolume() {
      this.fPrice = 0.0d;
      this.fVolume = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value as the fallback for an absent tag; on a fresh
      // instance that value is 0.0.
      this.fPrice = reader.readDouble(this.fPrice, 0, false);
      this.fVolume = reader.readDouble(this.fVolume, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Both doubles are written every time, including zeros.
      writer.writeDouble(this.fPrice, 0);
      writer.writeDouble(this.fVolume, 1);
      writer.endWrite();
   }
}
