/*
 * A flat record of three boolean flags and two doubles at tags 0 to 4, with no nested structs and
 * no nullable fields. Since all five fields are primitives, writeTo puts out every tag on each
 * call, and readFrom passes each field's current value as the default for its tag.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class HHKBaseInfo extends JceStruct {
   public boolean bCAS;
   public boolean bVCM;
   public boolean bPOS;
   public double dOpenHighLimitPrice;
   public double dOpenLowLimitPrice;

   /**
    * These false and 0.0 values are the defaults a fresh instance hands to each read, so they are
    * what a decode keeps for any tag the stream lacks.
    */
   public HHKBaseInfo() {
      this.bCAS = false;
      this.bVCM = false;
      this.bPOS = false;
      this.dOpenHighLimitPrice = 0.0d;
      this.dOpenLowLimitPrice = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.bCAS = reader.readBoolean(this.bCAS, 0, false);
      this.bVCM = reader.readBoolean(this.bVCM, 1, false);
      this.bPOS = reader.readBoolean(this.bPOS, 2, false);
      this.dOpenHighLimitPrice = reader.readDouble(this.dOpenHighLimitPrice, 3, false);
      this.dOpenLowLimitPrice = reader.readDouble(this.dOpenLowLimitPrice, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // No null checks are needed here because booleans and doubles cannot be null, so the output
      // always holds five tags.
      writer.writeBoolean(this.bCAS, 0);
      writer.writeBoolean(this.bVCM, 1);
      writer.writeBoolean(this.bPOS, 2);
      writer.writeDouble(this.dOpenHighLimitPrice, 3);
      writer.writeDouble(this.dOpenLowLimitPrice, 4);
      writer.endWrite();
   }
}
