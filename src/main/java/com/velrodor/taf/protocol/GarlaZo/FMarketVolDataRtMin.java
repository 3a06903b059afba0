/*
 * Wraps an optional array of FMarketVolDataRtMinItem at tag 0, read with readArray and written
 * with writeArray.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FMarketVolDataRtMin extends JceStruct {
   public FMarketVolDataRtMinItem[] vecVolRtMin;
   /**
    * One-element template passed to readArray, static and shared by all instances.
    */
   static FMarketVolDataRtMinItem[] cache_vecVolRtMin = new FMarketVolDataRtMinItem[] {new FMarketVolDataRtMinItem()};

   public FMarketVolDataRtMin() {
      this.vecVolRtMin = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecVolRtMin = reader.readArray(cache_vecVolRtMin, 0, false);
      // The value endRead returns is stored for startWrite in writeTo.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // When vecVolRtMin is null, as after construction, nothing is written between startWrite and
      // endWrite.
      if (null != this.vecVolRtMin) {
         writer.writeArray(this.vecVolRtMin, 0);
      }
      writer.endWrite();
   }
}
