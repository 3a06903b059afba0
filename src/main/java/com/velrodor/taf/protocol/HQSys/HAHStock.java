/*
 * Pairs a premium-rate double at tag 0 with two HAHItem structs, stAItem at tag 1 and stHItem at
 * tag 2. readFrom reads all three in tag order, and writeTo writes them in the same order.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class HAHStock extends JceStruct {
   public double fPremiumRate;
   public HAHItem stAItem;
   public HAHItem stHItem;
   /**
    * There are two template instances, one per tag, even though both tags decode to the same type.
    */
   static HAHItem cache_stAItem = new HAHItem();
   static HAHItem cache_stHItem = new HAHItem();

   public HAHStock() {
      this.fPremiumRate = 0.0d;
      this.stAItem = null;
      this.stHItem = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.fPremiumRate = reader.readDouble(this.fPremiumRate, 0, false);
      // readStruct is declared to return the base struct type, so each result is cast back to
      // HAHItem.
      this.stAItem = (HAHItem) reader.readStruct(cache_stAItem, 1, false);
      this.stHItem = (HAHItem) reader.readStruct(cache_stHItem, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.fPremiumRate, 0);
      // Each item is skipped when it is null, so a stock can be written with one side missing; the
      // rate is always written.
      if (null != this.stAItem) {
         writer.writeStruct(this.stAItem, 1);
      }
      if (null != this.stHItem) {
         writer.writeStruct(this.stHItem, 2);
      }
      writer.endWrite();
   }
}
