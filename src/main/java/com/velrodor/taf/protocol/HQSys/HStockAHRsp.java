/*
 * Response pairing an HAHItem at tag 0 with the double fPremiumRate at tag 1. The struct is
 * written only when set, while the double is written every time, so a default object emits just
 * tag 1 holding 0.0.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HStockAHRsp extends JceStruct {
   public HAHItem stItem;
   public double fPremiumRate;
   /**
    * Prototype passed to readStruct for tag 0; static and shared by every instance.
    */
   static HAHItem cache_stItem = new HAHItem();

   public HStockAHRsp() {
      this.stItem = null;
      this.fPremiumRate = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stItem = (HAHItem) reader.readStruct(cache_stItem, 0, false);
      // fPremiumRate is a double both in Java and on the wire, handled by readDouble and
      // writeDouble.
      this.fPremiumRate = reader.readDouble(this.fPremiumRate, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stItem) {
         writer.writeStruct(this.stItem, 0);
      }
      writer.writeDouble(this.fPremiumRate, 1);
      writer.endWrite();
   }
}
