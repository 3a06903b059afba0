/*
 * Pairs an HStock at tag 0 with two doubles for JCE encoding: fPrice at tag 1 and fZdf at tag 2.
 * LatestData nests this struct at its own tag 2.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HSimpleHq extends JceStruct {
   public HStock stStock;
   public double fPrice;
   public double fZdf;
   /**
    * A shared template instance that the reader uses to decode tag 0 as an HStock.
    */
   static HStock cache_stStock = new HStock();

   public HSimpleHq() {
      this.stStock = null;
      this.fPrice = 0.0d;
      this.fZdf = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stStock = (HStock) reader.readStruct(cache_stStock, 0, false);
      // Each double read passes the field's current value as the fallback for an absent tag; on a
      // fresh instance that value is 0.0.
      this.fPrice = reader.readDouble(this.fPrice, 1, false);
      this.fZdf = reader.readDouble(this.fZdf, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stStock) {
         writer.writeStruct(this.stStock, 0);
      }
      // Both doubles are always written, even when they are 0.0, while the stock is skipped when
      // it is null.
      writer.writeDouble(this.fPrice, 1);
      writer.writeDouble(this.fZdf, 2);
      writer.endWrite();
   }
}
