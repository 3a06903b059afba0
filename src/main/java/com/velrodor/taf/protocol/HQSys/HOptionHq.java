/*
 * Carries four double values and copies them to and from the tagged stream at tags 0 to 3.
 * readFrom reads them between startRead and endRead and keeps endRead's result for writeTo, which
 * passes it to startWrite and then writes all four values unconditionally.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HOptionHq extends JceStruct {
   public double fInstrinsicValue;
   public double fPremiumRatio;
   public double fImpliedVolatility;
   public double fLeverageRatio;

   /**
    * All four start at 0.0, and since doubles are always written, a fresh instance still emits all
    * four tags.
    */
   public HOptionHq() {
      this.fInstrinsicValue = 0.0d;
      this.fPremiumRatio = 0.0d;
      this.fImpliedVolatility = 0.0d;
      this.fLeverageRatio = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.fInstrinsicValue = reader.readDouble(this.fInstrinsicValue, 0, false);
      this.fPremiumRatio = reader.readDouble(this.fPremiumRatio, 1, false);
      this.fImpliedVolatility = reader.readDouble(this.fImpliedVolatility, 2, false);
      this.fLeverageRatio = reader.readDouble(this.fLeverageRatio, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.fInstrinsicValue, 0);
      writer.writeDouble(this.fPremiumRatio, 1);
      writer.writeDouble(this.fImpliedVolatility, 2);
      writer.writeDouble(this.fLeverageRatio, 3);
      writer.endWrite();
   }
}
