/*
 * Wraps a series of FNHFoundCurrent entries at tag 0. readFrom decodes the array using a static
 * sample for its element type. writeTo writes the array back only when it is not null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FNHFoundTrend extends JceStruct {
   public FNHFoundCurrent[] vecData;
   /**
    * Its one default element only marks the element type for readArray.
    */
   static FNHFoundCurrent[] cache_vecData = new FNHFoundCurrent[] {new FNHFoundCurrent()};

   public FNHFoundTrend() {
      this.vecData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecData = reader.readArray(cache_vecData, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null series leaves tag 0 out, so the encoded struct is then empty.
      if (null != this.vecData) {
         writer.writeArray(this.vecData, 0);
      }
      writer.endWrite();
   }
}
