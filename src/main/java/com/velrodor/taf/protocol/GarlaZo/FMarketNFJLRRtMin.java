/*
 * Wraps an optional array of FMarketNFJLRRtMinItem at tag 0, each item carrying an int and a
 * double.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FMarketNFJLRRtMin extends JceStruct {
   public FMarketNFJLRRtMinItem[] vecNFJLRRtMin;
   /**
    * Static one-element template for readArray, shared by all instances of this class.
    */
   static FMarketNFJLRRtMinItem[] cache_vecNFJLRRtMin = new FMarketNFJLRRtMinItem[] {new FMarketNFJLRRtMinItem()};

   public FMarketNFJLRRtMin() {
      this.vecNFJLRRtMin = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecNFJLRRtMin = reader.readArray(cache_vecNFJLRRtMin, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null array leaves tag 0 out, while a zero-length array is still passed to writeArray.
      if (null != this.vecNFJLRRtMin) {
         writer.writeArray(this.vecNFJLRRtMin, 0);
      }
      writer.endWrite();
   }
}
